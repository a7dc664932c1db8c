/*
 * A dialog fragment where the user picks WeChat or QQ for the YSDK login. Each button only hands
 * its ePlatform to the LoginListener set by the caller; the dialog starts no login and does not
 * dismiss itself. Set the listener before the user can tap, because a tap with no listener does
 * nothing. The three-argument show sets cancelability first and then shows the dialog only if the
 * fragment is not already added.
 */
package com.cybefen.clustersdk.yyb;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dordadex.utils.CommonUtils;
import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 应用宝登录方式选择: 微信 / QQ
 */
public class LoginDialog extends DialogFragment {
    public static String TAG = "YsdkLoginDialog";

    public interface LoginListener {
        void startLogin(ePlatform platform);
    }

    private LoginListener loginListener;

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * @param cancelable whether back or an outside tap closes the chooser
     */
    public void show(FragmentManager manager, String tag, boolean cancelable) {
        setCancelable(cancelable);
        // Without this check, a second call while the dialog is showing would add the same
        // fragment again.
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, and onCreateView
        // runs before that happens.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and button ids are looked up by name at run time through CommonUtils, so the
        // names here must match the resource names exactly.
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_yyb_login"), container, false);
        view.findViewById(CommonUtils.getWidgetRes("btn_yyb_login_wx")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.startLogin(ePlatform.WX);
                }
            }
        });
        view.findViewById(CommonUtils.getWidgetRes("btn_yyb_login_qq")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginListener != null) {
                    loginListener.startLogin(ePlatform.QQ);
                }
            }
        });
        return view;
    }
}
