/*
 * Runs game login and payment through YSDK or the SDK's own flow, keeping the state for both in
 * one shared instance. payByThirdOrYsdk picks the branch with ClusterSdk.isYsdk(); the YSDK branch
 * reads the stored login record, stops on an expired login, and prepares an image and an extra
 * JSON. Both branches call createOrder, which posts a signed order form. On the YSDK branch, a
 * created order leads to a balance query. If the balance covers the amount, the user confirms and
 * LoopTimer starts; otherwise ysdkPay opens recharge and starts LoopTimer on success. LoopTimer
 * asks the server to deliver every 15 seconds for up to two minutes, until a code 0 answer sets
 * isPaySucc.
 */
package com.cybefen.clustersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.cybefen.clustersdk.bean.BalanceBean;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.listener.GameListener;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.cybefen.clustersdk.yyb.LoginDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.PayOrderBean;
import com.dordadex.http.update.bean.PlatformId;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.ui.sole.DialogCallbackPopup;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method works on the fields of the one shared instance: listener, login dialog, order
 * number, progress dialog and loop timer. A second payment started before the first ends therefore
 * overwrites the first payment's state.
 */
public class SdkHelper {

    private SdkHelper() {

    }

    /**
     * The holder idiom creates the instance on the first getInstance call, once, with thread
     * safety from class initialisation.
     */
    private static class SdkHelperHolder {
        private final static SdkHelper instance = new SdkHelper();
    }

    public static SdkHelper getInstance() {
        return SdkHelperHolder.instance;
    }

    /**
     * Package-private, so classes in this package can assign it directly. getActivity returns
     * whatever was last stored.
     */
    Activity activity;

    private GameListener gameListener;

    void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    private DialogCallbackPopup dialogCallbackPopup;

    public DialogCallbackPopup getDialogCallbackPopup() {
        return dialogCallbackPopup;
    }

    public void setDialogCallbackPopup(DialogCallbackPopup dialogCallbackPopup) {
        this.dialogCallbackPopup = dialogCallbackPopup;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A weak reference, so keeping it here does not keep the activity alive.
     * getAccountObtainActivity returns null once the activity is collected or cleared. The field
     * starts null, so setAccountObtainActivity must run before the clear or get methods.
     */
    WeakReference<AccountObtainActivity> accountObtainActivityWeakReference;

    public void setAccountObtainActivity(AccountObtainActivity accountObtainActivity) {
        accountObtainActivityWeakReference = new WeakReference<>(accountObtainActivity);
    }

    public void clearAccountObtainActivity() {
        accountObtainActivityWeakReference.clear();
    }

    public Activity getAccountObtainActivity() {
        return accountObtainActivityWeakReference.get();
    }

    private LoginDialog ysdkLoginDialog;

    /**
     * 展示登录对话框
     */
    public void showLoginDialog(final Activity activity) {
        // The dialog and its listener are built on the first call only and reused afterwards. The
        // listener captures the activity of that first call, so the not-installed toast always
        // uses it.
        if (ysdkLoginDialog == null) {
            ysdkLoginDialog = new LoginDialog();
            ysdkLoginDialog.setLoginListener(new LoginDialog.LoginListener() {
                @Override
                public void startLogin(ePlatform platform) {
                    // WX login starts only if that app is installed; otherwise the user gets a
                    // toast. QQ login starts with no such check, and any other platform does
                    // nothing.
                    if (platform == ePlatform.WX) {
                        if (YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                            YSDKApi.login(ePlatform.WX);//微信
                        } else {
                            Toast.makeText(activity, "未安装微信，请安装后再试", Toast.LENGTH_SHORT).show();
                        }
                    } else if (platform == ePlatform.QQ) {
                        YSDKApi.login(ePlatform.QQ);//QQ
                    }
                }
            });
        }
        // The activity's platform FragmentManager is used, so the activity passed in must still be
        // able to show fragments.
        ysdkLoginDialog.show(activity.getFragmentManager(), LoginDialog.TAG, false);
    }

    void dismissLoginDialog() {
        if (ysdkLoginDialog != null)
            ysdkLoginDialog.dismiss();
    }

    public LoginResultBean mUser;
    private String gameKey;
    private String orderNo;
    private ProgressDialog progressDialog;

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    /**
     * Fills a fresh UserLoginRet with the login record stored by YSDK. payByThirdOrYsdk treats any
     * non-zero flag on it as an expired login.
     */
    private static UserLoginRet getUserLoginRet() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }


    /**
     * 第三方还是应用宝支付 判断
     *
     * @param activity     context Activity
     * @param amount       支付金额，单位：分
     * @param productId    产品id
     * @param productName  产品名称
     * @param orderNo      角色游戏扣费订单号
     * @param roleId       角色id
     * @param roleName     角色名称
     * @param serverId     角色所在服务器id
     * @param serverName   角色所在服务器名称
     * @param callbackUrl  游戏方充值完成后的通知地址
     * @param extendData   扩展数据，内容将在充值成功通知时原样返回CP方
     * @param drawableResId 支付界面图片
     */
    public void payByThirdOrYsdk(final Activity activity,
                                 final String amount,
                                 final String productId,
                                 final String productName,
                                 final String orderNo,
                                 final String roleId,
                                 final String roleName,
                                 final String serverId,
                                 final String serverName,
                                 final String callbackUrl,
                                 final String extendData,
                                 int drawableResId) {
        // isYsdk decides the whole route: true leads to the balance check and YSDK recharge, false
        // hands the created order to IdentifyConfigUtils.
        if (ClusterSdk.isYsdk()) {
            //应用宝支付

            UserLoginRet userLoginRet = getUserLoginRet();
            // The image bytes and the extra JSON are built before the login check, from the same
            // login record that is later passed to createOrder.
            final byte[] imgData = getImgBytes(activity, drawableResId);
            final JSONObject extObj = getRxtJson(productId, orderNo, roleId, roleName, serverId, serverName, userLoginRet, amount);
            // A non-zero flag ends the payment before any order exists: the user sees the expiry
            // toast and the game gets logoutCallback(true).
            if (userLoginRet.flag != 0) {
                Toast.makeText(activity, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                SdkHelper.getInstance().getGameListener().logoutCallback(true);
                return;
            }
            createOrder(activity,
                    amount,
                    productName,
                    orderNo,
                    serverId,
                    serverName,
                    roleId,
                    roleName,
                    callbackUrl,
                    extendData,
                    true,
                    imgData,
                    extObj,
                    userLoginRet);
        } else {
            // Outside YSDK, the image, JSON and login record are null; createOrder reads them only
            // when isYsdk is true.
            createOrder(activity,
                    amount,
                    productName,
                    orderNo,
                    serverId,
                    serverName,
                    roleId,
                    roleName,
                    callbackUrl,
                    extendData,
                    false,
                    null,
                    null,
                    null);
        }
    }

    /**
     * 创建订单
     */

    private void createOrder(final Activity activity,
                             final String amount,
                             final String productName,
                             String orderNo,
                             String serverId,
                             String serverName,
                             String roleId,
                             String roleName,
                             String callbackUrl,
                             String extendData,
                             final boolean isYsdk,
                             final byte[] imgData,
                             final JSONObject extObj,
                             final UserLoginRet userLoginRet) {

        // The slug stays null if DataManager has no platformId yet, and is sent that way.
        PlatformId platformId = DataManager.getInstance().platformId;
        String platform_game_slug = null;
        if (platformId != null) {
            platform_game_slug = platformId.getPlatform_game_id();
        }
        // The TreeMap keeps the keys sorted. That sorted order is what Utils.encryptPaySign
        // receives, and it is the order in which the fields are copied into the request.
        TreeMap<String, String> tm = new TreeMap<>();
        tm.put("game_fs_num", orderNo);
        tm.put("fs_value", amount);
        tm.put("role_name", roleName);
        tm.put("server", serverName);
        tm.put("props_name", productName);
        tm.put("callback_url", callbackUrl);
        tm.put("extend_data", extendData);
        tm.put("server_id", serverId);
        tm.put("role_id", roleId);
        tm.put("platform_game_slug", platform_game_slug);
        // yyb_game is added before signing, so on the YSDK route the signature covers it.
        if (isYsdk) {
            //应用宝支付 "yyb_game"
            tm.put("yyb_game", gameKey);
        }
        // The argument is evaluated before put, so the sign is computed over every field except
        // itself.
        tm.put("sign", Utils.encryptPaySign(tm));

        HttpParams httpParams = new HttpParams();
        for (String key : tm.keySet()) {
            httpParams.put(key, tm.get(key));
        }
        // The stored "Authorization" string is sent as a header on the order request; the balance
        // query reuses it.
        String ticket = SPUtils.getString(activity, "Authorization");
        PostRequest<LzyResponse<PayOrderBean>> postRequest = OkGo.<LzyResponse<PayOrderBean>>post(HttpConstants.CREATE_ORDER)
                .headers("Authorization", ticket).params(httpParams);
        postRequest.execute(new JsonCallback<LzyResponse<PayOrderBean>>() {
            @Override
            public void onStart(Request<LzyResponse<PayOrderBean>, ? extends Request> request) {
                super.onStart(request);
                // One progress dialog is kept and reused while orders come from the same Activity;
                // an order from another Activity gets a new one bound to it.
                if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
                    progressDialog = ProgressDialog.show(activity, "提示", "正在加载中,请稍候");
                    progressDialog.setOwnerActivity(activity);
                } else {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(Response<LzyResponse<PayOrderBean>> response) {
                // data holds the server's order. Its number, type and vouchers decide the next
                // step.
                PayOrderBean info = response.body().data;

                // The server's order number replaces the shared orderNo field, with null becoming
                // an empty string. The confirm button and the pay params read this field later, so
                // they use the number of the last order created.
                SdkHelper.this.orderNo = info.getFs_number() == null ? "" : info.getFs_number();

                if (isYsdk) {
                    // The balance query sends the QQ pay token as access_token for QQ logins and
                    // the access token otherwise, with pay_type set to match.
                    OkGo.<LzyResponse<BalanceBean>>post(YsdkConstants.BALANCE_URL)
                            .headers("Authorization", ticket)
                            .params("openid", userLoginRet.open_id)
                            .params("access_token", userLoginRet.platform == ePlatform.QQ.val() ? userLoginRet.getPayToken() : userLoginRet.getAccessToken())

                            .params("game", gameKey)
                            .params("pf", userLoginRet.pf)
                            .params("pfkey", userLoginRet.pf_key)
                            .params("pay_type", userLoginRet.platform == ePlatform.QQ.val() ? "qq" : "wx")
                            .execute(new JsonCallback<LzyResponse<BalanceBean>>() {
                                @Override
                                public void onSuccess(Response<LzyResponse<BalanceBean>> response) {
                                    LzyResponse<BalanceBean> lzyResponse = response.body();
                                    // Only code 0 leads on to payment; any other code just shows
                                    // the server's message.
                                    if (lzyResponse.code == 0) {
                                        final BalanceBean info = lzyResponse.data;
                                        //判断应用宝余额 是否足够支付
                                        final String newAmount;
                                        // The balance compare and the pay request use the
                                        // converted amount. On rate 10, 600 fen becomes "60". A
                                        // non-integer amount stops the flow here with a toast.
                                        try {
                                            newAmount=getYybMoney(amount, info.getRate());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            Toast.makeText(activity, "金额格式有误", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The balance dialog appears when the balance is positive
                                        // and covers the converted amount. A smaller balance goes
                                        // to the recharge screen.
                                        if (info.getBalance() > 0 && info.getBalance() >= Integer.parseInt(newAmount)) {
                                            //余额大于0且应用宝余额足够 调用应用宝支付
                                            new AlertDialog.Builder(activity)
                                                    .setCancelable(false)
                                                    .setTitle("余额支付")
                                                    .setMessage("余额：" + CommonUtils.fenConvertToYuan(amount) + "元")
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        // Cancelling only closes the dialog; the game gets
                                                        // no payFail callback.
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        // Confirming does not open YSDK recharge. It starts
                                                        // LoopTimer directly, so the server is asked to
                                                        // deliver using the existing balance.
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            //防止 扣款成功游戏服没有到账
                                                            if (loopTimer != null) {
                                                                // Any earlier timer is stopped first, so only one
                                                                // timer polls at a time.
                                                                loopTimer.cancel();
                                                                loopTimer = null;
                                                            }
                                                            // The params are built at click time with the
                                                            // converted amount and the current orderNo.
                                                            loopTimer = new LoopTimer(getPayHttpParams(userLoginRet, SdkHelper.this.orderNo, newAmount));
                                                            loopTimer.start();
                                                        }
                                                    })
                                                    .show();

                                        } else {
                                            // If the balance is zero or too small, YSDK recharge
                                            // opens with the converted amount. LoopTimer starts
                                            // only after it reports success.
                                            HttpParams payHttpParams = getPayHttpParams(userLoginRet, SdkHelper.this.orderNo, newAmount);
                                            ysdkPay(activity, newAmount, imgData, extObj, payHttpParams);
                                        }
                                    } else {
                                        CommonUtils.showToast(activity, lzyResponse.message);
                                    }
                                }

                                @Override
                                public void onError(String msg, int code) {
                                    CommonUtils.showToast(activity, msg);
                                    if (gameListener != null) {
                                        gameListener.payFail(msg);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // By the time this runs, the outer onFinish has normally
                                    // closed the dialog already; dismissing a dialog that is not
                                    // showing does nothing.
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    // Outside YSDK the amount stays in fen. The server's type and vouchers go to
                    // IdentifyConfigUtils.identifyFromPay, which decides what follows.
                    String type = info.getType();
                    PayParams payParams = new PayParams();
                    payParams.setAmount(amount);
                    payParams.setOrderNo(SdkHelper.this.orderNo);
                    payParams.setProductName(productName);
                    payParams.setRoleName(roleName);
                    payParams.setServerName(serverName);
                    payParams.vouchers = info.getVouchers();

                    IdentifyConfigUtils.identifyFromPay(type, IdentifyConfigUtils.checkIfPayIdentifyDialogCloseShow(), payParams);
                }
            }

            @Override
            public void onError(String msg, int code) {
                CommonUtils.showToast(activity, msg);
                if (gameListener != null) {
                    gameListener.payFail(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 应用宝支付附加信息
     */
    private JSONObject getRxtJson(String productId,
                                  String orderNo,
                                  String roleId,
                                  String roleName,
                                  String serverId,
                                  String serverName,
                                  UserLoginRet userLoginRet,
                                  String amount) {

        // The result becomes the extra string of YSDKApi.recharge. It carries both tokens whatever
        // the platform, plus a nested "data" object that describes the purchase.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("l_type", userLoginRet.platform == ePlatform.QQ.val() ? "QQ" : "WX");
            jsonObject.put("openid", userLoginRet.open_id);
            jsonObject.put("pay_token", userLoginRet.getPayToken());
            jsonObject.put("access_token", userLoginRet.getAccessToken());
            jsonObject.put("app_order_id", orderNo);
            jsonObject.put("amount", amount);
            jsonObject.put("pf", userLoginRet.pf);
            jsonObject.put("pfkey", userLoginRet.pf_key);
            JSONObject buyInfo = new JSONObject();
            buyInfo.put("role_id", roleId);
            buyInfo.put("role_name", roleName);
            buyInfo.put("server_id", serverId);
            buyInfo.put("server_name", serverName);
            buyInfo.put("order_id", orderNo);
            buyInfo.put("product_id", productId);
            jsonObject.put("data", buyInfo);

        } catch (JSONException e) {
            // A JSONException is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds the delivery request that LoopTimer sends. amount comes from getYybMoney, so it is an
     * integer string and Integer.valueOf does not throw here.
     */
    private HttpParams getPayHttpParams(UserLoginRet userLoginRet, String orderNo, String amount) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("openid", userLoginRet.open_id);
        httpParams.put("access_token", userLoginRet.getAccessToken());
        httpParams.put("pay_token", userLoginRet.getPayToken());
        httpParams.put("game", gameKey);
        httpParams.put("pf", userLoginRet.pf);
        httpParams.put("pfkey", userLoginRet.pf_key);
        // billno is the server's order number from createOrder, not the game's own order number.
        httpParams.put("billno", orderNo);
        httpParams.put("amt", Integer.valueOf(amount).intValue());
        httpParams.put("pay_type", userLoginRet.platform == ePlatform.QQ.val() ? "qq" : "wx");
        return httpParams;
    }

    private byte[] getImgBytes(Context context, int resId) {
        // Decodes the resource and re-encodes it as PNG bytes for the recharge screen. PNG is
        // lossless, so the quality value 100 has no effect.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * This converts fen to the balance unit. For example, with rate 10, an amount of "600"
     * becomes 600 * 10 / 100 = "60". A non-integer amount throws NumberFormatException to the
     * caller.
     */
    private String getYybMoney(String amount, int rate) throws NumberFormatException {

        int money = Integer.valueOf(amount);
        // Widening to long before multiplying keeps money * rate from overflowing int. For
        // example, "30000000" at rate 100 gives 3000000000, which fits in a long, and dividing by
        // 100 gives 30000000.
        int newMoney = (int) ((long) money * rate / 100);
        return String.valueOf(newMoney);
    }

    /**
     * 拉起应用宝支付
     */

    private boolean isPaySucc;//防止支付 回调多次

    /**
     * Clearing isPaySucc here means a new recharge starts with delivery not yet confirmed.
     */
    private void ysdkPay(final Context context, final String amount, byte[] imgData, JSONObject extObj, final HttpParams httpParams) {
        isPaySucc = false;

        YSDKApi.recharge("1", amount, false, imgData, extObj.toString(),
                new PayListener() {
                    @Override
                    public void OnPayNotify(PayRet ret) {
                        // ret.ret 0 means the pay flow itself finished, and payState then tells
                        // the outcome. A non-zero ret goes to the flag switch below.
                        if (ret.ret == 0) // 支付流程成功，按支付状态具体判断
                        {

                            switch (ret.payState) {
                                case 0:
                                    // On success the game gets paySuccess at once, built from ret.
                                    // If the delivery poll later succeeds, it sends a second
                                    // paySuccess with payState 1.
                                    Log.e("payState", "用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道："
                                            + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型："
                                            + ret.extendInfo + ";建议查询余额：" + ret.toString());
                                    if (gameListener != null) {
                                        gameListener.paySuccess(PayInfo.payRetToPayInfo(ret));
                                    }
                                    if (loopTimer != null) {
                                        loopTimer.cancel();
                                        loopTimer = null;
                                    }
                                    // Delivery polling starts only after a successful recharge,
                                    // and replaces any timer that was still running.
                                    loopTimer = new LoopTimer(httpParams);
                                    loopTimer.start();
                                    break;
                                case 1:
                                    YsdkUtils.showToast(context, "用户取消支付");
                                    if (gameListener != null) {
                                        gameListener.payFail("用户取消支付");
                                    }
                                    Log.e("payState", "用户取消支付：" + ret.toString());
                                    break;
                                case 2:
                                    YsdkUtils.showToast(context, "支付异常");
                                    if (gameListener != null) {
                                        gameListener.payFail("支付异常，请稍后重试");
                                    }
                                    Log.e("payState", "支付异常" + ret.toString());
                                    break;
                                // An unknown result is reported to the game as a failure, while
                                // the user is told to check their balance.
                                case -1:
                                    YsdkUtils.showToast(context, "用户支付结果未知，建议查询余额");
                                    if (gameListener != null) {
                                        gameListener.payFail("用户支付结果未知，请联系客服");
                                    }
                                    Log.e("payState", "用户支付结果未知，建议查询余额：" + ret.toString());
                                    break;
                                // Any other payState gives neither a toast nor a callback.
                                default:
                                    break;
                            }
                        } else {
                            // When the flow itself fails, flag 4001 means cancel and 4002 means
                            // bad parameters. Every other flag is reported as a general pay error.
                            switch (ret.flag) {
                                case 4001:// 支付取消
                                    YsdkUtils.showToast(context, "用户取消支付");
                                    if (gameListener != null) {
                                        gameListener.payFail("用户取消支付");
                                    }
                                    Log.e("payState", "用户取消支付：" + ret.toString());
                                    break;
                                case 4002:// 参数错误
                                    YsdkUtils.showToast(context, "支付失败，参数错误");
                                    if (gameListener != null) {
                                        gameListener.payFail("支付失败，参数错误");
                                    }
                                    Log.e("payState", "支付失败，参数错误" + ret.toString());
                                    break;
                                default:
                                    YsdkUtils.showToast(context, "支付异常");
                                    if (gameListener != null) {
                                        gameListener.payFail("支付异常，请稍后重试");
                                    }
                                    Log.e("payState", "支付异常" + ret.toString());
                                    break;
                            }
                        }
                    }

                });
    }

    //支付成功礼品到账的循环定时器
    private LoopTimer loopTimer;
    /**
     * A two-minute timer with 15-second ticks that keeps asking the server to deliver until
     * isPaySucc is set.
     */
    private class LoopTimer extends CountDownTimer {

        private HttpParams httpParams;

        public LoopTimer(HttpParams httpParams) {
            // The timer runs for 120000 ms in 15000 ms steps, which gives about eight delivery
            // requests at most.
            super(120000, 15000);
            this.httpParams = httpParams;
            // The constructor clears the shared flag, so each new timer polls even if an earlier
            // payment was delivered.
            isPaySucc = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Once a delivery is confirmed, the next tick cancels the timer and no more requests
            // are sent.
            if (isPaySucc) {
                cancel();
            } else {
                notifyServerDeliverProduct(httpParams);
            }
        }

        /**
         * When the time runs out, polling just stops: the game gets no failure callback.
         */
        @Override
        public void onFinish() {

        }
    }

    private void notifyServerDeliverProduct(HttpParams httpParams) {
        // The ticket is read through the application from DordaDexEngine, because this runs from
        // the timer with no activity at hand.
        String ticket = SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "Authorization");
        PostRequest<SimpleResponse> postRequest = OkGo.<SimpleResponse>post(YsdkConstants.PAY_URL)
                .headers("Authorization", ticket).params(httpParams);
        // OkGo retries a failed connection up to 10 times per request. Each tick still sends a new
        // request, even if an earlier one has not been answered.
        postRequest.retryCount(10);
        postRequest.execute(new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                SimpleResponse body = response.body();
                // Only code 0 counts as delivered, and only the first such answer is told to the
                // game. Other codes and errors leave the flag clear, so the next tick tries again.
                if (body.code == 0 && !isPaySucc) {
                    isPaySucc = true;
                    if (gameListener != null) {
                        PayInfo payInfo = new PayInfo();
                        payInfo.payState = 1;
                        payInfo.extendInfo = "success";
                        gameListener.paySuccess(payInfo);
                    }
                }
            }

            // Errors are ignored, and the next tick sends the request again.
            @Override
            public void onError(String msg, int code) {
            }
        });
    }

    /**
     * Lets outside code stop delivery polling; after this no further tick fires from the timer.
     */
    public void stopLoopTimer() {
        if(loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }

}
