// Stand-in for the MSA device-identifier SDK's MdidSdkHelper (com.bun.miitmdid.core), which no
// registry serves. InitCert accepts a PEM certificate text (anything else fails, and InitSdk then
// answers 1008616). InitSdk derives the ids from this device's ANDROID_ID and the app's package
// name, answers the listener before returning and returns 1008610 (sync result); without an
// ANDROID_ID it returns 1008612 (device not supported) and does not call the listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final String TAG = "MsaStandIn";

    public static final int SDK_VERSION_CODE = 20230516;

    private static boolean certInit;

    public static boolean InitCert(Context context, String cert) {
        certInit = cert != null && cert.contains("-----BEGIN ");
        return certInit;
    }

    public static void setGlobalTimeout(long timeoutMs) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean oaidFlag, boolean vaidFlag,
                              boolean aaidFlag, IIdentifierListener listener) {
        if (!certInit) {
            return 1008616;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return 1008612;
        }
        String pkg = context.getPackageName();
        final String oaid = oaidFlag ? derive("oaid", androidId) : "";
        final String vaid = vaidFlag ? derive("vaid", androidId + pkg) : "";
        final String aaid = aaidFlag ? derive("aaid", androidId + pkg) : "";
        if (isLogOn) {
            Log.d(TAG, "InitSdk oaid=" + oaid + " vaid=" + vaid + " aaid=" + aaid);
        }
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return 1008610;
    }

    private static String derive(String kind, String source) {
        return UUID.nameUUIDFromBytes((kind + ":" + source).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
