/*
 * Singleton that creates the requested dialog, attaches the caller's Bundle through setArgs, and
 * adds the dialog to the current SDK activity's FragmentManager under its class name. It remembers
 * the last dialog it showed so the next show can dismiss it first.
 */
package com.dordadex.ui.identity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.ui.BaseDialogFragment;

/**
 * 在游戏的 Activity 上显示实名认证、账号冲突与未成年弹窗。
 * 同一时间只保留一个: 显示新弹窗前关闭上一个（调用方不会关闭自己）。
 * Bundle: identify_type, minority_type, closeable, pay_params, account_list
 */
public class IdentifyDialogHelper {

    /**
     * Not cleared when that dialog closes itself, so a later show may dismiss a dialog that is
     * already closed.
     */
    private BaseDialogFragment showingDialog;

    //单例模式
    private static class IdentifyDialogHelperHolder {
        private static final IdentifyDialogHelper instance = new IdentifyDialogHelper();
    }

    public static IdentifyDialogHelper getInstance() {
        return IdentifyDialogHelperHolder.instance;
    }

    //实名认证
    public void showIdentify(Bundle bundle) {
        show(new IdentifyDialog(), bundle);
    }

    //身份证已绑定其他账号时选择账号
    public void showIdentifySelectAccountDialog(Bundle bundle) {
        show(new IdentifySelectAccountDialog(), bundle);
    }

    //未成年人下线或支付限制
    public void showMinority(Bundle bundle) {
        show(new MinorityDialog(), bundle);
    }

    private void show(BaseDialogFragment dialog, Bundle bundle) {
        Activity activity = SdkHelper.getInstance().getActivity();
        if (showingDialog != null) {
            // Allowing state loss here matches the commit below, since the activity may already
            // have saved its state.
            showingDialog.dismissAllowingStateLoss();
        }
        showingDialog = dialog;
        // Args are set before the transaction so that onCreate can read them through getArgs.
        dialog.setArgs(bundle);
        // 游戏 Activity 可能已保存状态（登录界面在其上方），所以允许状态丢失
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // The tag is the simple class name, for example "MinorityDialog". There is no container
        // view, so the fragment is shown only as a dialog.
        transaction.add(dialog, dialog.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }
}
