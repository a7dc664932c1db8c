/*
 * A plain ImageView for the back-button icon that adds no behavior; the two constructors support
 * creating it in code and inflating it from XML.
 */
package com.dordadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 返回按钮图标
 */
public class BackImageView extends ImageView {

    public BackImageView(Context context) {
        super(context);
    }

    public BackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
