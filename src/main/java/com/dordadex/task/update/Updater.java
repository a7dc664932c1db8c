/*
 * Singleton whose SDK update check ends immediately by releasing every login waiting on
 * UpdaterTaskWaiter.
 */
package com.dordadex.task.update;

import android.app.Activity;

/**
 * SDK更新检查，结束后放行 UpdaterTaskWaiter 上等待的登录
 */
public class Updater {

    private Updater() {

    }

    public static Updater getInstance() {
        return UpdaterHolder.instance;
    }

    private static class UpdaterHolder {
        private final static Updater instance = new Updater();
    }

    /**
     * 没有更新接口可查，检查即刻结束
     */
    public void checkSDKUpdate(Activity activity) {
        // Queued waiters run on the calling thread, and any await call made afterwards runs at
        // once.
        UpdaterTaskWaiter.getInstance().finish();
    }
}
