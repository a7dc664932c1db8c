/*
 * Shows a dialog that cannot be cancelled, with the user agreement page loaded into a WebView
 * under a fixed title. Its back button is the only way out.
 */
package com.dordadex.ui.sole;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybefen.clustersdk.R;
import com.dordadex.utils.CommonUtils;

//多渠道独立版
public class SoleUserPopup extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // With cancel turned off, back presses and outside taps are ignored, leaving the back icon
        // as the sole exit.
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is skipped when there is no window or the fragment is detached; the dimensions
        // match those used by the storage dialog.
        if (getDialog().getWindow() == null || getActivity() == null)
            return;
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.sole_dialog_viewpager_user_protocol, container, false);

        // Final so the anonymous click listener can capture it and hide the content before
        // dismissal.
        final View llContainer = view.findViewById(R.id.ll_container);
        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_dialog_user_protocol_layout_back);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_user_protocol_layout_title);
        WebView webView = (WebView) view.findViewById(R.id.wv_dialog_user_protocol_layout);

        tvTitle.setText("用户协议");
        webView.loadUrl("https://static.publisher.example/sdk/ptl/v2/index.html");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the protocol dialog again, hides this one's content and dismisses it.
                new SoleProtocolDialog().show(getActivity().getFragmentManager(), SoleProtocolDialog.class.getSimpleName());
                llContainer.setVisibility(View.GONE);
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

}
