/*
 * One step in a chain of permission dialogs that ends the protocol sequence. Accepting on API 23
 * or later asks the system for storage write access and, whatever the answer, hands over to
 * SensorAgainDialog. Declining, or accepting on older versions, calls protocolFinishAndUploadInfo
 * and closes the dialog.
 */
package com.dordadex.ui.protocol;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.R;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.utils.CommonUtils;

/**
 * 存储权限步骤（接在 ConfirmAgainDialog 之后）: tv_ok 申请存储权限, 结果出来后接 SensorAgainDialog;
 * tv_no 不再申请, 直接结束协议序列。
 */
public class StorageAgainDialog extends DialogFragment {
    /**
     * Request code checked in onRequestPermissionsResult to tell this request apart from others
     * routed to the fragment.
     */
    private static final int RC = 1;
    private View llContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ProtocolDialogTheme);
        // Not cancelable, so the back key cannot skip the step without a choice.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.jz_publication_dialog_storage_again, container, false);
        llContainer = rootView.findViewById(R.id.ll_container);
        rootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Requested through the fragment, so the result comes back to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC);
                    // Hides the content while the system prompt is up; the fragment itself must
                    // stay attached to receive the result.
                    llContainer.setVisibility(View.GONE);
                } else {
                    // Before API 23 storage access is granted at install time, so there is nothing
                    // to request and the sequence ends here.
                    protocolFinishAndUploadInfo(getActivity());
                    dismissAllowingStateLoss();
                }
            }
        });
        rootView.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                protocolFinishAndUploadInfo(getActivity());
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips sizing when the dialog has no window or the fragment is detached.
        if (getDialog().getWindow() == null || getActivity() == null) return;
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC) {
            //无论是否授予都继续下一步: 传感器权限, 由它结束协议序列
            SensorAgainDialog sensorAgainDialog = new SensorAgainDialog();
            // Uses the activity's fragment manager, and shows the next dialog before this one is
            // dismissed.
            sensorAgainDialog.show(getActivity().getFragmentManager(), SensorAgainDialog.class.getSimpleName());
            dismissAllowingStateLoss();
        }
    }

    private static void protocolFinishAndUploadInfo(Context context) {
        // Reads the phone-state permission as it stands at this moment and passes the result along
        // with the device info update.
        boolean isPhoneStatePermissionGranted = context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        ClusterSdk.updateDeviceInfoHeader(context, isPhoneStatePermissionGranted);
        DordaDexEngine.getEngineInstance().uploadInfo();
        // Ending the sequence comes last, after the info upload has been started, so waiting tasks
        // run after that.
        ProtocolSequence.getInstance().protocolHandleFinish();//协议消息序列 -> 操作结束
    }
}
