// Stand-in for UC Gism (com.gism.sdk.GismSDK), which no registry serves.
// It sends nothing: each call is logged and added to EVENTS (the event name for onEvent, the
// method name otherwise), which a test can read.
package com.gism.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {

    private static final String TAG = "GismStandIn";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void debug() {
        record("debug", "");
    }

    public static void init(GismConfig config) {
        record("init", "appId=" + config.appId + " name=" + config.appName + " channel=" + config.appChannel);
    }

    public static void onLaunchApp() {
        record("onLaunchApp", "");
    }

    public static void onExitApp() {
        record("onExitApp", "");
    }

    public static void onEvent(GismEventBuilder.Event event) {
        record(event.name, event.params);
    }

    private static void record(String name, String detail) {
        EVENTS.add(name);
        Log.d(TAG, name + " " + detail);
    }
}
