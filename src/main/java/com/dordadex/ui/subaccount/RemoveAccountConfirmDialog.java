/*
 * Asks the user to confirm removing one account, whose name comes from the arguments, and leaves
 * the removal itself to the RemoveCallback set by the caller. Cancel only closes the dialog;
 * confirm closes it and then fires the callback.
 */
package com.dordadex.ui.subaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

/**
 * 移除子帐号确认弹窗，参数 "username" 为要移除的帐号，确定后回调 RemoveCallback
 */
public class RemoveAccountConfirmDialog extends BaseDialogFragment {

    /**
     * Optional; when unset, confirming just closes the dialog. It is kept only in this field, not
     * in the arguments.
     */
    private RemoveCallback removeCallback;

    public void setRemoveCallback(RemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable is left at its default, so the back key also closes the dialog without
        // calling the callback.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_remove_account_confirm"), container, false);
        // Without arguments the message shows an empty name rather than failing.
        String username = getArguments() != null ? getArguments().getString("username") : "";
        ((TextView) view.findViewById(CommonUtils.getWidgetRes("tv_msg"))).setText("确定移除帐号 " + username + " 吗？");
        view.findViewById(CommonUtils.getWidgetRes("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(CommonUtils.getWidgetRes("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the callback runs with this dialog already on its way out.
                dismissAllowingStateLoss();
                if (removeCallback != null) {
                    removeCallback.onRemove();
                }
            }
        });
        return view;
    }

    public interface RemoveCallback {
        void onRemove();
    }
}
