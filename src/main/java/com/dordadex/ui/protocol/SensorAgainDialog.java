/*
 * Runs a non-cancelable consent step that asks for BODY_SENSORS when it is created on API 23 or
 * later. When the result comes, it reports whether READ_PHONE_STATE is granted, uploads device
 * info, finishes the protocol sequence and dismisses itself. onCreateView pins the window to the
 * top of the screen with a 10 dp offset. onStart keeps the width at 95% of the screen through a
 * layout listener, as ConfirmAgainDialog does.
 */
package com.dordadex.ui.protocol;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.R;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;

public class SensorAgainDialog extends DialogFragment {
    private static final int RC = 1;
    private static View llContainer;
    private ProtocolUrl protocolUrl;
    private boolean index = false;
    private View.OnLayoutChangeListener resizer;

    //单例模式
    private static class SensorAgainDialogHolder {
        /**
         * Built once, on the first getInstance call, through lazy holder-class initialisation.
         */
        private static final SensorAgainDialog instance = new SensorAgainDialog();
    }

    public static SensorAgainDialog getInstance() {
        return SensorAgainDialogHolder.instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Drawing system bar backgrounds lets the transparent navigation bar color take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Resizes on every layout pass, so rotation is handled: 95% of screen width, e.g. 720 px
        // becomes 684 px, with wrapped height. The one added by an earlier onStart is removed first.
        getDialog().getWindow().getDecorView().removeOnLayoutChangeListener(resizer);
        getDialog().getWindow().getDecorView().addOnLayoutChangeListener(resizer = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Only landscape and portrait change the size; any other value leaves it as it is.
                int config = getResources().getConfiguration().orientation;
                if (config == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    DisplayMetrics metrics = new DisplayMetrics();
                    if (getDialog() == null || getDialog().getWindow() == null) return;
                    getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int windowdowmWidth = metrics.widthPixels;
                    // The cast truncates: 1081 px × 0.95 = 1026.95 gives 1026 px.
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
        // STYLE_NO_FRAME with a theme looked up by name, unlike the other dialogs, which use a
        // fixed style resource.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        setCancelable(false);
        //从本地获取协议链接
        protocolUrl = SPUtils.getObject(getActivity(), ProtocolDialog.KEY_PROTOCOL_URL, ProtocolUrl.class);
        // Below API 23 no request is sent, so the result handler is not reached from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.BODY_SENSORS}, RC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP;
            // 10 dp is converted for the current density; at 2.0 that is y = 20 px.
            params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            dialog.getWindow().setAttributes(params);
        }
        // attachToRoot is false because DialogFragment places the view itself.
        View rootView = inflater.inflate(R.layout.jz_publication_dialog_sensor_again_init, container, false);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results carrying this fragment's request code are acted on.
        if (requestCode == RC) {
            // -1 means not present, which selects the direct permission check below instead of the
            // result arrays.
            int phoneStateIndex = -1;
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    phoneStateIndex = i;
                }
            }
            // The request here is for BODY_SENSORS alone, so READ_PHONE_STATE's own state is read
            // when the result does not carry it.
            boolean granted = phoneStateIndex >= 0
                    ? grantResults.length > phoneStateIndex && grantResults[phoneStateIndex] == PackageManager.PERMISSION_GRANTED
                    : getActivity().checkPermission(Manifest.permission.READ_PHONE_STATE,
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            // Header update, upload and sequence finish all happen in the static helper, in that
            // order.
            protocolFinishAndUploadInfo(getActivity(), granted);
            // The state-loss variant avoids throwing when the result arrives after the host has
            // saved its state.
            dismissAllowingStateLoss();
        }
    }

    private static void protocolFinishAndUploadInfo(Context context, boolean isPhoneStatePermissionGranted) {
        ClusterSdk.updateDeviceInfoHeader(context, isPhoneStatePermissionGranted);
        DordaDexEngine.getEngineInstance().uploadInfo();
        ProtocolSequence.getInstance().protocolHandleFinish();//协议消息序列 -> 操作结束
    }

}
