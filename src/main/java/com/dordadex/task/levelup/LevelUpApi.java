/*
 * Singleton that stores the one listener LevelUpTask calls with a LevelUpBean when the server
 * returns level-up content.
 */
package com.dordadex.task.levelup;

/**
 * 升级弹出的回调，由 LevelUpTask 触发
 */
public class LevelUpApi {

    private LevelUpPopListener levelUpPopListener;

    private LevelUpApi() {
    }

    public static LevelUpApi getInstance() {
        return LevelUpApiHolder.instance;
    }

    private static class LevelUpApiHolder {
        private final static LevelUpApi instance = new LevelUpApi();
    }

    public LevelUpPopListener getLevelUpPopListener() {
        return levelUpPopListener;
    }

    /**
     * Setting a new listener replaces the old one; null stops pops, because LevelUpTask checks for
     * null before calling it.
     */
    public void setLevelUpPopListener(LevelUpPopListener levelUpPopListener) {
        this.levelUpPopListener = levelUpPopListener;
    }
}
