/*
 * Shows the first consent screen: protocol text with three tappable titles, plus agree and refuse
 * buttons. needShow decides whether it appears at all. Agree reports success to the game listener,
 * records a first-time flag in SPDialog, opens ProtocolFacility and dismisses itself. Refuse
 * clears two SPDialog keys, reports failure and kills the process. The permission-result path
 * reports the READ_PHONE_STATE state, uploads device info and marks the protocol sequence finished
 * through a shared static helper.
 */
package com.dordadex.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.R;
import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.accountobtain.UserProtocol;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;

import java.util.concurrent.CountDownLatch;

//协议界面
public class ProtocolDialog extends DialogFragment {
    private static final int RC = 1;
    private ProtocolUrl protocolUrl;

    /**
     * Count of 1: a single countDown releases every thread waiting on this static latch.
     */
    public static CountDownLatch requestProtocolSwitchCtl = new CountDownLatch(1);//请求协议开关控制
    public static final String KEY_SHOW_PROTOCOL = "show_protocol";
    public static final String KEY_PROTOCOL_URL = "protocol_url";

    /**
     * Returns true only while the stored show flag (default true) is set and READ_PHONE_STATE is
     * not yet granted; for example, a flag of true with the permission already granted returns
     * false without finishing the sequence.
     */
    public static boolean needShow(Activity activity) {
        if (SPUtils.getBoolean(activity, KEY_SHOW_PROTOCOL, true)) {
            // Passing this process's own pid and uid makes this a check of the app's own grant.
            return activity.checkPermission(
                    Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED;
        } else {
            // With the flag off, the protocol step counts as done at once, so the sequence is
            // finished here before false is returned.
            ProtocolSequence.getInstance().protocolHandleFinish();
            return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        //从本地获取协议链接
        protocolUrl = SPUtils.getObject(getActivity(), KEY_PROTOCOL_URL, ProtocolUrl.class);
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing runs on each resume, so the window goes back to the fixed size when the dialog
        // returns to the foreground.
        if (getDialog().getWindow() == null || getActivity() == null) return;
        // Both dimensions are resource values looked up by name, in pixels.
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.jz_publication_dialog_protocol, container, false);
        // Declared final so the agree listener below can hide it.
        final View llContainer = rootView.findViewById(R.id.ll_container);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        setContentAndClickEvent(tvContent);
        rootView.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game listener is optional; without one the flow still goes on.
                if (SdkHelper.getInstance().getGameListener() != null) {
                    SdkHelper.getInstance().getGameListener().InitSuccess(true);
                }
                // apply writes to disk asynchronously; the value can be read back at once from
                // memory.
                SPDialog.put(getActivity(), "istheFirstTime", true);
                ProtocolFacility protocolFacility = new ProtocolFacility();
                // The next screen is shown on the activity's fragment manager before this dialog
                // is dismissed, so the two hand over without a gap.
                protocolFacility.show(getActivity().getFragmentManager(), protocolFacility.getClass().getCanonicalName());
                // Hiding the content first keeps it from showing while the dismissal runs.
                llContainer.setVisibility(View.GONE);
                dismissAllowingStateLoss();
            }
        });
        rootView.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears "one" and "two" first. SPDialog.remove commits synchronously, so the
                // removal is on disk before the process is killed.
                clearPermissionDayFlags();
                if (SdkHelper.getInstance().getGameListener() != null) {
                    SdkHelper.getInstance().getGameListener().InitFail(false);
                }
                // Ends the app's own process, so nothing after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return rootView;
    }

    /**
     * 协议内容设置文本点击事件
     *
     * @param textView
     */
    private void setContentAndClickEvent(TextView textView) {
        // Span offsets below count every character, the newline characters included; the full text
        // is 155 characters long.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("尊敬的用户，我们非常重视您的个人信息\n" +
                "和隐私保护。为了更好保障您的个人权益\n" +
                "，在使用我们的服务前，请务必打开以下\n" +
                "链接并审慎阅读《用户服务协议》和《用\n" +
                "户隐私协议》及《第三方服务共享清单》\n" +
                "的全部内容同意并接受全部条款后方可开\n" +
                "始使用我们的服务。\n" +
                "为了提供完整的游戏体验，我们会向您申\n" +
                "请以下必要的权限和信息：");
        //加粗文本设置
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 49, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first bold span, 49–64, covers the request to open and read the links; this one,
        // 124–155, runs from the start of the seventh line to the end of the text.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 124, 155, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickListener serviceClickListener = new ClickListener() {
            @Override
            public void onClick() {
                Activity activity = getActivity();
                // Opens the document only while the host activity is attached and not finishing,
                // so a tap during teardown does nothing.
                if (activity != null && !activity.isFinishing()) {
                    ClusterSdk.openProtocol(UserProtocol.SERVICE);
                }
            }
        };
        ClickListener privacyClickListener = new ClickListener() {
            @Override
            public void onClick() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ClusterSdk.openProtocol(UserProtocol.PRIVACY);
                }
            }
        };
        ClickListener serviceSdkClickListener = new ClickListener() {
            @Override
            public void onClick() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    ClusterSdk.openProtocol(UserProtocol.SERVICE_SDK);
                }
            }
        };

        //点击文本设置
        ssb.setSpan(new TextClick(serviceClickListener), 64, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 64–72 covers the first title from its opening mark through its closing mark; 73–82
        // covers the second title, which has a newline inside it; 83–95 covers the third title
        // plus the line break after it.
        ssb.setSpan(new TextClick(privacyClickListener), 73, 82, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new TextClick(serviceSdkClickListener), 83, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
        // titles would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this dialog's own request code are handled.
        if (requestCode == RC) {
            // Defaults to 0 when the permission is not found in the array, so the first result is
            // used in that case.
            int phoneStateIndex = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    phoneStateIndex = i;
                }
            }
            // The length check makes an empty result, such as a cancelled request, count as not
            // granted instead of throwing.
            boolean granted = grantResults.length > phoneStateIndex
                    && grantResults[phoneStateIndex] == PackageManager.PERMISSION_GRANTED;
            protocolFinishAndUploadInfo(getActivity(), granted);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Order matters: the device info header is updated with the grant state before the upload, and
     * the sequence is finished last.
     */
    private static void protocolFinishAndUploadInfo(Context context, boolean isPhoneStatePermissionGranted) {
        ClusterSdk.updateDeviceInfoHeader(context, isPhoneStatePermissionGranted);
        DordaDexEngine.getEngineInstance().uploadInfo();
        ProtocolSequence.getInstance().protocolHandleFinish();//协议消息序列 -> 操作结束
    }

    //文本点击事件
    private class TextClick extends ClickableSpan {
        /**
         * Called on every tap of the span; it holds one of the three listeners built above.
         */
        private ClickListener clickListener;

        public TextClick(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super drops ClickableSpan's default link styling, so the titles show
            // this color without an underline.
            ds.setColor(Color.parseColor("#2727F6"));
        }
    }

    /**
     * Callback with no arguments that each title span calls when tapped.
     */
    interface ClickListener {
        void onClick();
    }

    /**
     * Both removals commit synchronously, one after the other.
     */
    public void clearPermissionDayFlags() {
        SPDialog.remove(getActivity(), "one");
        SPDialog.remove(getActivity(), "two");
    }
}
