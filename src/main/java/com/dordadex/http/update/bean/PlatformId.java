/*
 * Platform-side game and zone ids, both strings, read-only and null when missing.
 */
package com.dordadex.http.update.bean;

public class PlatformId {
    private String platform_game_id;
    private String platform_zone_id;

    public String getPlatform_game_id() {
        return platform_game_id;
    }

    public String getPlatform_zone_id() {
        return platform_zone_id;
    }
}
