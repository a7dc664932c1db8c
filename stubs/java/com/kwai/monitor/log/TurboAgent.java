// Stand-in for Kwai Turbo's TurboAgent (com.kwai.monitor.log), which no registry serves.
// It sends nothing: each call is logged and its name added to EVENTS, which a test can read.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    private static final String TAG = "TurboStandIn";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init", "appId=" + turboConfig.appId + " name=" + turboConfig.appName
                + " channel=" + turboConfig.appChannel);
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume", String.valueOf(activity));
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause", String.valueOf(activity));
    }

    public static void onAppActive() {
        String oaid = config != null && config.oaidProxy != null ? config.oaidProxy.getOAID() : null;
        record("onAppActive", "oaid=" + oaid);
    }

    public static void onRegister() {
        record("onRegister", "");
    }

    public static void onPay(double money) {
        record("onPay", String.valueOf(money));
    }

    private static void record(String name, String detail) {
        EVENTS.add(name);
        Log.d(TAG, name + " " + detail);
    }
}
