/*
 * Polls the server every five minutes for whether to show dynamic content, and tells the listener
 * held by ObtainDynamicContentApi to show on success or dismiss on error. scheduleTimeout starts
 * the chain from a pooled thread. Each handled message sends the request and queues the next one
 * unless cancel has set the shutdown flag. The singleton shares one handler, so repeated starts
 * collapse into a single chain.
 */
package com.dordadex.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定时向服务器查询是否显示动态内容
 *
 */
public class ObtainDynamicContentTask {
    private final static String TAG = "Cluster." + ObtainDynamicContentTask.class.getSimpleName();

    private static final int WHAT = 0;
    /**
     * 5 × 60 × 1000 = 300,000 ms between polls.
     */
    private static final long TIMEOUT_MILLS = 5 * 60 * 1000;
    private final MyHandler myHandler = new MyHandler();
    private final ExecutorService executorService = Executors.newCachedThreadPool();


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first calls getInstance.
     */
    private static class MyHandler extends Handler {
        /**
         * Volatile because cancel and scheduleTimeout write it from callers' threads while the
         * handler and pool threads read it.
         */
        private volatile boolean shutdown;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                OkGo.<SimpleResponse>post(HttpConstants.DYNAMIC_CONTENT_SHOW_OR_NOT)
                        .execute(new JsonCallback<SimpleResponse>() {
                            @Override
                            public void onSuccess(Response<SimpleResponse> response) {
                                Log.w(TAG,"dynamic content show");
                               // With no listener set the result is dropped; polling goes on
                               // either way.
                               if (ObtainDynamicContentApi.getInstance().getListener()!=null){
                                   ObtainDynamicContentApi.getInstance().getListener().onShow();
                               }
                            }

                            @Override
                            public void onError(String msg, int code) {
                                super.onError(msg, code);
                                if (ObtainDynamicContentApi.getInstance().getListener()!=null){
                                    ObtainDynamicContentApi.getInstance().getListener().onDismiss();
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

    private ObtainDynamicContentTask() {

    }

    public static ObtainDynamicContentTask getInstance() {
        return ObtainDynamicContentTaskHolder.instance;
    }

    /**
     * The instance is created when getInstance first loads this holder class, and class loading
     * makes that happen once.
     */
    private static class ObtainDynamicContentTaskHolder {
        private final static ObtainDynamicContentTask instance = new ObtainDynamicContentTask();
    }

    public void scheduleTimeout() {
        // Reset here, not on the pool, so a cancel() that follows still stops the polling.
        myHandler.shutdown = false;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Gives the pool thread a looper if it lacks one; the message still goes to
                // myHandler's own looper, not this thread's.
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
        // Removes queued polls; the flag keeps any message handled afterwards from queuing
        // another.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.shutdown = true;
    }
}
