/*
 * Decides whether the permission explanation is needed by checking three runtime permissions for
 * the current process.
 */
package com.dordadex.ui.protocol.explanation.explanation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限说明: 只用到 needShow
 */
public class PermissionExplanationDialog {

    /**
     * ClusterSdk.needShow 申请的三项权限中有未授予的时为 true
     */
    public static boolean needShow(Activity activity) {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BODY_SENSORS};
        for (String permission : permissions) {
            // Returns at the first permission not granted. For example, phone state and storage
            // granted but body sensors not gives true; false comes only when all three are
            // granted.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
