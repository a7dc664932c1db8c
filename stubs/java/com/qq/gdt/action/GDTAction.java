// Stand-in for Tencent GDT user actions (com.qq.gdt.action.GDTAction), which no registry serves.
// It sends nothing: each call is logged and added to EVENTS (the action type for logAction, the
// method name otherwise), which a test can read.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    private static final String TAG = "GDTStandIn";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init", "userActionSetId=" + userActionSetId);
    }

    public static void setUserUniqueId(String id) {
        record("setUserUniqueId", id);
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
