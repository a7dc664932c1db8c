/*
 * Shows a dialog that cannot be cancelled. Once the user answers, it asks for permission to write
 * to external storage and then finishes the protocol step. Both buttons first report to the SDK's
 * popup callback. The accept button stores KEY_SHOW_PROTOCOL as false and, on Android 6.0 and
 * later, passes control to the system permission prompt, whose answer arrives in
 * onRequestPermissionsResult. Each button path ends in protocolFinishAndUploadInfo, which records
 * the storage flag, uploads device info and advances ProtocolSequence, alongside dismissal. One
 * shared instance is reached through getInstance.
 */
package com.dordadex.ui.sole;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.R;
import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.protocol.ProtocolSequence;
import com.dordadex.ui.protocol.ProtocolUrl;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;

/*
 * 用户协议处理（包含请求存储权限）
 * 多渠道独立版
 */
public class SoleStorageAgainDialog extends DialogFragment {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int RC = 1;

    /**
     * The container of this dialog's view, hidden while the system prompt is up.
     */
    private View llContainer; // 布局

    private ProtocolUrl protocolUrl;

    /**
     * The JVM loads this holder class, and so builds the single instance, only on the first
     * getInstance call.
     */
    private static class SoleStorageAgainDialogHolder {
        private static final SoleStorageAgainDialog instance
                = new SoleStorageAgainDialog();
    }

    /**
     * Preference key, written as false once the user taps the accept button.
     */
    public final static String KEY_SHOW_PROTOCOL = "show_protocol";

    public static SoleStorageAgainDialog getInstance() {
        return SoleStorageAgainDialogHolder.instance;
    }

    private boolean index = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, before the framework builds the dialog from
        // it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // Back presses and outside taps do nothing, so the dialog closes only through the two
        // buttons or the permission result.
        setCancelable(false);
        protocolUrl = SPUtils.getObject(getActivity(), "protocol_url", ProtocolUrl.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout's own shape and margins show
        // instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.jz_publication_dialog_storage_again, container, false);

        llContainer = view.findViewById(R.id.ll_container);

        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkHelper.getInstance().getDialogCallbackPopup().PopupCallback(true);
                SPUtils.put(getActivity(), KEY_SHOW_PROTOCOL, false);
                // Runtime permissions exist only from API 23. There the dialog stays attached,
                // with its content hidden, until the prompt's result arrives. Below API 23 the
                // permission is granted at install, so the flow finishes with true straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, RC);
                    llContainer.setVisibility(View.GONE);
                } else {
                    protocolFinishAndUploadInfo(getActivity(), true);
                    dismissAllowingStateLoss();
                }
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decline path also reports true to the popup callback, then finishes with
                // storagePermission false.
                SdkHelper.getInstance().getDialogCallbackPopup().PopupCallback(true);
                dismissAllowingStateLoss();
                protocolFinishAndUploadInfo(getActivity(), false);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips sizing when the dialog has no window or the fragment is detached. Width and height
        // come from dimension resources looked up by name.
        if (getDialog().getWindow() == null || getActivity() == null)
            return;
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
    }

    /**
     * 请求权限结果处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the result at the position of READ_PHONE_STATE if present, else at position 0. For
        // the single WRITE_EXTERNAL_STORAGE request, nothing matches, index stays 0, and
        // grantResults[0] decides. An interrupted request delivers empty arrays, and the length
        // check then yields false instead of reading out of bounds.
        if (requestCode == RC) {
            int index = 0;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    index = i;
                }
            }
            boolean isAgree = grantResults.length > index && grantResults[index] == PackageManager.PERMISSION_GRANTED;
            protocolFinishAndUploadInfo(getActivity(), isAgree);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Order matters: the header is updated with the storage flag before the upload that sends it,
     * and the sequence moves to its next step last.
     */
    private static void protocolFinishAndUploadInfo(Context context, boolean storagePermission) {
        ClusterSdk.updateDeviceInfoHeader(context, storagePermission); //保存设备信息
        DordaDexEngine.getEngineInstance().uploadInfo(); //上传设备信息
        ProtocolSequence.getInstance().protocolHandleFinish(); //进行下一流程
    }

}
