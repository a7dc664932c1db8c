package com.cybefen.clustersdk.utils;

/**
 * 防重复点击
 */
public class DoubleClickUtils {
    private static final long INTERVAL = 1000;
    private static long lastClickTime = -INTERVAL;

    /**
     * @return true when called again within INTERVAL ms of the last accepted call
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
