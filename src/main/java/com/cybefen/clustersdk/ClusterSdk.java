/*
 * Static entry point that a game host calls to drive the SDK: init, called from the Application,
 * sets up OkGo networking, the engine and the channel helper, then starts the channel-activation,
 * real-name, pay-now and initial-config requests. Activity lifecycle calls are forwarded either to
 * YSDKApi or to DordaDexEngine, depending on isYsdk, which reads the package name stored by init,
 * so init must run before every other method. onCreate stores the activity used later by
 * uploadDeviceInfo, and gates the protocol dialog and permission requests on a latch released by
 * requestProtocolSwitchState. login waits for the update check and then the protocol sequence
 * before it starts a login. initListener bridges engine callbacks to the game's GameListener and
 * starts or cancels the background tasks on login and logout.
 */
package com.cybefen.clustersdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.ChannelActivateBean;
import com.cybefen.clustersdk.bean.Initialization;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.bean.ProtocolSwitch;
import com.cybefen.clustersdk.listener.GameListener;
import com.cybefen.clustersdk.paynow.PaynowManager;
import com.cybefen.clustersdk.utils.CrashHandler;
import com.cybefen.clustersdk.utils.DoubleClickUtils;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.tencent.ysdk.api.YSDKApi;
import com.dordadex.bubble.BubbleMethod;
import com.dordadex.bubble.BubbleWebSocket;
import com.dordadex.bubble.CountDownTimerUtils;
import com.dordadex.engine.IdentifyCallback;
import com.dordadex.engine.LogoutCallBack;
import com.dordadex.engine.PayCallBack;
import com.dordadex.engine.UploadGameUserInfoCallback;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.http.update.bean.PlatformId;
import com.dordadex.http.update.bean.PlatformToken;
import com.dordadex.http.update.interceptor.HandleErrorInterceptor;
import com.dordadex.task.ObtainDynamicContentTask;
import com.dordadex.task.PlayEventReporterTask;
import com.dordadex.task.levelup.LevelUpTask;
import com.dordadex.task.update.Updater;
import com.dordadex.task.update.UpdaterTaskWaiter;
import com.dordadex.ui.accountobtain.UserProtocol;
import com.dordadex.ui.dialog.AnnouncementDialog;
import com.dordadex.ui.dialog.AnnouncementDialogTask;
import com.dordadex.ui.identity.work.AntiApi;
import com.dordadex.ui.identity.work.AntiPopListener;
import com.dordadex.ui.identity.work.AntiTask;
import com.dordadex.ui.protocol.ProtocolDialog;
import com.dordadex.ui.protocol.ProtocolSequence;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.ui.protocol.explanation.explanation.PermissionExplanationDialog;
import com.dordadex.ui.sole.DialogCallbackPopup;
import com.dordadex.ui.sole.SoleProtocolDialog;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.Utils;
import com.dordadex.view.NotificationView;
import com.dordadex.view.floatview.FloatPopup;
import com.dordadex.view.floatview.SensorManagerHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * 首先在application里面调用init方法初始化sdk
 * 然后activity要调用onCreate、onResume、onPause、onStop、onDestroy等生命周期方法
 *
 * onCreate之后调用uploadDeviceInfo上传设备信息
 *
 * 然后调用initListener方法初始化回调方法
 *
 * 接着调用login去登录
 *
 * ysdk中需要在宿主中调用handleIntent
 */
public class ClusterSdk {

    /**
     * Returns true when the stored package name contains "tencent". It reads the field set in
     * init, so calling it before init throws a NullPointerException.
     */
    static boolean isYsdk(){
        return packageName.contains("tencent");
    }

    /**
     * Written only by init. Every YSDK-versus-engine branch in this class depends on it.
     */
    private static String packageName;
    /**
     * Set true in onCreate's protocol-finished callback when saved user info exists and the
     * "is_phone" flag is false. loginSuccess reads it to decide whether to fetch the announcement
     * dialog, and the logout callback sets it back to false.
     */
    public static boolean is_dl;


    /**
     * Each step depends on the one before it: packageName must be set before loadGameKey calls
     * isYsdk, and OkGo must be initialised by initHttpConfig before the channel-activation and
     * config requests below are queued.
     */
    public static void init(Application application, String gameId) {
        packageName = application.getPackageName();
        // Reads the YSDK game key only in YSDK builds; other builds skip it.
        loadGameKey(application);//ysdk读取游戏key
        SPUtils.put(application,"game_id",gameId);

        initHttpConfig(application);// 初始化http的okGo
        DordaDexEngine.getEngineInstance().initEngine(application);
        ChannelHelper.getInstance().init(application);

        // Also installs the first "Info" common header, with permission treated as not granted,
        // before any request goes out.
        queryChannelActivateState(application);// 获取渠道激活状态
        IdentifyConfigUtils.getIdentifyConfigFromServer();//请求实名制配置
        PaynowManager.getInstance().getPayWay();//预拉取pay-now需要用到的数据

        getInitialConfiguration(application);//拉取初始化配置
        // Loads the native library only after every request has been queued.
        System.loadLibrary("msaoaidsec");//移动安全联盟需要
    }

    /**
     * Loads YYB_GAME_KEY from assets/ysdkconf.ini. If the file is missing or unreadable, the
     * IOException is swallowed, the Properties object stays empty, and an empty key is passed to
     * SdkHelper.
     */
    private static void loadGameKey(Application application) {
        if (isYsdk()) {
            Properties properties = new Properties();
            try (InputStream in = application.getAssets().open("ysdkconf.ini")) {
                properties.load(in);
            } catch (IOException e) {
            }
            String gameKey = properties.getProperty("YYB_GAME_KEY", "");
            SdkHelper.getInstance().setGameKey(gameKey);
        }
    }

    /**
     * Shows SoleProtocolDialog only while the "istheFirstTime" flag is false, then marks today's
     * weekday-parity flag. For example, on a Monday getDay returns 0, so "one" is set and a later
     * isPermission call that day skips the permission request.
     */
    public static void initPopupCallback(Activity activity) {
        if (!SPDialog.getBoolean(activity, "istheFirstTime")) {
            // 显示隐私政策对话框
            SoleProtocolDialog soleProtocolDialog = new SoleProtocolDialog();
            soleProtocolDialog.show(activity.getFragmentManager(), SoleProtocolDialog.class.getSimpleName());
            if (getDay() == 0) {
                SPDialog.put(activity, "one", true);

            } else {
                SPDialog.put(activity, "two", true);
            }
        }


    }

    /**
     * Shows the dialog first and then stores the callback in SdkHelper, so the callback is
     * registered only after show is called.
     */
    public static void initPopup(Activity activity, DialogCallbackPopup dialogCallbackPopup) {
        initPopupCallback(activity);
        SdkHelper.getInstance().setDialogCallbackPopup(dialogCallbackPopup);
    }


    /**
     * Last activity passed to onCreate. uploadDeviceInfo and the updateDeviceInfoHeader calls it
     * makes use this field as their Context, so uploadDeviceInfo must follow onCreate.
     */
    public static Activity getActivity;

    public static void onCreate(final Activity activity) {
        getActivity = activity;//获取上下文对象
        if(isYsdk()){
            YSDKApi.onCreate(activity);
        }

        // The protocol-switch request is sent for first-time users, or when the protocol or
        // permission dialog still needs showing. Otherwise this class does not count down
        // requestProtocolSwitchCtl here, and the wait below can end on its 8-second timeout.
        if (!SPDialog.getBoolean(activity, "istheFirstTime", false)) {
            // 请求配置表
            requestProtocolSwitchState(activity);
        } else{
            if (ProtocolDialog.needShow(activity) || PermissionExplanationDialog.needShow(activity)) {
                // 请求配置表
                requestProtocolSwitchState(activity);
            }
        }
        // Runs on a pool thread because await blocks. Any dialog work is posted back to the UI
        // thread with runOnUiThread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns when requestProtocolSwitchState's onFinish counts the latch down, or
                    // after 8 seconds. The boolean result is ignored, so a timeout continues
                    // exactly like a completed request.
                    ProtocolDialog.requestProtocolSwitchCtl.await(8, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // "show_protocol" defaults to true, so if the switch request failed or never
                // stored a value, the protocol path is taken.
                if (SPUtils.getBoolean(activity, "show_protocol",true)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks the first-time flag on the UI thread. New users get
                            // ProtocolDialog; returning users go straight to the permission check,
                            // InitSuccess and protocolHandleFinish.
                            if (!SPDialog.getBoolean(activity, "istheFirstTime", false)) {
                                ProtocolDialog protocolDialog = new ProtocolDialog();
                                protocolDialog.show(activity.getFragmentManager(), protocolDialog.getClass().getSimpleName());

                                //按当天的奇偶记录标记
                                if(getDay() == 0){
                                    SPDialog.put(activity, "one", true);

                                }else {
                                    SPDialog.put(activity, "two", true);
                                }

                            } else {
                                // 请求权限
                                ClusterSdk.isPermission(activity);
                                // The null check avoids a NullPointerException when no
                                // GameListener has been registered in SdkHelper yet.
                                if(SdkHelper.getInstance().getGameListener() != null){
                                    SdkHelper.getInstance().getGameListener().InitSuccess(true);
                                }
                                // Releases anything queued through
                                // ProtocolSequence.afterProtocolDialogShow, such as login and the
                                // done callback registered below.
                                ProtocolSequence.getInstance().protocolHandleFinish();
                            }
                        }
                    });
                } else {
                    // 请求权限
                    ClusterSdk.isPermission(activity);
                    if(SdkHelper.getInstance().getGameListener() != null){
                        SdkHelper.getInstance().getGameListener().InitSuccess(true);
                    }
                    ProtocolSequence.getInstance().protocolHandleFinish();
                }
            }
        });

        //初始化activity
        SdkHelper.getInstance().activity= activity;
        // Captured once per onCreate and reapplied in every onResume, so an orientation change
        // made after onCreate is reset when the activity resumes.
        orientation = activity.getRequestedOrientation();

        // The callback runs only after the protocol sequence finishes. The channel init, the
        // update check and the announcement flag therefore never run before the user has dealt
        // with the protocol.
        ProtocolSequence.getInstance().afterProtocolDialogShow(activity, new ProtocolSequence.WaitProtocolShowListener() {
            @Override
            public void done() {
                // MyReceiver sets this back to false when the recent-apps button is pressed.
                SPUtils.put(activity, "Is_Gdt_Init", true);//注册全局阻断变量
                ChannelHelper.getInstance().initInActivity(activity);
                Updater.getInstance().checkSDKUpdate(activity);
                // Saved user info with "is_phone" unset arms the announcement for the next
                // loginSuccess. Otherwise the stored announcement-shown marker "Is_Dialog_gg" is
                // cleared.
                if (UserUtils.haveUserInfo() && !SPDialog.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "is_phone")) {
                    //登录成功后显示公告
                    is_dl = true;
                } else {
                    SPDialog.remove(activity, "Is_Dialog_gg");//删除公告弹窗持久化
                }
            }
        });

        PaynowManager.getInstance().init(activity);//paynow支付通道初始化

        // 初始化前清除反沉迷任务
        cancelAntiWork();
        // 初始化前清除动态内容
        cancelDynamicWork();

        //注册广播
        receiver = new MyReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close; MyReceiver acts only
        // when the reason is the recent-apps button.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy, which uses the same static field.
        activity.registerReceiver(receiver,intentFilter);

    }

    private static int orientation;

    /**
     * Forwards to YSDKApi or to the engine, never both. The channel helper is notified in both
     * cases.
     */
    public static void onResume(final Activity activity) {
        if(isYsdk()){
            YSDKApi.onResume(activity);
        }else {
            DordaDexEngine.getEngineInstance().onResume(activity);
        }

        ChannelHelper.getInstance().onResume(activity);
        // Restores the orientation recorded in onCreate.
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Same split as onResume: YSDK or engine, then the channel helper.
     */
    public static void onPause(final Activity activity) {
        if(isYsdk()){
            YSDKApi.onPause(activity);
        }else {
            DordaDexEngine.getEngineInstance().onPause(activity);
        }

        ChannelHelper.getInstance().onPause(activity);
    }

    /**
     * Only YSDK builds need onStop; other builds do nothing here.
     */
    public static void onStop(final Activity activity) {
        if(isYsdk()){
            YSDKApi.onStop(activity);
        }
    }

    /**
     * The loop timer is stopped only in YSDK builds. The channel exit and the task cleanup run in
     * every build.
     */
    public static void onDestroy(final Activity activity) {
        if(isYsdk()){
            YSDKApi.onDestroy(activity);
            SdkHelper.getInstance().stopLoopTimer();
        }

        ChannelHelper.getInstance().onExitApp();

        // 摧毁activity清除反沉迷任务
        cancelAntiWork();
        // 摧毁activity释放paynow
        PaynowManager.getInstance().onDestroy();
        // 摧毁activity清除动态内容
        cancelDynamicWork();
        // 摧毁activity清除事件上报任务
        cancelPlayEventReportWork();

        //取消广播接受
        activity.unregisterReceiver(receiver);
        // Clears the announcement-shown marker so the next launch can show the announcement again.
        SPDialog.remove(activity, "Is_Dialog_gg");//删除公告弹窗持久化
    }

    public static void onRestart(final Activity activity) {
        if(isYsdk()){
            YSDKApi.onRestart(activity);
        }
    }

    /**
     * ysdk下转发onActivityResult
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only in YSDK builds; other builds ignore activity results here.
        if(isYsdk()){
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Required by YSDK in the host activity; a no-op in other builds.
     */
    public static void handleIntent(Intent intent) {
        if(isYsdk()){
            YSDKApi.handleIntent(intent);
        }
    }

    /**
     * 启动登录，等待更新检查与协议弹窗完成后执行
     */

    public static void login(final Activity activity) {

        // Login runs only after the updater's waiter calls back, and then only after the protocol
        // sequence finishes. A login requested during the update check or while a protocol dialog
        // is open is therefore deferred, not dropped.
        UpdaterTaskWaiter.getInstance().await(new UpdaterTaskWaiter.WaitListener() {
            @Override
            public void done() {
                ProtocolSequence.getInstance().afterProtocolDialogShow(activity, new ProtocolSequence.WaitProtocolShowListener() {
                    @Override
                    public void done() {
                        // YSDK builds log in through YsdkUtils; all others start the engine's
                        // login step.
                        if(isYsdk()){
                            YsdkUtils.login(activity);
                        }else {
                            DordaDexEngine.getEngineInstance().startLoginStep();
                        }
                    }
                });
            }
        }, true);

    }


    /**
     * Logs out through YSDK or the engine, then cancels the four background tasks. The
     * anti-addiction and dynamic-content tasks are always cancelled; the event-report and level-up
     * tasks only when "init_h5" is set.
     */
    public static void logout(final Activity activity) {
        if(isYsdk()){
            YsdkUtils.logout(activity);
        } else {
            DordaDexEngine.getEngineInstance().sdklogout();
        }
        // 注销清除反沉迷任务
        cancelAntiWork();
        // 注销清除动态内容
        cancelDynamicWork();
        // 注销清除事件上报任务
        cancelPlayEventReportWork();
        //注销清除升级任务
        cancelLevelUpWork();
    }

    /**
     * Always goes through the engine's internal logout, even in YSDK builds, then runs the same
     * task cancellations as logout.
     */
    public static void logoutInternal() {
        DordaDexEngine.getEngineInstance().sdkLogoutInternal();
        // 内部注销清除反沉迷任务
        cancelAntiWork();
        // 内部注销清除动态内容
        cancelDynamicWork();
        // 内部注销清除事件上报任务
        cancelPlayEventReportWork();
        //内部注销清除升级任务
        cancelLevelUpWork();
    }

    /**
     * The GameListener is stored in YsdkUtils in both builds. YSDK builds then only install the
     * user listener. Other builds register the anti-addiction popup handler and the login, logout,
     * real-name and pay callbacks on the engine.
     */
    public static void initListener(final Activity activity, final GameListener gameListener) {
        YsdkUtils.setGameListener(gameListener);
        if(isYsdk()){
            YsdkUtils.setUserListener(activity);
        }else {
            AntiApi.getInstance().setAntiPopListener(new AntiPopListener() {
                @Override
                public void pop(Indulge indulge) {
                    indulge.isShouldNotify();
                    // Passes the anti-addiction data on to the real-name flow in
                    // IdentifyConfigUtils.
                    IdentifyConfigUtils.identifyFromAntiAddiction(indulge);
                }
            });

            //自定义登录回调
            UserLoginCallBack userLoginCallBack = new UserLoginCallBack() {
                @Override
                public void loginSuccess(String slug, String authToken) {
                    LoginResultBean resultBean = new LoginResultBean();
                    resultBean.setSlug(slug);
                    resultBean.setToken(authToken);
                    gameListener.loginSuccess(resultBean);
                    getPlatformToken(activity);//获取token和id信息
                    getPlatformId(activity);
                    // 登录成功启动反沉迷任务
                    startAntiAddictionWork();
                    // 登录成功启动动态内容
                    startDynamicContentWork();
                    // 登录成功同时启动事件上报任务
                    startPlayEventReportWork();
                    //登录成功同时启动升级上报任务
                    startLevelUpWork();
                    // 登录成功启动跑马灯与公告轮询
                    AnnouncementDialogTask.getInstance().scheduleTimeout();
                    // 登录120秒后发送登录统计
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main looper, so it runs on the UI thread 120 * 1000 =
                            // 120000 ms after login succeeded.
                            BubbleMethod.login();
                        }
                    }, 120 * 1000);

                    // The shake listener is attached only when BODY_SENSORS has been granted.
                    if(ContextCompat.checkSelfPermission(activity, Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED){
                        //监听摇一摇
                        SensorManagerHelper sensorManagerHelper = new SensorManagerHelper(activity);
                        sensorManagerHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
                            @Override
                            public void onShake() {
                            }
                        });
                    }
                    // is_dl was set in onCreate's protocol callback. Without it, no announcement
                    // is fetched on login.
                    if(is_dl){
                        //在主线程显示公告
                        activity.runOnUiThread((new Runnable() {
                            @Override
                            public void run() {
                                // Fetched on the UI thread because getAnnouncement_Dialog is given
                                // the activity.
                                HttpManager.getAnnouncement_Dialog(Utils.getGameId(), activity);
                            }
                        }));
                    }

                }

                @Override
                public void loginFail() {
                    // Login failure is forwarded to the game with no cleanup, since no tasks were
                    // started.
                    gameListener.loginFail();
                }
            };
            //自定义退出回调
            LogoutCallBack logoutCallBack = new LogoutCallBack() {
                @Override
                public void logoutCallback(boolean isSuccess) {
                    // The game is told first, then every task, the bubble WebSocket, the floating
                    // bubble, the news ticker, the announcement polling and the count-down timer
                    // are torn down.
                    gameListener.logoutCallback(isSuccess);
                    // 退出登录取消反沉迷任务
                    cancelAntiWork();
                    // 退出登录动态内容
                    cancelDynamicWork();
                    // 退出登录同时取消事件上报任务
                    cancelPlayEventReportWork();
                    //退出登录取消升级任务
                    cancelLevelUpWork();

                    //关闭气泡连接与相关弹窗
                    BubbleWebSocket.getInstance().closeWebSocket();
                    FloatPopup.getInstance().dismissBubble();
                    AnnouncementDialog.dismiss_news_ticker();
                    AnnouncementDialogTask.getInstance().cancel();
                    FloatPopup.dismissDownTimer();
                    BubbleWebSocket.stopClose();
                    // With is_dl false, a later loginSuccess shows no announcement until onCreate
                    // sets it again.
                    is_dl = false;//登录后不再显示公告
                }
            };
            //自定义实名回调
            IdentifyCallback identifyCallback = new IdentifyCallback() {
                // The real-name results are passed straight to the game without null checks.
                // gameListener is final and set when initListener is called.
                @Override
                public void identifySuc(LoginResultBean bean) {
                    gameListener.identifySuc(bean);
                }

                @Override
                public void identifyFail(int loadType, String message) {
                    gameListener.identifyFail(loadType, message);
                }

                @Override
                public void identifyCancel() {
                    gameListener.identifyCancel();
                }
            };

            // Each pay callback checks gameListener for null, so a null listener turns payment
            // results into silent no-ops.
            PayCallBack payCallBacks = new PayCallBack() {
                @Override
                public void payFail(String result) {
                    if (gameListener != null) {
                        gameListener.payFail(result);
                    }
                }

                @Override
                public void paySuccess() {
                    if (gameListener != null) {
                        PayInfo bean = new PayInfo();
                        // payState 1 with extendInfo "success" is the only PayInfo this callback
                        // builds; failures go through payFail.
                        bean.payState = 1;
                        bean.extendInfo = "success";
                        gameListener.paySuccess(bean);
                        // The bubble pay event is sent only while the bubble WebSocket is not
                        // flagged for reconnect.
                        if(!BubbleWebSocket.getInstance().isReconnect){
                            BubbleMethod.pay();
                        }
                    }
                }

                @Override
                public void canclePay() {
                    if (gameListener != null) {
                        // Cancellation is reported to the game as a payFail with a fixed message,
                        // not as a separate event.
                        gameListener.payFail("取消支付");
                    }
                }
            };

            // Registration happens only in non-YSDK builds, so in YSDK builds these engine
            // callbacks are never installed.
            DordaDexEngine.getEngineInstance().addLoginSuccessListener(userLoginCallBack);
            DordaDexEngine.getEngineInstance().addLogoutuccessListener(logoutCallBack);
            DordaDexEngine.getEngineInstance().setIdentifyCallback(identifyCallback);
            DordaDexEngine.getEngineInstance().setPayCallBack(payCallBacks);
        }

    }

    // 开始启动反沉迷任务
    private static void startAntiAddictionWork() {
        // Started by loginSuccess and cancelled by cancelAntiWork in onCreate, onDestroy, logout
        // and the logout callback.
        AntiTask.getInstance().scheduleTimeout();
    }

    // 开始动态内容任务
    private static void startDynamicContentWork() {
        // Follows the same start and cancel points as the anti-addiction task.
        ObtainDynamicContentTask.getInstance().scheduleTimeout();
    }

    /**
     * 支付
     */
    @Deprecated
    public static void pay(Activity activity, String amount,String serverId,String roleName, String roleId,String productName,String productDesc,String callbackInfo,String callbackUrl, int payType) {
        // A second call inside the double-click window returns without paying or notifying anyone.
        if (DoubleClickUtils.isDoubleClick()) {//防重复点击
            return;
        }
        // serverId fills two argument positions and msg is passed as an empty string; otherwise it
        // matches the overload below.
        SdkHelper.getInstance().payByThirdOrYsdk(activity, amount, productDesc, productName, callbackInfo, roleId, roleName, serverId, serverId, callbackUrl, "", payType);
    }


    public static void pay(Activity activity, String amount,String serverId,String roleName, String roleId,String productName,String productDesc,String callbackInfo,String callbackUrl,String msg,int payType) {
        // The same double-click guard as the deprecated overload.
        if (DoubleClickUtils.isDoubleClick()) {//防重复点击
            return;
        }
        // The caller's msg is forwarded in place of the empty string used by the deprecated
        // overload.
        SdkHelper.getInstance().payByThirdOrYsdk(activity, amount, productDesc, productName, callbackInfo, roleId, roleName, serverId, serverId, callbackUrl, msg, payType);
    }


    /**
     * 上传角色信息（ysdk下不上传）
     */
    public static void uploadRoleInfo(String serverId, String roleName) {
        // Skipped entirely in YSDK builds. A failed upload is ignored; success is only logged.
        if(!isYsdk()){
            DordaDexEngine.getEngineInstance().uploadGameUserInfo(serverId, roleName, new UploadGameUserInfoCallback() {
                @Override
                public void onSuccess() {
                    Log.i("Main", "角色上传成功");
                }

                @Override
                public void onFail() {
                }
            });
        }

    }

    //上传升级数据
    public static void uploadRoleLevelUp(String serverId, String roleName, String id) {
        // If any argument is null, a line is printed and nothing is uploaded; the caller is not
        // told.
        if (serverId == null || roleName == null || id == null) {
            System.out.println("升级获取信息为null");
        } else {
            DordaDexEngine.getEngineInstance().uploadGameUserLevelUp(serverId, roleName, id);
        }
    }

    // 初始化okGo
    private static void initHttpConfig(Application application) {
        // HandleErrorInterceptor is added before the logging interceptor, and a database-backed
        // cookie store keeps cookies between launches.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HandleErrorInterceptor());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("HttpManagerOkGo");
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));
        // BODY level logs full request and response bodies under the "HttpManagerOkGo" tag.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        // Read, write and connect timeouts are each 20000 ms, which is 20 seconds.
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);
        // Every OkGo request in this class uses this client, so it must be set before the first
        // post.
        OkGo.getInstance().init(application).setOkHttpClient(builder.build());
    }

    // 首次打开app时查询渠道激活状态
    private static void queryChannelActivateState(final Application application) {
        // Sets the Info header with permission treated as not granted; uploadDeviceInfo later
        // rebuilds it with the real permission state.
        updateDeviceInfoHeader(application);
        // "first_open_app" defaults to true and is cleared only on success, so a launch whose
        // request fails after 10 retries sends it again on the next launch.
        if (SPUtils.getBoolean(application, "first_open_app", true)) {
            OkGo.<LzyResponse<ChannelActivateBean>>post(HttpConstants.CHANNEL_ACTIVATE)
                    .retryCount(10)
                    .execute(new JsonCallback<LzyResponse<ChannelActivateBean>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<ChannelActivateBean>> response) {
                            // The server's activation state is stored as "channel_report" in the
                            // same step that ends the first-open check.
                            boolean state = response.body().data.isState();
                            SPUtils.put(application, "first_open_app", false);
                            SPUtils.put(application, "channel_report", state);
                        }
                    });
        }
    }

    // 取消反沉迷任务
    private static void cancelAntiWork() {
        // Also called before login in onCreate, so a stale task never survives into a new session.
        AntiTask.getInstance().cancel();
    }

    // 取消动态内容任务
    private static void cancelDynamicWork() {
        ObtainDynamicContentTask.getInstance().cancel();
    }

    //开始事件上报任务
    private static void startPlayEventReportWork(){
        // "init_h5" is written by getInitialConfiguration when the initial configuration contains
        // an h5 helper.
        if (SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "init_h5")) {
            PlayEventReporterTask.getInstance().scheduleTimeout();
        }
    }

    //取消事件上报任务
    private static void cancelPlayEventReportWork(){
        // Cancellation uses the same "init_h5" gate as the start.
        if (SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "init_h5")) {
            PlayEventReporterTask.getInstance().cancel();
        }
    }

    //开始升级任务
    private static void startLevelUpWork(){
        // The level-up task uses the same "init_h5" gate as event reporting.
        if (SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "init_h5")) {
            LevelUpTask.getInstance().scheduleTimeout();
        }
    }

    //取消升级任务
    private static void cancelLevelUpWork(){
        // The cancel is gated on the same flag as the start.
        if (SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "init_h5")) {
            LevelUpTask.getInstance().cancel();
        }
    }

    public static void openProtocol(UserProtocol protocol) {
        DordaDexEngine.getEngineInstance().openUserProtocol(protocol);
    }

    public static void openDeleteAccount() {
        DordaDexEngine.getEngineInstance().openDeleteAccount();
    }

    // 拉取初始化配置，并记录是否开启h5助手
    private static void getInitialConfiguration(final Context context) {
        // Retries up to 10 times. On success, the data is stored in DataManager and
        // initializationCtlFinish is called before "init_h5" is written.
        OkGo.<LzyResponse<Initialization>>post(HttpConstants.INIT)
                .retryCount(10)
                .execute(new JsonCallback<LzyResponse<Initialization>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Initialization>> response) {
                        Initialization initialization = response.body().data;
                        DataManager.getInstance().initialization = initialization;
                        DataManager.getInstance().initializationCtlFinish();
                        // A null data field makes getH5_helper throw. The NullPointerException is
                        // caught and logged, and "init_h5" is left as it was.
                        try {
                            if (initialization.getH5_helper() == null) {
                                SPUtils.put(context, "init_h5", false);
                            } else {
                                SPUtils.put(context, "init_h5", true);
                            }
                        } catch (NullPointerException e) {
                            Log.e("INIT_H5", "空指针异常：" + e.getMessage());
                        }
                    }
                });
    }

    // 获取平台token，成功后启动重连计时
    public static void getPlatformToken(Context context) {
        // Stores the token, calls getPlatformTokenTaskFinish (which getPlatformId's wait depends
        // on), then starts initTimer with the same token.
        OkGo.<LzyResponse<PlatformToken>>post(HttpConstants.PLATFORM_TOKEN)
                .params("system", Utils.getCompanyName())
                .execute(new JsonCallback<LzyResponse<PlatformToken>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<PlatformToken>> response) {
                        PlatformToken platformToken = response.body().data;
                        DataManager.getInstance().platformToken = platformToken;
                        DataManager.getInstance().getPlatformTokenTaskFinish();
                        initTimer(platformToken.getPlatformToken());
                    }
                });
    }

    // 等待token获取完成后获取平台id，超时则重新获取token
    public static void getPlatformId(final Context context) {
        // Runs on a pool thread so that the token wait does not block the caller.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits up to 5 seconds for getPlatformTokenCtl. On a timeout, it only asks
                    // for the token again and does not retry the id request.
                    if (DataManager.getInstance().getPlatformTokenCtl().await(5, TimeUnit.SECONDS)) {
                        // Sends the token as the Authorization header, with the game id and
                        // company name as parameters.
                        String platformToken = DataManager.getInstance().platformToken.getPlatformToken();
                        OkGo.<LzyResponse<PlatformId>>post(HttpConstants.PLATFORM_ID)
                                .headers("Authorization", platformToken)
                                .params("game_id", Utils.getGameId())
                                .params("system", Utils.getCompanyName())
                                .execute(new JsonCallback<LzyResponse<PlatformId>>() {
                                    @Override
                                    public void onSuccess(Response<LzyResponse<PlatformId>> response) {
                                        PlatformId platformId = response.body().data;
                                        DataManager.getInstance().platformId = platformId;
                                        DataManager.getInstance().getPlatformIdTaskFinish();
                                    }
                                });
                    } else {
                        getPlatformToken(context);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 上传设备信息，Android 10及以上时记录oaid、aaid、vaid，需在onCreate之后调用
     */
    public static void uploadDeviceInfo(final boolean isInitSuccess, final String oaid,final String aaid,final String vaid) {
        // Uses the activity stored by onCreate. The READ_PHONE_STATE result is computed once and
        // reused for the header, startApp and uploadInfo.
        final boolean isPermission = ContextCompat.checkSelfPermission(getActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        // Q is API level 29. On these devices, the oaid, aaid and vaid values go into the device
        // info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 处理anroidQ设备信息
            if (isInitSuccess) {
                if (DataManager.getInstance().androidQ == null) {
                    DataManager.getInstance().androidQ = new AndroidQ();
                }
                DataManager.getInstance().androidQ.setOaid(oaid);
                DataManager.getInstance().androidQ.setAaid(aaid);
                DataManager.getInstance().androidQ.setVaid(vaid);
            }
            // Saved as JSON under "KEY_ANDROID_Q_HEADER" only when an AndroidQ object exists, so a
            // first call with isInitSuccess false saves nothing.
            if (DataManager.getInstance().androidQ != null) {
                SPUtils.put(getActivity, "KEY_ANDROID_Q_HEADER", new Gson().toJson(DataManager.getInstance().androidQ));
            }
            //更新oaid信息
            ChannelHelper.getInstance().setAndroidQ(DataManager.getInstance().androidQ);
            // Rebuilds the Info header now that the ids and the permission state are known.
            updateDeviceInfoHeader(getActivity, isPermission);
            ChannelHelper.getInstance().startApp(isPermission);
        } else {
            // Below API 29 there are no ids. The engine's uploadInfo runs only when
            // READ_PHONE_STATE is granted.
            updateDeviceInfoHeader(getActivity, isPermission);
            ChannelHelper.getInstance().startApp(isPermission);
            if (isPermission) {
                DordaDexEngine.getEngineInstance().uploadInfo();
            }
        }
        //crash初始化
        CrashHandler.getInstance().init(getActivity);//自定义错误上报
    }

    //更新设备信息
    public static void updateDeviceInfoHeader(Context context, boolean isPermission) {
        //将设备信息加载到公共请求头上
        OkGo.getInstance().addCommonHeaders(new
                HttpHeaders("Info", CommonUtils.urlEncode(DeviceUtils.getDeviceInfoJson(context, DataManager.getInstance().androidQ, null, isPermission), "UTF-8")));
    }

    //更新设备信息
    public static void updateDeviceInfoHeader(Context context) {
        // Delegates with isPermission false; queryChannelActivateState calls it before any
        // permission state is known.
        updateDeviceInfoHeader(context, false);
    }

    /**
     * 显示自定义公告
     *
     * @param activity
     */
    private static void popNotification(final Activity activity) {

        // Looks for an existing view with the notification tag under android.R.id.content, so only
        // one notification view is added at a time.
        final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        View notificationViewByTag = rootView.findViewWithTag(NOTIFICATION_VIEW_TAG);
        if (notificationViewByTag == null) {
            NotificationView notificationView = new NotificationView(activity);
            notificationView.setTag(NOTIFICATION_VIEW_TAG);
            // 关闭（消失）
            notificationView.setDismissListener(new NotificationView.DismissListener() {
                @Override
                public void onDismiss(NotificationView view) {
                    // Removes the view found by tag, not the view passed in. A view already
                    // removed is skipped.
                    View notificationViewByTag = rootView.findViewWithTag(NOTIFICATION_VIEW_TAG);
                    if (notificationViewByTag != null) {
                        rootView.removeView(notificationViewByTag);
                    }
                }
            });
            // 查看详细
            notificationView.setViewDetailListener(new NotificationView.ViewDetailListener() {
                @Override
                public void onClick(NotificationView view) {
                    // Removes the banner before showing the detail dialog, so the banner and the
                    // dialog are never shown together.
                    View notificationViewByTag = rootView.findViewWithTag(NOTIFICATION_VIEW_TAG);
                    if (notificationViewByTag != null) {
                        rootView.removeView(notificationViewByTag);
                    }
                    // The dialog shows a fixed title and message, and neither button does anything
                    // beyond closing it.
                    new AlertDialog.Builder(activity)
                            .setTitle("公告")
                            .setMessage("这是一条公告！！！")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });
            // Added to the content root, so the notification sits above the activity's own layout.
            rootView.addView(notificationView);
        }

    }


    /**
     * Tag used to find and remove the single notification view.
     */
    private static final String NOTIFICATION_VIEW_TAG = "notification_view_tag";

    /**
     * Holds the last protocol-switch response. It is overwritten on each success and not read
     * elsewhere in this class.
     */
    private static LzyResponse<ProtocolSwitch> body;

    // 请求协议弹窗开关状态
    private static void requestProtocolSwitchState(final Context context) {
        // onCreate's worker thread waits on the latch that this request's onFinish counts down.
        OkGo.<LzyResponse<ProtocolSwitch>>post(HttpConstants.PROTOCOL_SWITCH).execute(new JsonCallback<LzyResponse<ProtocolSwitch>>() {
            @Override
            public void onSuccess(Response<LzyResponse<ProtocolSwitch>> response) {
                body = response.body();

                // Stores the server's is_open value as "show_protocol", which the onCreate worker
                // reads after the latch.
                SPUtils.put(context,"show_protocol",body.data.is_open);//保存状态

            }


            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error in OkGo, so the onCreate worker is
                // released even when the request fails.
                ProtocolDialog.requestProtocolSwitchCtl.countDown();
            }
        });
    }

    /**
     * Permissions are requested at most once per weekday parity. If today's flag is already set,
     * only protocolHandleFinish runs.
     */
    public static void isPermission(final Activity activity){
        // getDay already returns 0 or 1, so % 2 leaves the value unchanged.
        int p = ClusterSdk.getDay() % 2;
        switch(p){
            case 0:
                // 周一、周三、周五
                if (!SPDialog.getBoolean(activity, "one")) {
                    // 请求权限
                    ClusterSdk.needShow(activity);

                    // Sets today's flag and clears the other one. For example, Monday sets "one"
                    // and clears "two", so on Tuesday (p = 1) "two" is unset and permissions are
                    // requested again.
                    SPDialog.put(activity, "one", true);
                    SPDialog.remove(activity,"two");

                } else {
                    // When the request is skipped, the protocol sequence is finished at once so
                    // that queued steps such as login can run.
                    ProtocolSequence.getInstance().protocolHandleFinish();
                }
                break;
            case 1:
                // 周日、周二、周四、周六
                if (!SPDialog.getBoolean(activity, "two")) {
                    // 请求权限
                    ClusterSdk.needShow(activity);

                    // Mirror of case 0: sets "two" and clears "one" so that the next day of the
                    // other parity asks again.
                    SPDialog.put(activity, "two", true);
                    SPDialog.remove(activity,"one");

                } else {
                    ProtocolSequence.getInstance().protocolHandleFinish();
                }
                break;

        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Sunday, Tuesday, Thursday and
     * Saturday give 1, and Monday, Wednesday and Friday give 0. For example, Wednesday is 4 % 2 =
     * 0.
     */
    public static int getDay () {
        // 获取今天是周几，用来按奇偶条件触发授权
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        //周日为1到周六为7
        int day = cal.get(Calendar.DAY_OF_WEEK);
        //返回相应%2的数值
        return day%2;

    }

    public static void needShow(Activity activity) {
        // M is API level 23, where runtime permissions began. Older devices get no request, and
        // the request code is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.BODY_SENSORS},0);
        }

    }

    //延迟1秒后按需重连气泡WebSocket
    public static void initTimer(final String token) {
        // When the timer finishes, the bubble WebSocket is reconnected with the token captured
        // here, but only if it is flagged for reconnect.
        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(1000,1000);
        countDownTimerUtils.setOnCountDownListener(new CountDownTimerUtils.OnCountDownListener() {
            @Override
            public void onCountDownTick(long l) {

            }

            @Override
            public void onCountDownFinish() {
                // Without the isReconnect flag, the timer finishes without doing anything.
                if(BubbleWebSocket.getInstance().isReconnect){
                    BubbleWebSocket.getInstance().reconnect(token);
                }

            }
        });
        countDownTimerUtils.start();
    }

    /**
     * Assigned a new instance in each onCreate and unregistered in onDestroy.
     */
    private static MyReceiver receiver;

    /**
     * Watches system-dialog close broadcasts. Pressing the recent-apps button clears the
     * Is_Gdt_Init flag and the two saved login-state flags.
     */
    public static class MyReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";//原因字段
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";//最近任务关键词
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();//获取广播内容值
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a "reason" extra are ignored.
                if (reason == null) return;
                // Only the recent-apps reason clears state; other reasons leave the flags
                // untouched.
                if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {//点击最近任务
                    SPUtils.put(context, "Is_Gdt_Init", false);//注册全局阻断变量
                    //销毁登陆流程状态
                    SPDialog.remove(DordaDexEngine.getEngineInstance().getMyapplication(), "is_login_1");
                    //销毁登陆执行状态
                    SPDialog.remove(DordaDexEngine.getEngineInstance().getMyapplication(), "login_1");
                }
            }
        }
    }


}
