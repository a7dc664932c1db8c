/*
 * Shows a non-cancelable logging-in notice with the account name and a switch-account link. show
 * stores the name and listener in fields and adds the fragment itself. The dialog never closes
 * itself, so the caller must dismiss it when login ends or after a switch.
 */
package com.dordadex.ui.usercenter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

/**
 * 自动登录时显示“正在登录”，可点击“切换账号”改用其他帐号
 */
public class LoggingInDialog extends BaseDialogFragment {

    private String username;
    private SwitchAccountListener switchAccountListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Not cancelable, so the back key cannot hide the notice while login runs.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_logging_in"), container, false);
        ((TextView) view.findViewById(CommonUtils.getWidgetRes("tv_logging_in_account"))).setText(username + " 正在登录…");
        view.findViewById(CommonUtils.getWidgetRes("tv_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchAccountListener != null) {
                    switchAccountListener.switchAccount();
                }
            }
        });
        return view;
    }

    public void show(FragmentManager fragmentManager, String username, SwitchAccountListener switchAccountListener) {
        this.username = username;
        this.switchAccountListener = switchAccountListener;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, "LoggingInDialog");
        // Allows committing after the activity has saved its state, where a normal commit would
        // throw.
        ft.commitAllowingStateLoss();
    }

    public interface SwitchAccountListener {
        void switchAccount();
    }
}
