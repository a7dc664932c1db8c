// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
// payV2 takes no money: it answers resultStatus "6001" (not paid) unless a test called
// setPaid(true) first, then "9000".
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "AlipayStandIn";

    private static volatile boolean paid;

    /** Test hook: whether the next payV2 answers paid. Nothing in the SDK calls it. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        HashMap<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "not paid");
        Log.d(TAG, "payV2 " + orderInfo + " -> " + result);
        return result;
    }
}
