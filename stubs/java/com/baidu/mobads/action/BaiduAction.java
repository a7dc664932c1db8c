// Stand-in for Baidu user actions (com.baidu.mobads.action.BaiduAction), which no registry serves.
// It sends nothing: each call is logged and added to EVENTS (the action type for logAction, the
// method name otherwise), which a test can read.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduAction {

    private static final String TAG = "BaiduStandIn";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void enableClip(boolean enable) {
        record("enableClip", String.valueOf(enable));
    }

    public static void setPrintLog(boolean print) {
        record("setPrintLog", String.valueOf(print));
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        record("init", "userActionSetId=" + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval", String.valueOf(days));
    }

    public static void setOaid(String oaid) {
        record("setOaid", oaid);
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus", String.valueOf(status));
    }

    public static void logAction(String actionType) {
        record(actionType, "");
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        record(actionType, String.valueOf(actionParam));
    }

    private static void record(String name, String detail) {
        EVENTS.add(name);
        Log.d(TAG, name + " " + detail);
    }
}
