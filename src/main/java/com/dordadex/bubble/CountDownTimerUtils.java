/*
 * Counts down on a Handler bound to the creating thread's Looper, reporting each remaining time to
 * an optional listener and then a finish. start posts the first run one interval later. Each run
 * reports the current remaining time, subtracts one interval and posts itself again, and a run
 * that finds zero left calls finish. For 3000 ms with a 1000 ms interval, ticks report 3000, 2000
 * and 1000 at 1, 2 and 3 seconds, and finish comes at 4 seconds.
 */
package com.dordadex.bubble;

import android.os.Handler;

public class CountDownTimerUtils {
    private long millisInFuture;
    private long countDownInterval;
    private long millisUntilFinished;

    private boolean isStarted;

    private OnCountDownListener listener;
    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (millisUntilFinished <= 0) {
                onFinish();
            } else {
                onTick(millisUntilFinished);
                millisUntilFinished -= countDownInterval;
                millisUntilFinished = Math.max(0, millisUntilFinished); // 防止倒计时时间变为负数
                handler.postDelayed(this, countDownInterval);
            }
        }
    };

    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized void start() {
        // A second start while running, or a non-positive duration, does nothing and never calls
        // finish.
        if (!isStarted && millisInFuture > 0) {
            isStarted = true;
            millisUntilFinished = millisInFuture;
            handler.postDelayed(runnable, countDownInterval);
        }
    }

    public synchronized void cancel() {
        handler.removeCallbacks(runnable);
        isStarted = false; // 重置 isStarted 变量
        // After cancel, the next start counts down from the full duration again.
        millisUntilFinished = millisInFuture; // 重置 millisUntilFinished 变量
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    private void onFinish() {
        isStarted = false;
        if (listener != null) {
            listener.onCountDownFinish();
        }
    }

    private void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onCountDownTick(millisUntilFinished);
        }
    }

    public interface OnCountDownListener {
        void onCountDownTick(long millisUntilFinished);
        void onCountDownFinish();
    }
}
