/*
 * Keeps a single lock-guarded flag and queue. Callers that arrive before protocolHandleFinish are
 * queued; that call sets the flag once and drains the queue.
 */
package com.dordadex.ui.protocol;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议消息序列: 协议与权限弹窗处理完后（protocolHandleFinish）才执行等待的任务（登录等）。
 * 结束后登记的任务立即执行; 重复结束无影响; 可在任意线程结束, 任务都在 UI 线程执行。
 */
public class ProtocolSequence {

    private boolean finished;
    private final List<Runnable> waitingTasks = new ArrayList<>();

    //单例模式
    private static class ProtocolSequenceHolder {
        private static final ProtocolSequence instance = new ProtocolSequence();
    }

    public static ProtocolSequence getInstance() {
        return ProtocolSequenceHolder.instance;
    }

    public void afterProtocolDialogShow(final Activity activity, final WaitProtocolShowListener listener) {
        // Each task only hops to the activity's UI thread, so running it on whatever thread ends
        // the sequence is harmless.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.done();
                    }
                });
            }
        };
        synchronized (this) {
            if (!finished) {
                waitingTasks.add(task);
                return;
            }
        }
        // Runs outside the lock, so listener work never holds it.
        task.run();
    }

    public void protocolHandleFinish() {
        List<Runnable> tasks;
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            // The queue is copied and cleared under the lock, then run after the lock is released.
            // A task that registers again therefore goes straight to task.run instead of into the
            // list.
            tasks = new ArrayList<>(waitingTasks);
            waitingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public interface WaitProtocolShowListener {
        void done();
    }
}
