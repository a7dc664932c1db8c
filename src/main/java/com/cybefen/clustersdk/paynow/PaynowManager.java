package com.cybefen.clustersdk.paynow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.engine.PayCallBack;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.ui.pay.PayObtainDialog;

import java.util.List;
import java.util.Map;

/**
 * pay-now 支付通道: the Alipay button's second route. aliPayWay is the route the server chose:
 * "al_h5" pays inside PayObtainDialog, "right_now_al_pay" pays here through startPay, which
 * reports the result to the game itself and leaves the pay dialog open.
 */
public class PaynowManager {

    private PaynowManager() {
    }

    private static class PaynowManagerHolder {
        private final static PaynowManager instance = new PaynowManager();
    }

    public static PaynowManager getInstance() {
        return PaynowManagerHolder.instance;
    }

    /**
     * "al_h5" until the server has answered, so the Alipay button always has a route.
     */
    public String aliPayWay = "al_h5";

    private Activity activity;

    /**
     * 预拉取 the Alipay route at SDK init, before any Activity exists.
     */
    public void getPayWay() {
        OkGo.<LzyResponse<String>>post(HttpConstants.PAY_WAY)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        String payWay = response.body().data;
                        if (!TextUtils.isEmpty(payWay)) {
                            aliPayWay = payWay;
                        }
                    }
                });
    }

    /**
     * The game's Activity, on which the Alipay app is started.
     */
    public void init(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy() {
        activity = null;
    }

    public void startPay(String orderNo, String userCouponId, String couponId, String platformGameSlug) {
        HttpManager.getAliPayOrder(orderNo, userCouponId, couponId, platformGameSlug, new JsonCallback<LzyResponse<List<String>>>() {
            @Override
            public void onSuccess(Response<LzyResponse<List<String>>> response) {
                List<String> data = response.body().data;
                if (data.isEmpty()) {
                    return;
                }
                final String orderInfo = data.get(0);
                // payV2 blocks until Alipay is done, so it runs on a worker thread and the result
                // goes back to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                payResult(result.get("resultStatus"));
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onError(String msg, int code) {
                PayCallBack payCallBack = DordaDexEngine.getEngineInstance().getPayCallBack();
                if (payCallBack != null) {
                    payCallBack.payFail(msg);
                }
            }
        });
    }

    /**
     * The same reading of Alipay's resultStatus as PayObtainDialog's.
     */
    private void payResult(String resultStatus) {
        PayCallBack payCallBack = DordaDexEngine.getEngineInstance().getPayCallBack();
        if (payCallBack == null) {
            return;
        }
        if (PayObtainDialog.PAY_SUCCESS.equals(resultStatus)) {
            payCallBack.paySuccess();
        } else if (PayObtainDialog.PAY_CANCLE.equals(resultStatus)) {
            payCallBack.canclePay();
        } else if (PayObtainDialog.PAY_CONNECT_ERRO.equals(resultStatus)) {
            payCallBack.payFail("网络连接出错");
        } else {
            payCallBack.payFail("支付异常");
        }
    }
}
