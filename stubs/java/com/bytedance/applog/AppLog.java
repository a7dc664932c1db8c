// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog), which no registry serves.
// It sends nothing: each call is logged and its name added to EVENTS, which a test can read.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    private static final String TAG = "AppLogStandIn";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init", "appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void setEncryptAndCompress(boolean enable) {
        record("setEncryptAndCompress", String.valueOf(enable));
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void onResume(Activity activity) {
        record("onResume", String.valueOf(activity));
    }

    public static void onPause(Activity activity) {
        record("onPause", String.valueOf(activity));
    }

    /**
     * The logger gets only these call records, once init set logging on and a logger; real AppLog
     * passes it its own log output.
     */
    static void record(String name, String detail) {
        EVENTS.add(name);
        Log.d(TAG, name + " " + detail);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(name + " " + detail, null);
        }
    }
}
