// Stand-in for Tencent YSDK's YSDKApi (com.tencent.ysdk.api), which no registry serves.
// Sign-in: login(platform) signs in a generated user (open id, tokens) and answers through the
// UserListener on the main thread; getLoginRecord hands that user on until logout().
// Billing: recharge answers unpaid (payState 1) unless a test called setPaid(true) first.
// The lifecycle calls are logged only.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {

    private static final String TAG = "YSDKStandIn";

    private static UserListener userListener;
    private static UserLoginRet loginRecord;
    private static volatile boolean paid;

    /** Test hook: whether the next recharge answers paid. Nothing in the SDK calls it. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent " + intent);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** The stand-in signs in on its own, so both platforms count as installed. */
    public static boolean isPlatformInstalled(ePlatform platform) {
        return true;
    }

    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.msg = "success";
        ret.platform = platform.val();
        ret.open_id = newId();
        ret.pf = platform.name().toLowerCase() + "-standin";
        ret.pf_key = newId();
        ret.setTokens(newId(), newId());
        loginRecord = ret;
        Log.d(TAG, "login " + ret);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        Log.d(TAG, "logout");
        loginRecord = null;
    }

    /** Copies the signed-in user into ret; without one, ret.flag stays nonzero. */
    public static int getLoginRecord(UserLoginRet ret) {
        UserLoginRet record = loginRecord;
        if (record == null) {
            ret.flag = 1;
            ret.msg = "not logged in";
            return ret.flag;
        }
        ret.flag = record.flag;
        ret.msg = record.msg;
        ret.open_id = record.open_id;
        ret.platform = record.platform;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
        ret.setTokens(record.getAccessToken(), record.getPayToken());
        return ret.flag;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ext, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.extendInfo = ext;
        if (paid) {
            ret.payState = 0;
            ret.realSaveNum = Integer.parseInt(saveValue);
        } else {
            ret.payState = 1;
            ret.msg = "not paid";
        }
        Log.d(TAG, "recharge zone=" + zoneId + " value=" + saveValue + " -> " + ret);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
