package com.dordadex.ui;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * SDK 弹窗的基类。参数通过 setArgs 在 show 之前传入，getArgs 取回（未设置时为 null）。
 */
public class BaseDialogFragment extends DialogFragment {

    private Bundle args;

    public Bundle getArgs() {
        return args;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }
}
