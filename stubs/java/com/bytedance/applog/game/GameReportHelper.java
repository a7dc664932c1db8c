// Stand-in for ByteDance AppLog's GameReportHelper (com.bytedance.applog.game), which no registry
// serves. It sends nothing: each event is logged and its name added to EVENTS for a test to read.
package com.bytedance.applog.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {

    private static final String TAG = "AppLogStandIn";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String method, boolean isSuccess) {
        EVENTS.add("onEventRegister");
        Log.d(TAG, "onEventRegister method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId,
                                       int contentNumber, String paymentChannel, String currency,
                                       boolean isSuccess, int currencyAmount) {
        EVENTS.add("onEventPurchase");
        Log.d(TAG, "onEventPurchase amount=" + currencyAmount + " success=" + isSuccess);
    }
}
