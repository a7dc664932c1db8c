/*
 * Reads the game id from a bundled JSON config through ConfigUtils.
 */
package com.dordadex.http.update.bean;

import android.content.Context;

import com.dordadex.utils.ConfigUtils;

/**
 * 游戏在 assets/game_config.json 里给出的配置
 */
public class GameConfig {
    private String game_id;

    public String getGame_id() {
        return game_id;
    }

    /**
     * @return 配置; 没有配置文件时为空配置, 不为 null
     */
    public static GameConfig jsonToObject(Context context) {
        GameConfig config = ConfigUtils.readConfig(context, "game_config.json", GameConfig.class);
        // Falling back to an empty object spares callers a null check, but getGame_id then returns
        // null.
        return config == null ? new GameConfig() : config;
    }
}
