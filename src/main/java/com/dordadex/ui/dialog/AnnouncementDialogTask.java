/*
 * Polls a server every five minutes for a scrolling marquee banner and a notice dialog, and shows
 * each one over the SDK's current activity. scheduleTimeout posts the first message to MyHandler.
 * handleMessage hands each poll to a cached thread pool, which waits for the platform id and token
 * and then calls HttpManager.getDialog. Every path on the pool ends by queuing the next poll
 * through sendEmptyMsgToLooper. cancel() clears queued polls and sets the shutdown flag, so no
 * further poll is queued. The static house, inflate and popupWindow fields are replaced by each
 * response that carries a marquee, and the marquee's dismiss and click callbacks read them.
 */
package com.dordadex.ui.dialog;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.R;
import com.cybefen.clustersdk.SdkHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.ui.webview.WebViewStarter;
import com.dordadex.utils.Utils;
import com.dordadex.view.floatview.FloatPopup;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AnnouncementDialogTask {
    /**
     * Marquee data from the latest response that had one. The click listener reads this field when
     * the click happens, not when the marquee was built.
     */
    public static DialogBase.house house;

    /**
     * Marquee view from the latest response. It is only assigned when the orientation is landscape
     * or portrait.
     */
    public static View inflate;
    public static PopupWindow popupWindow;
    /**
     * Passed as a string, together with WIDTH, to startFloatWebView when a marquee click has been
     * logged.
     */
    private static final String HEIGHT = "90";
    private static final String WIDTH = "90";

    /**
     * Both the first post and every later poll use this one message code, so removeMessages(WHAT)
     * drops any pending poll.
     */
    private static final int WHAT = 0;
    /**
     * 1000 × 60 × 5 = 300000 ms, which is the five-minute gap between polls.
     */
    private static final long TIMEOUT_MILLS = 1000L * 60 * 5;
    private static final String TAG = "AnnouncementDialogTask";

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * singleton, so handleMessage runs on that thread.
     */
    private final MyHandler myHandler = new MyHandler(this);

    /**
     * Runs the first post and each poll's blocking waits, so the handler's thread is never held by
     * the 20-second awaits.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();


    /**
     * Holder class: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that happen once.
     */
    private static class Singleton {
        private static final AnnouncementDialogTask instance = new AnnouncementDialogTask();
    }

    public static AnnouncementDialogTask getInstance() {
        return Singleton.instance;
    }

    /**
     * Clears a previous cancel() and marks the next request as logged in, then posts the first
     * message at once, unless cancel() came first.
     */
    public void scheduleTimeout() {
        // Must be reset before sending, or a task cancelled earlier would fire once and never
        // reschedule. Reset here, not on the pool, so a cancel() that follows still stops it.
        myHandler.shutdown = false;
        myHandler.is_login = 1;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                // Checked on the pool thread, so a cancel() that lands before this task runs stops
                // the first post.
                if (!myHandler.shutdown) {
                    myHandler.sendEmptyMessage(WHAT);
                }
            }
        });
    }

    /**
     * Removes queued polls, then blocks new ones. A poll already running on the pool still sends
     * its request, but its sendEmptyMsgToLooper call then queues nothing.
     */
    public void cancel() {
        myHandler.removeCallbacksAndMessages(null);
        myHandler.shutdown = true;
    }

    /**
     * just for logic handling
     * do request persistent every five minutes for the specified conditions .
     */
    private static class MyHandler extends Handler {
        /**
         * Sent as the is_login parameter of the dialog request and of the marquee click log.
         */
        public static final int NOT_LOGIN = 0;
        public static final int LOGGED_IN = 1;
        /**
         * Volatile because it is written by the caller of scheduleTimeout or cancel and read on
         * pool threads.
         */
        private volatile boolean shutdown;
        /**
         * Starts as LOGGED_IN, is set to LOGGED_IN again by scheduleTimeout, and is cleared to
         * NOT_LOGIN after each request is sent.
         */
        public int is_login = LOGGED_IN;

        /**
         * If the task has been collected, handleMessage does nothing and queues no next poll,
         * which ends the loop.
         */
        private WeakReference<AnnouncementDialogTask> taskWeakReference;

        public MyHandler(AnnouncementDialogTask announcementDialogTask) {
            this.taskWeakReference = new WeakReference<>(announcementDialogTask);
        }

        /**
         * Runs on the handler's looper and only hands work to the pool, so the looper is free
         * during the waits and the network call.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnnouncementDialogTask announcementDialogTask = taskWeakReference.get();
            if (announcementDialogTask != null) {
                announcementDialogTask.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean getPlatformIdSuc = false;
                        boolean getPlatformTokenSuc = false;
                        try {
                            // The two waits run one after the other, so a poll can block for up to
                            // 40 seconds. If the first wait is interrupted, both flags stay false
                            // and the id retry path is taken.
                            getPlatformIdSuc = DataManager.getInstance().getPlatformIdCtl().await(20, TimeUnit.SECONDS);
                            getPlatformTokenSuc = DataManager.getInstance().getPlatformTokenCtl().await(20, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.w(TAG, "get platform id " + (getPlatformIdSuc ? "finish" : "timeout"));
                        Log.w(TAG, "get platform token " + (getPlatformTokenSuc ? "finish" : "timeout"));

                        // Each failure path re-requests the missing value and retries five minutes
                        // later, not at once.
                        if (!getPlatformIdSuc) {
                            retryGetPlatformId();
                            sendEmptyMsgToLooper();
                            return;
                        }
                        if (!getPlatformTokenSuc) {
                            retryGetPlatformToken();
                            sendEmptyMsgToLooper();
                            return;
                        }
                        // A latch can open while the value is still null or empty, so both values
                        // are checked again here.
                        final String platform_game_id = DataManager.getInstance().platformId.getPlatform_game_id();
                        final String token = DataManager.getInstance().platformToken.getPlatformToken();
                        if (platform_game_id == null || platform_game_id.isEmpty()) {
                            retryGetPlatformId();
                            sendEmptyMsgToLooper();
                            return;
                        }
                        if (token == null || token.isEmpty()) {
                            retryGetPlatformToken();
                            sendEmptyMsgToLooper();
                            return;
                        }

                        // is_login is read here, before it is cleared below, so only the first
                        // request reports LOGGED_IN; its marquee's click reports the same.
                        final int login = is_login;
                        HttpManager.getDialog(Utils.getCompanyName(), Utils.getGameId(), platform_game_id, token, login, new JsonCallback<LzyResponse<DialogBase>>() {
                            @Override
                            public void onSuccess(Response<LzyResponse<DialogBase>> response) {
                                LzyResponse<DialogBase> headerResponse = response.body();
                                // Assumes the body's data is non-null. The static house is
                                // overwritten even when this response has no marquee.
                                house = headerResponse.data.getHouse();
                                DialogBase.notice notice = headerResponse.data.getNotice();
                                //跑马灯
                                if (house != null) {
                                    // A new popup is made for each marquee. The older one is no
                                    // longer reachable through popupWindow.
                                    popupWindow = new PopupWindow();
                                    int mOrientation = SdkHelper.getInstance().getActivity().getResources().getConfiguration().orientation;
                                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        inflate = View.inflate(SdkHelper.getInstance().getActivity(), R.layout.tc_marquee_dialog_view2, null);
                                    } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                        inflate = View.inflate(SdkHelper.getInstance().getActivity(), R.layout.tc_marquee_dialog_view, null);
                                    }
                                    // Wrap-content size with TOP gravity and no offset places the
                                    // banner at the top centre of the screen.
                                    popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                                    popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                                    popupWindow.setContentView(inflate);
                                    popupWindow.showAtLocation(inflate, Gravity.TOP, 0, 0);
                                    TextView tv = inflate.findViewById(R.id.tv_Inform);
                                    tv.setText(house.getPush_content());
                                    tv.setSelected(true);//弹窗不获取焦点，选中后跑马灯才滚动
                                    // The delayed task dismisses whatever popupWindow refers to 30
                                    // seconds later, which is the newest popup at that time.
                                    tv.postDelayed(new Runnable() {//30秒后关闭
                                        @Override
                                        public void run() {
                                            popupWindow.dismiss();
                                        }
                                    }, 30000);
                                    tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only a marquee with a URL reacts to clicks. The
                                            // click is logged first, and the web view opens and
                                            // the banner closes only when the log request
                                            // succeeds.
                                            if (house.getUrl() != null) {
                                                OkGo.<SimpleResponse>post(HttpConstants.CLICK)
                                                        .headers("Authorization", token)
                                                        .params("log_id", house.getLog_id())
                                                        .params("is_login", login)
                                                        .execute(new JsonCallback<SimpleResponse>() {
                                                            @Override
                                                            public void onSuccess(Response<SimpleResponse> simpleResponseResponse) {
                                                                //打开webview
                                                                WebViewStarter.getInstance().startFloatWebView(house.getUrl(), token, 2, WIDTH, HEIGHT);
                                                                popupWindow.dismiss();
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                                //打开公告弹窗
                                if (notice != null) {
                                    // Not cancelable, so the back key and outside touches don't
                                    // close it.
                                    final AnnouncementDialog dialog = new AnnouncementDialog(SdkHelper.getInstance().getActivity());
                                    dialog.setCancelable(false);
                                    Display display = SdkHelper.getInstance().getActivity().getWindowManager().getDefaultDisplay();
                                    WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
                                    int mOrientation = SdkHelper.getInstance().getActivity().getResources().getConfiguration().orientation;
                                    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        // Example: a 1920×1080 landscape display gives a 1728×972
                                        // window and a 1152-pixel headline width. Both orientation
                                        // branches use the same formulas, 90% and 60% of the
                                        // display.
                                        dialogWindowAttributes.width = (int)(display.getWidth() * 90 / 100.0F);
                                        dialogWindowAttributes.height = (int)(display.getHeight() * 90 / 100.0F);
                                        dialog.getWindow().setAttributes(dialogWindowAttributes);
                                        dialog.setHeadLine(notice.getPush_title(), (int) (display.getWidth() * 60 / 100.0F));
                                    } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                                        dialogWindowAttributes.width = (int)(display.getWidth() * 90 / 100.0F);
                                        dialogWindowAttributes.height = (int)(display.getHeight() * 90 / 100.0F);
                                        dialog.getWindow().setAttributes(dialogWindowAttributes);
                                        dialog.setHeadLine(notice.getPush_title(), (int) (display.getWidth() * 60 / 100.0F));
                                    } else {
                                        // Any other orientation gets a fixed 500×500 window, and
                                        // no headline is set.
                                        dialogWindowAttributes.width = 500;
                                        dialogWindowAttributes.height = 500;
                                        dialog.getWindow().setAttributes(dialogWindowAttributes);
                                    }
                                    dialog.setMessage(notice.getPush_content());
                                    // The navigation bar is hidden before the dialog is shown.
                                    dialog.hideNav(dialog);
                                    dialog.show();
                                }
                            }
                        });

                        // Cleared as soon as the request is started, not in its callback, so every
                        // later poll reports NOT_LOGIN whether or not this request succeeded.
                        is_login = NOT_LOGIN;

                        // The normal path also queues the next poll five minutes later.
                        sendEmptyMsgToLooper();
                    }
                });

            }
        }

        /**
         * The shutdown check stops the loop after cancel(). A pending poll is replaced, so one
         * chain runs also when scheduleTimeout ran twice.
         */
        private void sendEmptyMsgToLooper() {
            if (!shutdown) {
                removeMessages(WHAT);
                sendEmptyMessageDelayed(WHAT, TIMEOUT_MILLS);
            }
        }

        /**
         * Only re-requests when isH5Helper is true. Otherwise the next poll waits on the same
         * latch again.
         */
        private void retryGetPlatformToken() {
            if (FloatPopup.getInstance().isH5Helper()) {
                ClusterSdk.getPlatformToken(DordaDexEngine.getEngineInstance().getMyapplication());
            }
        }

        private void retryGetPlatformId() {
            if (FloatPopup.getInstance().isH5Helper()) {
                ClusterSdk.getPlatformId(DordaDexEngine.getEngineInstance().getMyapplication());
            }
        }
    }
}
