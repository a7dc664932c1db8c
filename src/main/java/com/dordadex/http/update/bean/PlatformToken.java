/*
 * A single platformToken string, mapped from a camelCase JSON key.
 */
package com.dordadex.http.update.bean;

public class PlatformToken {
    private String platformToken;

    public String getPlatformToken() {
        return platformToken;
    }
}
