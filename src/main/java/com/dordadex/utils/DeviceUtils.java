/*
 * Builds device identity for requests. The device id is the lowercase hex MD5 of ANDROID_ID, or of
 * model plus brand when ANDROID_ID is null. getDeviceInfoJson puts that id into one JSON string
 * with the optional IMEI, the advertising ids, and the build, OS, SDK and app version fields. The
 * three-argument overload reports the phone-state permission as not granted.
 */
package com.dordadex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.dordadex.http.update.bean.AndroidQ;
import com.google.gson.JsonObject;

import java.security.MessageDigest;

public class DeviceUtils {
    public static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    /**
     * 设备唯一标识: ANDROID_ID 的 MD5
     */
    public static String getUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null, model and brand are joined instead, so every device of that
        // model then gets the same id.
        return toMD5(androidId == null ? Build.MODEL + Build.BRAND : androidId);
    }

    /**
     * @return 小写十六进制 MD5
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so %02x always gives two
                // digits: byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java platforms must provide both MD5 and UTF-8, so the checked exception is rethrown
            // unchecked instead of declared.
            throw new IllegalStateException(e);
        }
    }

    public static String getDeviceInfoJson(Context context, AndroidQ androidQ, String imei) {
        return getDeviceInfoJson(context, androidQ, imei, false);
    }

    /**
     * 请求头 Info 里的设备信息
     *
     * @param imei         may be null
     * @param isPermission whether READ_PHONE_STATE is granted
     */
    public static String getDeviceInfoJson(Context context, AndroidQ androidQ, String imei, boolean isPermission) {
        JsonObject json = new JsonObject();
        json.addProperty("device_id", getUniqueId(context));
        // Missing values are sent as empty strings, so every key is present in the JSON.
        json.addProperty("imei", imei == null ? "" : imei);
        json.addProperty("oaid", androidQ == null ? "" : androidQ.getOaid());
        json.addProperty("aaid", androidQ == null ? "" : androidQ.getAaid());
        json.addProperty("vaid", androidQ == null ? "" : androidQ.getVaid());
        json.addProperty("brand", Build.BRAND);
        json.addProperty("model", Build.MODEL);
        json.addProperty("os", "android");
        json.addProperty("os_version", Build.VERSION.RELEASE);
        json.addProperty("sdk_version", SDK_VERSION);
        json.addProperty("package_name", context.getPackageName());
        try {
            // Looks up this app's own package info. If that throws, app_version is sent empty and
            // the rest of the payload is still built.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.addProperty("app_version", info.versionName);
        } catch (Exception e) {
            json.addProperty("app_version", "");
        }
        json.addProperty("permission", isPermission);
        return json.toString();
    }
}
