/*
 * Gate that queues callbacks until finish is called, then runs them. Callbacks added after that
 * run immediately, on the caller's thread or posted to the main thread when requested. The
 * finished flag and the queue are guarded by the instance lock, but callbacks always run outside
 * it.
 */
package com.dordadex.task.update;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

/**
 * 等待SDK更新检查结束：检查结束前传入的监听在结束时执行，结束后传入的立即执行
 */
public class UpdaterTaskWaiter {
    private boolean finished;
    private final List<Runnable> waitList = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdaterTaskWaiter() {

    }

    public static UpdaterTaskWaiter getInstance() {
        return UpdaterTaskWaiterHolder.instance;
    }

    private static class UpdaterTaskWaiterHolder {
        private final static UpdaterTaskWaiter instance = new UpdaterTaskWaiter();
    }

    /**
     * @param runOnUiThread true 时 done() 在主线程执行
     */
    public void await(final WaitListener listener, final boolean runOnUiThread) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Switches to the main thread only when not already on it, so a finish called on
                // the main thread runs done() synchronously.
                if (runOnUiThread && Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.done();
                        }
                    });
                } else {
                    listener.done();
                }
            }
        };
        // The check and the add share a lock with finish, so a callback cannot be added after
        // finish has copied the queue and then be lost.
        synchronized (this) {
            if (!finished) {
                waitList.add(runnable);
                return;
            }
        }
        // Runs outside the lock so done() does not hold it.
        runnable.run();
    }

    /**
     * 更新检查结束
     */
    void finish() {
        List<Runnable> list;
        synchronized (this) {
            finished = true;
            // Copying under the lock and running outside it keeps the lock free while callbacks
            // run. A second finish finds the queue empty and runs nothing.
            list = new LinkedList<>(waitList);
            waitList.clear();
        }
        for (Runnable runnable : list) {
            runnable.run();
        }
    }

    public interface WaitListener {
        void done();
    }
}
