/*
 * Runs a non-cancelable consent step that asks for READ_PHONE_STATE as soon as it is created, then
 * moves on to StorageAgainDialog whatever the user answers. onCreate sets the style, hides the
 * host activity's navigation and status bars, loads the stored protocol link and sends the
 * permission request. onRequestPermissionsResult shows the next dialog on the activity's fragment
 * manager and then dismisses this one. onCreateView pins the window to the top of the screen with
 * a 10 dp offset and a clear background. onStart adds a layout listener that keeps the width at
 * 95% of the screen.
 */
package com.dordadex.ui.protocol;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cybefen.clustersdk.R;
import com.dordadex.utils.SPUtils;

public class ConfirmAgainDialog extends DialogFragment {
    /**
     * Request code sent with the READ_PHONE_STATE request; the result handler below goes on
     * without checking it.
     */
    private static final int RC = 1;
    public static final String KEY_SHOW_PROTOCOL = "show_protocol";

    /**
     * Static, so every instance shares the link read by the most recent onCreate.
     */
    private static ProtocolUrl protocolUrl;
    private View.OnLayoutChangeListener resizer;

    //单例模式
    private static class ConfirmAgainDialogHolder {
        /**
         * Built once, when getInstance first touches the holder class; the JVM's
         * class-initialisation rules make that single creation thread-safe.
         */
        private static final ConfirmAgainDialog instance = new ConfirmAgainDialog();
    }

    public static ConfirmAgainDialog getInstance() {
        return ConfirmAgainDialogHolder.instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Drawing system bar backgrounds is what lets setNavigationBarColor take effect, and
        // clearing translucent navigation stops that flag from overriding the transparent color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Runs on every layout pass, so the size is reapplied after rotation. Width is 95% of the
        // screen, e.g. 1080 px becomes 1026 px, and height wraps the content. The one added by an
        // earlier onStart is removed first.
        getDialog().getWindow().getDecorView().removeOnLayoutChangeListener(resizer);
        getDialog().getWindow().getDecorView().addOnLayoutChangeListener(resizer = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only landscape and portrait are handled; any other orientation value leaves the
                // size as it is.
                int config = getResources().getConfiguration().orientation;
                if (config == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    DisplayMetrics metrics = new DisplayMetrics();
                    if (getDialog() == null || getDialog().getWindow() == null) return;
                    getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int windowdowmWidth = metrics.widthPixels;
                    // The cast truncates, so 1081 px × 0.95 = 1026.95 gives 1026 px.
                    windowdowmWidth = (int) (windowdowmWidth * 0.95);
                    //调整dialog背景大小
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setLayout(windowdowmWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                    }

                } else if (config == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏
                    DisplayMetrics metrics = new DisplayMetrics();
                    if (getDialog() == null || getDialog().getWindow() == null) return;
                    getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int windowWidth = metrics.widthPixels;
                    windowWidth = (int) (windowWidth * 0.95);
                    //调整dialog背景大小
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setLayout(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
                    }

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, and onCreate comes before onCreateView and
        // the dialog's creation.
        setStyle(STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // Back presses and taps outside the dialog do not dismiss it, so leaving happens only
        // through the permission result.
        setCancelable(false);
        //隐藏虚拟导航栏
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        //从本地获取协议链接
        protocolUrl = SPUtils.getObject(getActivity(), ProtocolDialog.KEY_PROTOCOL_URL, ProtocolUrl.class);
        // Runtime requests exist only from API 23. Below that no result comes, so the next step
        // is taken at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            // The answer arrives later through onRequestPermissionsResult on this fragment,
            // because the fragment's own requestPermissions is used rather than the activity's.
            requestPermissions(permissions, RC);
        } else {
            // Empty arrays are passed because there is no real result; the handler ignores them
            // and only moves the flow on.
            onRequestPermissionsResult(RC, new String[0], new int[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Window features have to be requested before any content is attached, which is why
            // this runs before the layout is inflated.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP;
            // 10 dp is turned into pixels for the current density; for example, a density of 3.0
            // gives y = 30 px below the top edge.
            params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            dialog.getWindow().setAttributes(params);
        }
        // attachToRoot is false because DialogFragment itself puts the returned view into the
        // dialog.
        View rootView = inflater.inflate(R.layout.jz_publication_dialog_confirm_again_init, container, false);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //无论运行时权限是否拒绝都继续下一步
        StorageAgainDialog storageAgainDialog = new StorageAgainDialog();
        // The next dialog is shown on the activity's fragment manager, so it stays up after this
        // fragment is dismissed.
        storageAgainDialog.show(getActivity().getFragmentManager(), StorageAgainDialog.class.getSimpleName());
        // The permission result can arrive after the host has saved its state; the state-loss
        // variant dismisses without throwing in that case.
        dismissAllowingStateLoss();
    }
}
