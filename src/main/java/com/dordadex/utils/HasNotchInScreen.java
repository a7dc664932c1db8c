/*
 * Reports a display cutout from the root window insets of the activity's decor view, which the
 * system provides from API 28. A null activity, an older system or missing insets all give false.
 */
package com.dordadex.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class HasNotchInScreen {
    /**
     * 屏幕是否有刘海 (API 28 起由系统给出)
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the view is attached to a window, so a call that early
        // reports no notch.
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
