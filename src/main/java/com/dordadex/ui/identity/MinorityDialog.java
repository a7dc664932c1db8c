/*
 * Non-cancelable dialog whose text and confirm action depend on the minority_type argument, which
 * defaults to logout. Confirming a logout calls the engine's sdklogout. Confirming in PAY mode, or
 * closing the dialog, reports payFail with the pay tip to the game's pay callback when one is set.
 * The close icon shows only when the closeable argument is true.
 */
package com.dordadex.ui.identity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

/**
 * 未成年弹窗: MINORITY_LOGOUT 提示下线, 确认后退出登录; PAY 提示支付受限, 本次支付以失败结束
 */
public class MinorityDialog extends BaseDialogFragment {
    public static final String MINORITY_TYPE_KEY = "minority_type";

    private static final String LOGOUT_TIP = "您当前为未成年人账号，已超出今日可游戏时长，请注意休息，合理安排游戏时间。";

    private static final String PAY_TIP = "根据国家规定，未成年人游戏付费受到限制，本次支付无法继续。";

    /**
     * Used when no args or no type were given.
     */
    private IdentifyType minorityType = IdentifyType.MINORITY_LOGOUT;

    /**
     * Stays false unless the closeable argument is true; getBoolean returns false when the key is
     * absent.
     */
    private boolean isCloseable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is looked up by name at runtime.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Back presses and taps outside cannot close the dialog, so the user must choose through
        // its buttons.
        setCancelable(false);
        Bundle arguments = getArgs();
        if (arguments != null) {
            // Checked first so that a Bundle without the key keeps the default instead of setting
            // null.
            if (arguments.getSerializable(MINORITY_TYPE_KEY) != null) {
                minorityType = (IdentifyType) arguments.getSerializable(MINORITY_TYPE_KEY);
            }
            isCloseable = arguments.getBoolean(IdentifyDialog.CLOSEABLE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When there is no window or activity, the default size is kept.
        if (getDialog().getWindow() == null || getActivity() == null) {
            return;
        }
        // Set in onResume, once the dialog window exists, so the fixed size applies each time the
        // dialog shows.
        getDialog().getWindow().setLayout(
                CommonUtils.getDimenResPixelSize("dp_310"), CommonUtils.getDimenResPixelSize("dp_290"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_minority"), container, false);
        TextView tvTip = rootView.findViewById(CommonUtils.getWidgetRes("tv_minority_tip"));
        // Any type other than PAY, including ANTI_ADDICTION, shows the logout text.
        tvTip.setText(minorityType == IdentifyType.PAY ? PAY_TIP : LOGOUT_TIP);

        View closeView = rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_close"));
        // INVISIBLE rather than GONE keeps the icon's layout space.
        closeView.setVisibility(isCloseable ? View.VISIBLE : View.INVISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting, so the game's callback runs with the dialog already
                // closing.
                dismissAllowingStateLoss();
                payLimited();
            }
        });

        rootView.findViewById(CommonUtils.getWidgetRes("btn_minority_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Only MINORITY_LOGOUT logs out. PAY reports a failure, and ANTI_ADDICTION just
                // closes, because payLimited acts only in PAY mode.
                if (minorityType == IdentifyType.MINORITY_LOGOUT) {
                    // 退出登录, 游戏收到 logoutCallback
                    DordaDexEngine.getEngineInstance().sdklogout();
                } else {
                    payLimited();
                }
            }
        });
        return rootView;
    }

    //支付受限: 告诉游戏本次支付失败
    private void payLimited() {
        // Does nothing outside PAY mode or when the game set no pay callback.
        if (minorityType == IdentifyType.PAY && DordaDexEngine.getEngineInstance().getPayCallBack() != null) {
            DordaDexEngine.getEngineInstance().getPayCallBack().payFail(PAY_TIP);
        }
    }
}
