/*
 * A plain FrameLayout subclass that adds nothing beyond the one-argument constructor.
 */
package com.dordadex.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 网页容器（FloatPopup 仅声明了该类型的字段）
 */
public class WebViewLayout extends FrameLayout {

    public WebViewLayout(Context context) {
        super(context);
    }
}
