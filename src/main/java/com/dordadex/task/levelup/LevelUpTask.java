/*
 * Polls the server for level-up content about once a minute while scheduled. A main-thread Handler
 * receives each tick, hands the network work to a cached thread pool, and re-posts itself unless
 * cancel has set shutdown. The worker waits for the platform token, posts to the level-up endpoint
 * with the token as the Authorization header, and passes non-null data to LevelUpApi's listener.
 * scheduleTimeout starts the loop with an immediate tick, and cancel removes queued ticks and
 * stops the re-posting.
 */
package com.dordadex.task.levelup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.bean.LevelUpBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 定时向服务器查询是否有升级弹出内容，有则交给 LevelUpApi 的监听
 */
public class LevelUpTask {

    private static final int WHAT = 0;
    /**
     * Gap between ticks: 60 * 1000 = 60,000 ms. It is counted from when the previous tick was
     * handled, not from when its request finished.
     */
    private static final long TIMEOUT_MILLS = 60 * 1000;
    private final MyHandler myHandler = new MyHandler();


    private static class MyHandler extends Handler {
        /**
         * Read after each tick to decide whether to queue the next one.
         */
        private boolean shutdown;
        /**
         * Runs the token wait off the main thread, so the up-to-20-second wait never blocks it.
         */
        private final ExecutorService executorService = Executors.newCachedThreadPool();

        // 定时与弹出在主线程，查询等平台 token 时在后台线程
        MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 等到平台 token 后再查询
                        boolean await = DataManager.getInstance().getPlatformTokenCtl().await(20, TimeUnit.SECONDS);
                        // False means the token was not ready within 20 seconds. This tick then
                        // sends no request, and the next tick tries again.
                        if (await) {
                            String token = DataManager.getInstance().platformToken.getPlatformToken();
                            OkGo.<LzyResponse<LevelUpBean>>post(HttpConstants.LEVEL_UP)
                                    .headers("Authorization", token)
                                    .execute(new JsonCallback<LzyResponse<LevelUpBean>>() {
                                        @Override
                                        public void onSuccess(Response<LzyResponse<LevelUpBean>> response) {
                                            // When data is null the server has nothing to show,
                                            // and nothing pops; nothing pops either when no
                                            // listener is set.
                                            LevelUpBean levelUpBean = response.body().data;
                                            if (levelUpBean != null && LevelUpApi.getInstance().getLevelUpPopListener() != null) {
                                                LevelUpApi.getInstance().getLevelUpPopListener().pop(levelUpBean);
                                            }
                                        }
                                    });
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during the wait skips only this tick. The loop goes on,
                        // because re-posting happens on the main thread.
                        e.printStackTrace();
                    }
                }
            });

            // The next tick is queued right after the work is handed off, so a slow or failed
            // request does not delay the loop.
            if (!shutdown) {
                sendEmptyMessageDelayed(WHAT, TIMEOUT_MILLS);
            }
        }
    }

    private LevelUpTask() {

    }

    public static LevelUpTask getInstance() {
        return LevelUpTaskHolder.instance;
    }

    private static class LevelUpTaskHolder {
        private final static LevelUpTask instance = new LevelUpTask();
    }

    public void scheduleTimeout() {
        // Clearing shutdown first lets a loop stopped by cancel start again.
        myHandler.shutdown = false;
        myHandler.sendEmptyMessage(WHAT);
    }

    public void cancel() {
        // Removes queued ticks only. A request already handed to the pool still runs and may still
        // call the listener.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.shutdown = true;
    }
}
