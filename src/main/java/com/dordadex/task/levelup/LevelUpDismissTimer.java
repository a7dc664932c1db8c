/*
 * Singleton that runs a given dismiss action on the main thread after a fixed delay and keeps at
 * most one action pending.
 */
package com.dordadex.task.levelup;

import android.os.Handler;
import android.os.Looper;

/**
 * 升级滚轴的显示时长，到时在主线程执行收起
 */
public class LevelUpDismissTimer {

    /**
     * 10 * 1000 = 10,000 ms.
     */
    private static final long SHOW_MILLS = 10 * 1000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable dismissRunnable;

    private LevelUpDismissTimer() {
    }

    public static LevelUpDismissTimer getInstance() {
        return LevelUpDismissTimerHolder.instance;
    }

    private static class LevelUpDismissTimerHolder {
        private final static LevelUpDismissTimer instance = new LevelUpDismissTimer();
    }

    /**
     * 重新计时：上一次未到时的收起被替换
     */
    public void startCountDown(Runnable runnable) {
        if (dismissRunnable != null) {
            // Cancels the earlier pending action so only the latest one fires; for example, two
            // calls 4 s apart give a single dismiss, 10 s after the second call.
            mainHandler.removeCallbacks(dismissRunnable);
        }
        dismissRunnable = runnable;
        mainHandler.postDelayed(runnable, SHOW_MILLS);
    }
}
