/*
 * Wraps one private preferences file. put writes single scalar values in the background with
 * apply. Whole objects are stored as Gson JSON strings and written at once with commit, and
 * getObject parses them back into the requested class.
 */
package com.dordadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SDK 自己的键值存储, 与 SPDialog 的 "FirstTime" 分开
 */
public class SPUtils {
    private static final String FILE_NAME = "dordadex_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存 String, Boolean, Integer, Long 或 Float; 其余类型按 toString 保存
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other type is stored as its toString text. A null value goes to putString, which
            // the preferences API treats as removing the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply returns at once and writes to disk in the background, but reads made right after
        // still see the new value.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * 以 JSON 立即写入一个对象
     */
    public static void setObjectCommit(Context context, String key, Object object) {
        sp(context).edit().putString(key, new Gson().toJson(object)).commit();
    }

    /**
     * @return 读出的对象, 没有保存时为 null
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        String json = getString(context, key);
        // A missing key returns null without calling Gson at all.
        return json == null ? null : new Gson().fromJson(json, clazz);
    }
}
