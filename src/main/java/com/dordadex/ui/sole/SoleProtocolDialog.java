/*
 * Builds the agreement text with one clickable link and offers three exits. The link swaps this
 * dialog for the user-agreement view. Agreeing records a preference flag and moves to the storage
 * step. Refusing clears two stored keys, reports false through the registered popup callback and
 * ends the process.
 */
package com.dordadex.ui.sole;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybefen.clustersdk.R;
import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.ui.protocol.SPDialog;
import com.dordadex.utils.CommonUtils;

/*
 * 用户协议弹窗
 * 多渠道独立版: 《用户协议》打开 SoleUserPopup, 同意后接 SoleStorageAgainDialog, 拒绝则退出
 */
public class SoleProtocolDialog extends DialogFragment {

    private static final String USER_PROTOCOL = "《用户协议》";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // Not cancelable, so the user must take one of the three exits.
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips sizing when the dialog has no window or the fragment is detached.
        if (getDialog().getWindow() == null || getActivity() == null)
            return;
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window background transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.jz_publication_dialog_protocol, container, false);
        final View llContainer = view.findViewById(R.id.ll_container);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

        SpannableStringBuilder ssb = new SpannableStringBuilder("尊敬的用户，感谢您使用我们的服务。请您务必审慎阅读并充分理解"
                + USER_PROTOCOL + "的全部内容，同意并接受全部条款后方可开始使用我们的服务。");
        // The link text is part of the sentence itself, so indexOf always finds it and start is
        // never -1.
        int start = ssb.toString().indexOf(USER_PROTOCOL);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // SoleUserPopup 的返回键会重新打开本弹窗
                new SoleUserPopup().show(getActivity().getFragmentManager(), SoleUserPopup.class.getSimpleName());
                dismissAllowingStateLoss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link drawing without calling super, so the span gets this
                // color and none of the default underline.
                ds.setColor(Color.parseColor("#2727F6"));
            }
        }, start, start + USER_PROTOCOL.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);

        view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as true in the dialog preferences before moving on to the storage
                // permission step.
                SPDialog.put(getActivity(), "istheFirstTime", true);
                new SoleStorageAgainDialog().show(getActivity().getFragmentManager(), SoleStorageAgainDialog.class.getSimpleName());
                // Hides the content at once while the next dialog is being added.
                llContainer.setVisibility(View.GONE);
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPDialog.remove(getActivity(), "one");
                SPDialog.remove(getActivity(), "two");
                if (SdkHelper.getInstance().getDialogCallbackPopup() != null) {
                    // Called only when a callback was registered, and before the process is
                    // killed, since nothing after killProcess runs.
                    SdkHelper.getInstance().getDialogCallbackPopup().PopupCallback(false);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return view;
    }
}
