/*
 * Fetches device advertising identifiers through MdidSdkHelper and passes them to ClusterSdk. The
 * constructor checks the CPU ABI and loads the native library. getDeviceIds(Context) then obtains
 * a certificate, which is cached in SPDialog preferences and fetched from the server when missing
 * or close to expiry, and hands it to the five-argument getDeviceIds. That method initialises the
 * certificate and the SDK and branches on the returned code, while onSupport, as the
 * IIdentifierListener callback, reads the ids and uploads them. The static start and end
 * timestamps are shared by all instances and are used only in a timing log.
 */
package com.cybefen.channel.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.cybefen.clustersdk.ClusterSdk;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.ui.protocol.SPDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 获取设备标识（OAID等）的辅助类
 */
public class DemoHelper implements IIdentifierListener {

    // 当SDK版本升级时，记录版本号便于客户应用dlopen对应版本SO库
    public static final int HELPER_VERSION_CODE = 20230516;

    public static final String TAG = "DemoHelpers";

    // 证书初始化
    private boolean isCertInit = false;

    // 判断是否是支持的架构
    private boolean isArchSupport = false;

    public boolean isSDKLogOn = true;

    /**
     * System.nanoTime stamps, not wall-clock time; static, so every instance shares them.
     */
    public static long startTimeMillis;
    public static long endTimeMillis;

    public DemoHelper() {
        // 使用msaoaidsec做安全加固
        //如果要使用msaoaid的动态库，loadLibrary函数负责加载动态库
        loadLibrary("msaoaidsec");
        // isArchSupport has just been set by loadLibrary, so the version check runs only on
        // non-x86 devices.
        if (isArchSupport) {
            if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
                String warningMsg = "SDK version not match.";
                Log.w(TAG,
                        warningMsg);
            }
        }
    }


    public void getDeviceIds(Context context) {

        String cert_content;
        String expired_at = SPDialog.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "expired_at");
        // With no stored expiry, the refresh check is skipped and only the Init_cert_content flag
        // decides whether to fetch.
        if (expired_at != null && !expired_at.isEmpty()) {

            //1.解析证书过期时间
            SimpleDateFormat current_time_Dto_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            Date date = null;

            try {
                date = current_time_Dto_format.parse(expired_at);
                //2.年
                SimpleDateFormat year_Dto_format = new SimpleDateFormat("yyyy", Locale.getDefault());
                // Formatting the parsed date back out gives its year, month and day as ints for
                // Get_current_time.
                int year = Integer.parseInt(year_Dto_format.format(date));
                //3.月
                SimpleDateFormat Month_Dto_format = new SimpleDateFormat("MM", Locale.getDefault());
                int Month = Integer.parseInt(Month_Dto_format.format(date));
                //4.日
                SimpleDateFormat day_Dto_format = new SimpleDateFormat("dd", Locale.getDefault());
                int day = Integer.parseInt(day_Dto_format.format(date));

                // Get_current_time returns whole days left. An expiry less than two days away, or
                // already past (a negative count), clears the flag and forces a fetch below; one
                // three days away gives 3 and keeps the cached certificate.
                long time_difference = Get_current_time(year, Month, day);

                // 证书即将过期时重新获取
                if (time_difference < 2) {
                    SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "Init_cert_content", false);
                }

            } catch (ParseException e) {
                // An unparseable expiry is only logged, and the cached certificate state stays as
                // it was.
                e.printStackTrace();
            }

        }

        // The fetch is asynchronous, and ids are requested only after onSuccess has stored the
        // certificate.
        if (!SPDialog.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "Init_cert_content")) {

            HttpManager.getCertificate(new JsonCallback<LzyResponse<CertificateBase>>() {
                @Override
                public void onSuccess(Response<LzyResponse<CertificateBase>> response) {

                    CertificateBase certificateBase = response.body().data;

                    // The flag, certificate and expiry are saved before use, so the next call can
                    // take the cached branch.
                    SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "Init_cert_content", true);
                    SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "cert_content", certificateBase.getCert_content());
                    SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "expired_at", certificateBase.getExpired_at());
                    getDeviceIds(context, true, false, true, certificateBase.getCert_content());

                    endTimeMillis = System.nanoTime();

                }

                @Override
                public void onError(String errorMsg, int requestCode) {
                    super.onError(errorMsg, requestCode);

                    // Clearing the flag makes the next call retry the fetch; no ids are requested
                    // after this failure.
                    SPDialog.put(DordaDexEngine.getEngineInstance().getMyapplication(), "Init_cert_content", false);
                }
            });
        } else {
            cert_content = SPDialog.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "cert_content");
            getDeviceIds(context, true, false, true, cert_content);

            endTimeMillis = System.nanoTime();
        }

    }

    /**
     * 获取设备标识码
     */
    public void getDeviceIds(Context context, boolean oaidFlag, boolean vaidFlag, boolean aaidFlag, final String cert_content) {

        int errCode;
        // Errors thrown by the SDK are caught here, so a failure only leaves isCertInit false and
        // logs a warning; the id request still goes ahead.
        if (!isCertInit) {
            try {  //最先开始获取证书到后一秒结束算总耗时
                startTimeMillis = System.nanoTime();
                isCertInit = MdidSdkHelper.InitCert(context, cert_content);
            } catch (Error e) {
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }
        try {
            // Sets a 5000 ms timeout for the SDK's id lookup; an Error here is logged and ignored.
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, oaidFlag, vaidFlag, aaidFlag, this);
        } catch (Error e) {
            e.printStackTrace();
            // 0 matches none of the known codes, so this path ends at the unknown-code warning.
            errCode = 0;
        } finally {
            // Logs the difference of the two shared timestamps, so endTimeMillis may still hold
            // the value from an earlier run.
            Log.d(TAG, "Time Consume:" + (endTimeMillis - startTimeMillis));
        }

        // Each failure code below passes this fresh supplier to onSupport, so ClusterSdk still
        // gets an upload when no ids are available.
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            String errLog = "cert not init or check not pass";
            Log.w(TAG, errLog);
            onSupport(idSupplier);
            return;
        }
        if (errCode == 1008612) {
            String errLog = "device not supported";
            Log.w(TAG, errLog);
            onSupport(idSupplier);
            return;
        }
        if (errCode == 1008613) {
            String errLog = "failed to load config file";
            Log.w(TAG, errLog);
            onSupport(idSupplier);
            return;
        }
        if (errCode == 1008611) {
            String errLog = "manufacturer not supported";
            Log.w(TAG, errLog);
            onSupport(idSupplier);
            return;
        }
        if (errCode == 1008615) {
            String errLog = "sdk call error";
            Log.w(TAG, errLog);
            onSupport(idSupplier);
            return;
        }
        if (errCode == 1008614) {
            // For the delayed result, the device-info header and ChannelHelper.startApp run now on
            // Android Q and later, using the READ_PHONE_STATE check; the ids come later through
            // this listener.
            boolean checkPermission = ContextCompat
                    .checkSelfPermission(ClusterSdk.getActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ClusterSdk.updateDeviceInfoHeader(ClusterSdk.getActivity, checkPermission);
                ChannelHelper.getInstance().startApp(checkPermission);
            }

            String warnLog = "result delay (async)";
            Log.i(TAG, warnLog);
            return;
        }
        if (errCode == 1008610) {
            String warnLog = "result ok (sync)";
            Log.i(TAG, warnLog);
            return;
        }
        String errLog = "getDeviceIds: unknown code: " + errCode;
        Log.w(TAG, errLog);
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier returns before any upload.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        String oaid = null;
        String vaid = null;
        String aaid = null;
        boolean isSupport = false;
        boolean isLimited = false;
        // The ids are read only on supported architectures; otherwise null ids and false flags are
        // uploaded with isArchSupport false.
        if (isArchSupport) {
            isSupport = idSupplier.isSupported();
            isLimited = idSupplier.isLimited();
            oaid = idSupplier.getOAID();
            vaid = idSupplier.getVAID();
            aaid = idSupplier.getAAID();
        }
        ClusterSdk.uploadDeviceInfo(isArchSupport, oaid, aaid, vaid);

        StringBuilder builder = new StringBuilder();

        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("limit: ").append(isLimited ? "true" : "false").append("\n");
        builder.append("Is arch Support: ").append(isArchSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");

        String idsStr = builder.toString();

        Log.d(TAG, "onSupport: ids: \n" + idsStr);

        // Marks the end of id retrieval for the timing log.
        endTimeMillis = System.nanoTime();

    }

    /**
     * 从 assets 目录读取 pem 证书文件内容
     *
     * @param context
     * @return 文件内容，读取失败时返回空字符串
     */
    public static String loadPemFromAssetFile(Context context, String assetName) {
        // Try-with-resources closes both readers. Each line gets a trailing '\n', so line endings
        // come out as '\n' and the result ends with one.
        try (InputStream in = context.getAssets().open(assetName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in))) {

            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * 检查是否支持当前设备，加载相应的 so 库
     * 默认不支持
     */
    public String loadLibrary(String libName) {
        try {
            // SystemProperties is a hidden platform class reached by reflection; get returns the
            // primary ABI, and the contains check matches both x86 and x86_64. Any Throwable
            // leaves isArchSupport as it was, which is false on the first call.
            Class<?> libLoader = Class.forName("android.os.SystemProperties");
            Method method = libLoader.getMethod("get", String.class, String.class);
            String arch = (String) method.invoke(libLoader, "ro.product.cpu.abi", "");
            if (arch.contains("x86")) {
                isArchSupport = false;
            } else {
                isArchSupport = true;
                System.loadLibrary(libName);
            }
        } catch (Throwable ignore) {
        }
        // The returned text only labels the result; the constructor ignores it.
        if (!isArchSupport) {
            return "Arch: x86\n";
        }

        return "Arch: Not x86";
    }


    /**
     * Returns the days from now until the given date. The month is 1-based and converted to
     * Calendar's 0-based form, and calendar2 keeps the current time of day, so the difference is
     * whole days. toDays truncates toward zero, giving 1 for tomorrow, 0 for today and -1 for
     * yesterday.
     */
    public long Get_current_time(int year1, int month1, int day1) {
//        获取当前日期
        Calendar calendar1 = Calendar.getInstance();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(year1, month1 - 1, day1);
        long diff = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();
        return TimeUnit.MILLISECONDS.toDays(diff);
    }

}
