/*
 * Reports a play event to the server every five minutes, signed with the current time, game id and
 * user tokens. scheduleTimeout starts a handler chain from the pool, and cancel stops it through a
 * shared shutdown flag. Each tick records the tick time in seconds. Then, on a pooled thread, it
 * waits up to 20 seconds for the platform token from DataManager. When the token arrives the
 * report is posted with it as Authorization; otherwise a token fetch is retried in H5 helper mode.
 * getExecuteTimestamp exposes the last tick time.
 */
package com.dordadex.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.DataManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.Utils;
import com.dordadex.view.floatview.FloatPopup;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PlayEventReporterTask {
    /**
     * Seconds since the epoch of the last handled tick, written on the handler thread; 0 until the
     * first tick.
     */
    private long executeTimestamp;

    private static final int WHAT = 0;
    private static final long TIMEOUT_MILLS = 5 * 60 * 1000;
    private final MyHandler myHandler = new MyHandler(this);
    private final ExecutorService executorService = Executors.newCachedThreadPool();


    private static class MyHandler extends Handler {
        private volatile boolean shutdown;
        /**
         * The handler reaches the task only weakly; when get() returns null the report is skipped,
         * yet the next tick is still queued.
         */
        private final WeakReference<PlayEventReporterTask> playEventReporterTaskWeakReference;

        public MyHandler(PlayEventReporterTask playEventReporterTask) {
            playEventReporterTaskWeakReference = new WeakReference<>(playEventReporterTask);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayEventReporterTask playEventReporterTask = playEventReporterTaskWeakReference.get();
            if (playEventReporterTask != null) {
                playEventReporterTask.executeTimestamp = System.currentTimeMillis() / 1000;
                // Work goes to the pool because the token wait below can block for 20 seconds,
                // which would stall the handler's looper.
                playEventReporterTask.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        String mlGameId = Utils.getGameId();
                        // Whole seconds as a string; the same value is sent as "time" and hashed
                        // into "sign", so both must come from this one read.
                        String nowTime = "" + System.currentTimeMillis() / 1000;
                        String sToken = DeviceUtils.toMD5(nowTime + ",YOUR_SIGN_SALT");
                        String systemToken = UserUtils.getUserToken();
                        try {
                            // await returns false when 20 seconds pass without the platform token
                            // being ready.
                            boolean await = DataManager.getInstance().getPlatformTokenCtl().await(20, TimeUnit.SECONDS);
                            if (await) {
                                String token = DataManager.getInstance().platformToken.getPlatformToken();
                                OkGo.<SimpleResponse>post(HttpConstants.PLAY_EVENT_REPORT)
                                        .headers("Authorization", token)
                                        .params("ml_game_id", mlGameId)
                                        .params("time", nowTime)
                                        .params("sign", sToken)
                                        .params("system", Utils.getCompanyName())
                                        .params("systoken", systemToken)
                                        .execute(new JsonCallback<SimpleResponse>() {
                                            // The response body is not used; the report is sent
                                            // once per tick whatever the result.
                                            @Override
                                            public void onSuccess(Response<SimpleResponse> response) {

                                            }

                                        });
                            }else {
                                retryGetPlatformToken();
                            }

                        } catch (InterruptedException e) {
                            // An interrupt during the wait drops this report only; the next tick
                            // was already queued on the handler.
                            e.printStackTrace();
                        }
                    }
                });

            }

            if (!shutdown) {
                // One poll chain only, also when scheduleTimeout ran twice.
                removeMessages(WHAT);
                sendEmptyMessageDelayed(WHAT, TIMEOUT_MILLS);
            }
        }

        /**
         * Asks ClusterSdk for a new token only in H5 helper mode; otherwise the next tick just
         * waits again.
         */
        private void retryGetPlatformToken() {
            if (FloatPopup.getInstance().isH5Helper()) {
                ClusterSdk.getPlatformToken(DordaDexEngine.getEngineInstance().getMyapplication());
            }
        }
    }

    private PlayEventReporterTask() {

    }

    public static PlayEventReporterTask getInstance() {
        return PlayEventReporterTaskHolder.instance;
    }

    private static class PlayEventReporterTaskHolder {
        private final static PlayEventReporterTask instance = new PlayEventReporterTask();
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
        myHandler.removeCallbacksAndMessages(null);
        myHandler.shutdown = true;
    }

    public long getExecuteTimestamp() {
        // Before the first tick this returns the current time instead of 0, so callers always get
        // a seconds value.
        return executeTimestamp == 0 ? System.currentTimeMillis() / 1000 : executeTimestamp;
    }
}
