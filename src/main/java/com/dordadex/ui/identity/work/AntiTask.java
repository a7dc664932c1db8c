/*
 * Polls the anti-addiction endpoint through HttpManager.indulge on a repeating timer, using one
 * shared instance. scheduleTimeout clears the shutdown flag and, from a pooled thread, sends the
 * first message to MyHandler. Each handled message makes one request and posts itself again
 * TIMEOUT_MILLS later, until cancel sets the flag and drops pending messages. A successful
 * response is stored in AntiApi and, when its type is non-empty, passed to the registered pop
 * listener.
 */
package com.dordadex.ui.identity.work;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lzy.okgo.model.Response;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.Indulge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能描述: 定时获取防沉迷系统消息
 */
public class AntiTask {

    private static final String TAG = AntiTask.class.getSimpleName();
    private static final int WHAT = 0;
    private static final long TIMEOUT_MILLS = 12000000L; //12000000L -->200分钟
    /**
     * The handler is created along with the holder's instance, so it binds to the Looper of the
     * thread that first calls getInstance. Every poll and re-post runs on that thread.
     */
    private final MyHandler myHandler = new MyHandler();
    private final ExecutorService executorService;

    public static AntiTask getInstance() {

        return AntiTaskHolder.instance;
    }

    private static class AntiTaskHolder {
        private static final AntiTask instance = new AntiTask();
    }

    private AntiTask() {

        executorService = Executors.newCachedThreadPool();
    }

    public void scheduleTimeout() {
        // Reset here, not on the pool, so a cancel() that follows still stops the polling.
        myHandler.shutdown = false;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                if (!myHandler.shutdown) {
                    myHandler.sendEmptyMessage(WHAT);
                }
            }
        });
    }

    public void cancel() {

        // Pending messages are removed first and the flag is set after. A queued delayed poll is
        // dropped, and a poll that is already running sees the flag and does not post again.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.shutdown = true;
    }

    private static class MyHandler extends Handler {

        private volatile boolean shutdown;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpManager.indulge(new JsonCallback<LzyResponse<Indulge>>() {

                @Override
                public void onSuccess(Response<LzyResponse<Indulge>> response) {
                    Indulge indulge = response.body().data;
                    if (indulge != null) {
                        AntiApi.getInstance().setIndulge(indulge);
                        // The data is stored either way, but only a non-empty type triggers the
                        // popup, and only when a listener is set.
                        if (!indulge.getType().isEmpty()) {
                            if (AntiApi.getInstance().getAntiPopListener() != null) {
                                AntiApi.getInstance().getAntiPopListener()
                                        .pop(indulge);
                            }
                        }
                    }
                }
            });
            if (!shutdown) {
                // One poll chain only, also when scheduleTimeout ran twice.
                removeMessages(WHAT);
                sendEmptyMessageDelayed(WHAT, TIMEOUT_MILLS);
            }
        }
    }
}
