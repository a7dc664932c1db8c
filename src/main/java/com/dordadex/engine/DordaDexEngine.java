/*
 * Holds process-wide SDK state in a lazily created singleton: the Application passed to
 * initEngine, login and logout listener lists, identify and pay callbacks, activation state and
 * the float window's position. Most public methods launch SDK screens from that Application
 * context, so initEngine must run before them. The lifecycle hooks show or release the FloatPopup
 * depending on login state. Logout and reporting methods delegate to HttpManager and react in
 * JsonCallback handlers. uploadInfo drives a guarded device activation request, with delayed
 * retries on one background thread.
 */
package com.dordadex.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cybefen.clustersdk.SdkHelper;
import com.lzy.okgo.model.Response;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.ui.accountobtain.UserProtocol;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.activity.ActiveCenterActivity;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.ui.activity.WebActivity;
import com.dordadex.ui.pay.PayObtainDialog;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.DensityUtil;
import com.dordadex.utils.SPUtils;
import com.dordadex.view.floatview.FloatPopup;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DordaDexEngine {

    private Application myapplication;

    /**
     * getLoginCallBackList returns this same list, not a copy, so other code reads and changes it
     * directly; inside this class entries are only added.
     */
    private List<UserLoginCallBack> loginCallBackList = new LinkedList<>();

    private List<LogoutCallBack> logoutCallBacks = new LinkedList<>();

    // 用户鉴权回调
    private IdentifyCallback identifyCallback;

    //支付回调
    private PayCallBack payCallBack;

    /**
     * The field is volatile so the double-checked locking in getEngineInstance never publishes a
     * partly built engine.
     */
    private static volatile DordaDexEngine dordaDexEngine;

    public List<UserLoginCallBack> getLoginCallBackList() {
        return loginCallBackList;
    }

    public List<LogoutCallBack> getLogoutCallBacks() {
        return logoutCallBacks;
    }

    /**
     * Checks once without the lock and again inside it, so two threads racing on first use still
     * create only one engine.
     */
    public static DordaDexEngine getEngineInstance() {
        if (dordaDexEngine == null) {
            synchronized (DordaDexEngine.class) {
                if (dordaDexEngine == null) {
                    dordaDexEngine = new DordaDexEngine();
                }
            }
        }
        return dordaDexEngine;
    }

    public Application getMyapplication() {
        return myapplication;
    }

    public void activeCenter() {
        // Uses the Application as context, which is null until initEngine runs.
        // FLAG_ACTIVITY_NEW_TASK is required because a non-Activity context cannot start an
        // activity into an existing task.
        Intent intent = new Intent(myapplication, ActiveCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myapplication.startActivity(intent);
    }

    private DordaDexEngine() {
    }

    /**
     * Stores the context that every launch method uses and clears the login state that
     * startLoginStep and onResume check.
     */
    public void initEngine(Application application) {
        myapplication = application;
        UserUtils.clearLoginOkState();
    }

    public void addLoginSuccessListener(UserLoginCallBack loginCallBack) {
        loginCallBackList.add(loginCallBack);
    }

    /**
     * 设置鉴权回调
     */
    public void setIdentifyCallback(IdentifyCallback identifyCallback) {
        this.identifyCallback = identifyCallback;
    }

    public IdentifyCallback getIdentifyCallback() {
        return identifyCallback;
    }

    //支付回调
    public void setPayCallBack(PayCallBack payCallBack){
        this.payCallBack = payCallBack;
    }

    public PayCallBack getPayCallBack(){
        return payCallBack;
    }

    /**
     * Returns early when already logged in; otherwise it opens the login screen as a new task.
     */
    public void startLoginStep() {
        if (UserUtils.getLoginOkState()) {
            return;
        }
        Intent intent = new Intent(myapplication, AccountObtainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myapplication.startActivity(intent);
    }

    public void openUserProtocol(UserProtocol userProtocol) {
        AccountObtainActivity.openProtocol(myapplication, userProtocol);
    }

    public void openDeleteAccount() {
        AccountObtainActivity.openDeleteAccount(myapplication);
    }

    //生命周期方法调用
    public void onResume(Activity activity) {
        // The float window is shown only to a logged-in user, while onPause releases it regardless
        // of login state.
        if (!UserUtils.getLoginOkState()) {
            return;
        }
        showFloat(activity);
    }

    public void onPause(Activity activity) {
        // The FloatPopup instance is checked for null before both release here and show in
        // showFloat.
        if (FloatPopup.getInstance() != null) {
            FloatPopup.getInstance().release();
        }
    }

    //显示浮窗
    private void showFloat(Activity activity) {
        if (FloatPopup.getInstance() != null) {
            FloatPopup.getInstance().show(activity);
        }
    }

    //打开客服界面
    public  void startCustomService(){
        Intent intent = new Intent(myapplication, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page","https://h5.sdk.example/#/topic?gid=");
        myapplication.startActivity(intent);
    }

    //打开公告
    public void startAnnouncement() {
        Intent intent = new Intent(myapplication, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page", "https://h5.sdk.example/#/bulletin?gid=");
        myapplication.startActivity(intent);
    }

    //打开用户中心
    public void startUserCenter() {

        Intent intent = new Intent(myapplication, SdkUserCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myapplication.startActivity(intent);
    }

    public void startGiftPackageList() {
        Intent intent = new Intent(myapplication, SdkUserCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the same screen as startUserCenter and differs only by the load extra.
        intent.putExtra("load", "gift_package");
        myapplication.startActivity(intent);
    }

    //打开支付界面
    public void startPayStep(PayParams payParams) {
        PayObtainDialog obtainDialog = new PayObtainDialog();
        // Runs on the activity SdkHelper currently reports rather than on the Application, because
        // a dialog fragment needs an activity's FragmentManager.
        obtainDialog.show(SdkHelper.getInstance().getActivity().getFragmentManager(), payParams);
    }

    /**
     * Clears local login state first and then tells the server; sdkLogoutInternal keeps the same
     * order with UserUtils.logoutInternal.
     */
    public void sdklogout() {
        UserUtils.logout(true);
        notifyServerLogout();
    }

    public void notifyServerLogout() {
        // On success the isGuide flag is set to false and the is_login_1, login_1 and is_phone
        // entries are removed. On failure only UserUtils.logout(false) runs, and those entries
        // stay.
        HttpManager.logout(new JsonCallback<SimpleResponse>() {

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                SimpleResponse data = response.body();

                SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "isGuide", false);

                Log.d("DordaDexEngine", "账号注销成功");

                Log.e("logSuccess", "日志:" + data.toString());
                SPDialog.remove(dordaDexEngine.getMyapplication(), "is_login_1");
                SPDialog.remove(dordaDexEngine.getMyapplication(), "login_1");
                SPDialog.remove(dordaDexEngine.getMyapplication(), "is_phone");
            }

            @Override
            public void onError(String message, int code) {
                Log.d("DordaDexEngine", "账号注销失败");
                UserUtils.logout(false);
            }
        });
    }

    public void sdkLogoutInternal() {
        UserUtils.logoutInternal();
        notifyServerLogout();
    }


    public void addLogoutuccessListener(LogoutCallBack logoutCallBack) {
        logoutCallBacks.add(logoutCallBack);
    }

    //用户信息上报接口
    public void uploadGameUserInfo(String userId, String userName, UploadGameUserInfoCallback uploadGameUserInfoCallback){
        // The callback is called without a null check, so callers must pass one; it learns only
        // success or failure, never the message or code.
        HttpManager.uploadUserInfo(userId, userName, new JsonCallback<SimpleResponse>(SimpleResponse.class) {
                    @Override
                    public void onSuccess(Response<SimpleResponse> response) {
                        uploadGameUserInfoCallback.onSuccess();
                    }

                    @Override
                    public void onError(String message, int code) {
                        uploadGameUserInfoCallback.onFail();
                    }
                });
    }

    //角色升级上报接口
    public void uploadGameUserLevelUp(String gameUserId, String gameUserLevel, String gameUserName){
        // Failures are ignored here, and success is only logged.
        HttpManager.uploadUserLevelUp(gameUserId, gameUserLevel, gameUserName, new JsonCallback<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                Log.i("Cluster_SDK", "角色升级上报成功");
            }

            @Override
            public void onError(String message, int code) {
            }
        });
    }

    /**
     * Values for activateStatus, which is volatile because the request callbacks write it outside
     * uploadInfo's lock.
     */
    private static final int ACTIVATE_FAILED = -1; //非激活
    private static final int ACTIVATED = 0; // 已激活
    private static final int ACTIVATING = 1; //激活中

    // 当前请求任务的节点状态
    private volatile int activateStatus = ACTIVATE_FAILED;

    /**
     * Has one worker thread, so queued retry waits run one after another; once the executor is
     * shut down, uploadInfo stops scheduling retries.
     */
    private ExecutorService activateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Every retry task shares this counter, and it is only ever incremented, so the five-retry
     * limit covers the engine's whole lifetime.
     */
    private int activateRequestRetryCount = 0;

    private int showLeft = 1; //浮窗默认显示到屏幕左边

    /**
     * A three-state activation flow. FAILED starts activation. ACTIVATING waits 1.5 s on the
     * executor and re-enters, unless the retries are spent and the executor is shut down.
     * ACTIVATED shuts the executor down. Synchronized, so only one caller starts the request.
     */
    public synchronized void uploadInfo() {
        // Traced: the first call moves FAILED to ACTIVATING and sends one request, unless the
        // Activation preference is already true. A call arriving meanwhile queues a task that
        // waits 1.5 s and calls back in; the sixth queued task shuts the executor down instead. A
        // request error returns the state to FAILED, so the next re-entry sends the request again.
        Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status:" + (activateStatus == ACTIVATE_FAILED ? "failed" :
                activateStatus == ACTIVATED ? "activated" : "activating"));
        if (activateStatus == ACTIVATE_FAILED) {
            // The state becomes ACTIVATING before any request is sent, so calls made while it is
            // in flight take the waiting branch.
            Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status is failed, may be begin");
            // 启动修改任务 修改状态
            activateStatus = ACTIVATING;
            Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status doing modify");
            // 本地已记录激活则不再请求
            if (!SPUtils.getBoolean(getEngineInstance().getMyapplication(), "Activation")) {
                HttpManager.uploadInfo(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(Response<SimpleResponse> response) {
                        // 直接转换为激活状态
                        activateStatus = ACTIVATED;
                        Log.i("TAG-TEST", "upload finish -------->>>>>>>>>> activate status activated");
                        // Persisting the flag lets later process starts skip the request through
                        // the else branch below.
                        SPUtils.put(getEngineInstance().getMyapplication(), "Activation", true);
                    }

                    @Override
                    public void onError(String message, int code) {
                        activateStatus = ACTIVATE_FAILED;
                        Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status failed");
                    }
                });
            } else {
                activateStatus = ACTIVATED;
                Log.i("TAG-TEST", "upload finish by last -------->>>>>>>>>> active status finish(last modified success)");
            }
        } else if (activateStatus == ACTIVATING) {
            Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status : another operator doing modify");
            // 异步等待后重试, 最多重试5次
            if (activateExecutor.isShutdown()) {
                // Calling execute on a shut-down executor would throw RejectedExecutionException,
                // so the call ends here.
                return;
            }
            activateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    activateRequestRetryCount++;
                    if (activateRequestRetryCount > 5) {
                        activateExecutor.shutdown();
                    } else {
                        try {
                            Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status waiting");
                            // Sleeps on the worker thread without holding this object's lock; the
                            // lock is taken again only when uploadInfo is re-entered.
                            Thread.sleep(1500);
                            Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status waiting finish");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status retry, retry count = " + activateRequestRetryCount);
                        uploadInfo();
                    }
                }
            });
        } else {
            Log.i("TAG-TEST", "upload finish");
            // Once activated, the background thread has no more work, so the executor is shut
            // down; later calls in this state only repeat the shutdown.
            activateExecutor.shutdown();
        }
    }

    public int getShowLeft() {
        return showLeft;
    }

    public void setShowLeft(int showLeft) {
        this.showLeft = showLeft;
    }

    //用来保存float窗口展示的坐标,默认值为0
    private int floatpopShowX;
    /**
     * For Y, zero means unset: getFloatpopShowY then computes a default, so a stored 0 is never
     * returned.
     */
    private int floatpopShowY;

    public int getFloatpopShowX() {
        return floatpopShowX;
    }

    public void setFloatpopShowX(int floatpopShowX) {
        this.floatpopShowX = floatpopShowX;
    }

    public int getFloatpopShowY() {
        //未设置时默认取屏幕高度的一半加浮窗尺寸的一半
        WindowManager wm = (WindowManager) getMyapplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // With a 2340 px tall display and a float size that converts to 150 px, the default is
        // 1170 + 75 = 1245.
        int floatpopShowY_temp = screenHeight/2 + (DensityUtil.dip2px(getMyapplication(), FloatPopup.SIZE_DP))/2;
        return (floatpopShowY!=0)?floatpopShowY:floatpopShowY_temp;
    }

    public void setFloatpopShowY(int floatpopShowY) {
        this.floatpopShowY = floatpopShowY;
    }

}
