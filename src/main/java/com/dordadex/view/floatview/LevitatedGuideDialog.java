/*
 * A dialog with its own style whose layout is set in onCreate; a touch outside or the OK button
 * closes it.
 */
package com.dordadex.view.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.cybefen.clustersdk.R;

/**
 * 第一次拖动悬浮球时的引导
 */
public class LevitatedGuideDialog extends Dialog {

    public LevitatedGuideDialog(Activity activity) {
        super(activity, R.style.FloatGuideDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_levitated_guide);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_levitated_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss rather than cancel, so a cancel listener is not called for the button.
                dismiss();
            }
        });
    }
}
