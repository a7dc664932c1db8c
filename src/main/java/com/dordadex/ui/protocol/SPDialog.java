/*
 * Static helpers over one private SharedPreferences file named "FirstTime", shared by all the keys
 * used in these dialogs. put stores only String or Boolean values and writes asynchronously.
 * remove and clear commit synchronously. The getters return "" or false when a key is absent, or a
 * default the caller supplies.
 */
package com.dordadex.ui.protocol;

import android.content.Context;
import android.content.SharedPreferences;

public class SPDialog {

    /**
     * Values other than String or Boolean, including null, are not stored; apply still runs, on an
     * editor with no changes.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        // Returns "" when the key has never been stored.
        return sp.getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        // Returns false when the key is missing.
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        // The caller's value is returned only when the key is missing.
        return sp.getBoolean(key, value);
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // commit blocks until the write finishes, so the removal is on disk before this method
        // returns.
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the "FirstTime" file, not just one.
        editor.clear();
        editor.commit();
    }
}
