/*
 * Converts dp to pixels by display density, rounded: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.dordadex.view.floatview;

import android.content.Context;

public class Util {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
