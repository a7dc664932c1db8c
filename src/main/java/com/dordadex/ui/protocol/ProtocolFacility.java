/*
 * Shows the second confirmation screen, which the agree button in ProtocolDialog opens. OK shows a
 * new ConfirmAgainDialog, which asks for READ_PHONE_STATE as soon as it is created. No reports the
 * permission as not granted, uploads device info and finishes the protocol sequence without
 * asking. Both buttons then dismiss this dialog. onResume sets a fixed window size from dimension
 * resources looked up by name.
 */
package com.dordadex.ui.protocol;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.R;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;

/**
 * 隐私协议信息设置
 */
public class ProtocolFacility extends DialogFragment {
    private View llContainer;
    private ProtocolUrl protocolUrl;

    //单例模式
    private static class ConfirmAgainDialogHolder {
        private static final ConfirmAgainDialog instance = new ConfirmAgainDialog();
    }

    public static ConfirmAgainDialog getInstance() {
        return ConfirmAgainDialogHolder.instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        setCancelable(false);
        //从本地获取协议链接
        protocolUrl = SPUtils.getObject(getActivity(), ProtocolDialog.KEY_PROTOCOL_URL, ProtocolUrl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.jz_publication_dialog_confirm_again, container, false);
        // Kept in a field so it can still be reached after onCreateView returns.
        llContainer = rootView.findViewById(R.id.ll_container);
        TextView tvOk = rootView.findViewById(R.id.tv_ok);
        TextView tvNo = rootView.findViewById(R.id.tv_no);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmAgainDialog continuingDialog = new ConfirmAgainDialog();
                // The follow-up dialog is shown on the activity's fragment manager before this one
                // is dismissed.
                continuingDialog.show(getActivity().getFragmentManager(), continuingDialog.getClass().getCanonicalName());
                dismissAllowingStateLoss();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false is reported because this path finishes without requesting
                // READ_PHONE_STATE.
                ClusterSdk.updateDeviceInfoHeader(getActivity(), false);
                DordaDexEngine.getEngineInstance().uploadInfo();
                // Finishing the sequence last means the header and upload are already handled when
                // later steps run.
                ProtocolSequence.getInstance().protocolHandleFinish();//协议消息序列 -> 操作结束
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is applied again on every resume.
        if (getDialog().getWindow() == null || getActivity() == null) return;
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
    }
}
