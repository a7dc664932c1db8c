/*
 * Plain view painted with a half-transparent black background.
 */
package com.dordadex.ui.menu;

import android.content.Context;
import android.view.View;

/**
 * H5助手后面的半透明遮罩，点击关闭助手
 */
public class H5AssistantBgView extends View {

    public H5AssistantBgView(Context context) {
        super(context);
        // 0x80000000 is alpha 0x80 (about 50%) over black.
        setBackgroundColor(0x80000000);
    }
}
