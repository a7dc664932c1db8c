/*
 * Bridges JavaScript in a WebView to native actions. The @JavascriptInterface methods are called
 * on a background thread, not the main thread, so UI work is posted to mainHandler on the main
 * looper. Menu calls map to Menu values passed to the OnMenuClickListener, and download calls go
 * to the Callback or to Downloader. Data requests answer by calling a named page function through
 * callJsMethod. The WebView is held weakly, and every path that needs it returns quietly when it
 * is gone or was never given.
 */
package com.dordadex.ui.menu;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.Convert;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.http.update.bean.PlatformId;
import com.dordadex.task.PlayEventReporterTask;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.view.floatview.FloatPopup;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: JavaScript 调用的 Android 代码
 */
public class AndroidToJs {

    private final static String TAG = "AndroidToJs";

    /**
     * Which constructor ran decides which fields are set. Callback-only and no-argument instances
     * have no WebView, so getAideInfoFunction, getLastTimeApi and the detail views do nothing for
     * them. Only the listener constructor sets clickListener.
     */
    private Callback callback;
    private OnMenuClickListener clickListener;
    private WeakReference<WebView> webViewWeakReference;
    private Handler mainHandler;

    public interface Callback {
        void call(String fileName, String url);
    }

    public interface OnMenuClickListener {
        /**
         * 选择菜单
         * @param menu {@link Menu}
         */
        void onClick(Menu menu);
    }

    public AndroidToJs(Callback callback) {
        this.callback = callback;
        initMainHandler();
    }

    public AndroidToJs() {
        initMainHandler();
    }

    public AndroidToJs(WebView webView, Callback callback) {
        this.callback = callback;
        this.webViewWeakReference = new WeakReference<>(webView);
        initMainHandler();
    }

    public AndroidToJs(WebView webView, OnMenuClickListener listener) {
        this.clickListener = listener;
        this.webViewWeakReference = new WeakReference<>(webView);
        initMainHandler();
    }

    private void initMainHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 下载 apk
     * @param data {@link DownloadApk}
     */
    @JavascriptInterface
    public void apkDownloadFunction(String data) {
        // The JSON's download_url must end in .apk, and any other URL is ignored with no reply.
        // When a Callback exists it gets the title as the file name plus the URL; otherwise the
        // download runs in the SDK's current activity.
        DownloadApk apk = Convert.fromJson(data, DownloadApk.class);
        String url = apk.getDownload_url();
        String fileName = apk.getTitle();
        if(url.endsWith(".apk")) {
            if (callback != null) {
                callback.call(fileName, url);
            } else {
                // H5助手面板没有 callback：在当前游戏页面下载并安装
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = SdkHelper.getInstance().getActivity();
                        // Unregistering first means this path never leaves more than one
                        // completion receiver registered, and the one left is bound to the current
                        // activity, before the new download starts.
                        Downloader.getInstance().unregisterDownloadReceiver();
                        Downloader.getInstance().registerDownloadReceiver(activity);
                        Downloader.getInstance().setDownloadUrlAndTitle(url, fileName);
                        Downloader.getInstance().download(activity);
                    }
                });
            }
        }
    }

    /**
     *获取H5的Header
     */
    @JavascriptInterface
    public void getAideInfoFunction() {
        if(webViewWeakReference != null) {
            WebView webView = webViewWeakReference.get();
            if(webView != null) {
                // The reply carries the platform token, URL-encoded device info built from the
                // saved header JSON, and the zone and game ids. Without a platformId, nothing is
                // sent back to the page.
                String token = DataManager.getInstance().platformToken.getPlatformToken();
                String headerJson = SPUtils.getString(webView.getContext(), "KEY_ANDROID_Q_HEADER");
                AndroidQ headerBean = new Gson().fromJson(headerJson, AndroidQ.class);
                String headerInfo = DeviceUtils.getDeviceInfoJson(webView.getContext(), headerBean,null);
                headerInfo = CommonUtils.urlEncode(headerInfo, "utf-8");

                PlatformId platformId = DataManager.getInstance().platformId;
                if(platformId == null) {
                    Log.e(TAG, "platformId is null");
                    return;
                }
                String zoneId = platformId.getPlatform_zone_id();
                String gameId = platformId.getPlatform_game_id();
                JSONObject object = new JSONObject();
                try {
                    object.put("token", token);
                    object.put("headers_info", headerInfo);
                    object.put("zone_slug", zoneId);
                    object.put("game_slug", gameId);
                } catch (JSONException e) {
                    // A JSONException is only logged, so the page still receives whatever fields
                    // were put before the failure.
                    e.printStackTrace();
                }
               callJsMethod(webView, "setAideInfoFunction", object.toString());
            }
        }
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void switchAccount() {

        // This and the other menu methods post to the main thread because the listener starts
        // activities and changes views. Without a listener the call is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (clickListener != null) {
                    clickListener.onClick(Menu.SWITCH_ACCOUNT);
                }
            }
        });
    }

    /**
     * 前去绑定手机
     */
    @JavascriptInterface
    public void bindPhone() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (clickListener != null) {
                    clickListener.onClick(Menu.BIND_PHONE);
                }
            }
        });
    }

    /**
     * 前去修改手机号
     */
    @JavascriptInterface
    public void modifyPhone() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (clickListener != null) {
                    clickListener.onClick(Menu.MODIFY_PHONE);
                }
            }
        });
    }

    /**
     * 前去修改密码
     */
    @JavascriptInterface
    public void modifyPwd() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (clickListener != null) {
                    clickListener.onClick(Menu.MODIFY_PWD);
                }
            }
        });
    }

    /**
     * 前去实名验证
     */
    @JavascriptInterface
    public void identify() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (clickListener != null) {
                    clickListener.onClick(Menu.IDENTIFY);
                }
            }
        });
    }

    /**
     * 关闭 H5 辅助界面（在 H5 js 代码中调用）
     */
    @JavascriptInterface
    public void closeH5Assistant() {

       mainHandler.post(new Runnable() {
           @Override
           public void run() {

               FloatPopup.getInstance().hideH5Assistant();
           }
       });
    }

    /**
     * 查看详情
     * @param slug 详情地址，会附加 token 参数
     */
    @JavascriptInterface
    public void viewDetail(String slug) {

        // The "Bearer " prefix is stripped and the token is appended as a parameter. For example,
        // token "Bearer abc" with slug "page?id=1" gives "page?id=1&token=abc". The slug needs an
        // existing query string for the appended & to form a valid parameter.
        String token = DataManager.getInstance().platformToken.getPlatformToken();
        token = token.replace("Bearer ", "");
        String detailUrl = slug + "&token=" + token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The WebView is only checked for being alive. The detail page opens in a
                // FloatPopup web view with fixed arguments, not inside this WebView.
                if (webViewWeakReference != null) {
                    WebView webView = webViewWeakReference.get();
                    if (webView != null) {
                        FloatPopup.getInstance()
                                .showWebView(2,90, 90, detailUrl);
                    }
                }
            }
        });

    }

    /**
     * 微信详情弹窗
     * @param detailUrl 详情地址
     */
    @JavascriptInterface
    public void wxViewDetail(String detailUrl) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webViewWeakReference != null) {
                    WebView webView = webViewWeakReference.get();
                    if (webView != null) {
                        FloatPopup.getInstance()
                                .wxShowWebView(2,120, 120, detailUrl);
                    }
                }
            }
        });
    }

    /**
     * 微信客服
     * @param wxUrl 跳转地址
     */
    @JavascriptInterface
    public void WxCustomerService(String wxUrl) {

        // Opens the link with ACTION_VIEW only when the package checked by isWeChatInstalled is
        // present. A null link is ignored, and a missing package shows a toast instead.
        if(isWeChatInstalled(ClusterSdk.getActivity)){
            if (wxUrl != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wxUrl));
                SdkHelper.getInstance().getActivity().startActivity(intent);
            }
        }else {
            CommonUtils.showToast(ClusterSdk.getActivity, "未安装微信，请先安装微信后重试。");
        }
    }
    /**
     * 查看下载记录
     */
    @JavascriptInterface
    public void DownloadProvider() {

        // FLAG_ACTIVITY_NEW_TASK is required because the downloads screen is started from the
        // application context rather than from an Activity.
        Intent intent = new Intent();
        intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DordaDexEngine.getEngineInstance().getMyapplication().startActivity(intent);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * is turned into false.
     */
    public boolean isWeChatInstalled(Context context) {
        PackageManager pm=context.getPackageManager();
        try {
            pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

    /**
     * 获取上次执行时间
     */
    @JavascriptInterface
    public void getLastTimeApi() {
        if (webViewWeakReference != null) {
            WebView webView = webViewWeakReference.get();
            if (webView != null) {
                // Sends the last execute timestamp of PlayEventReporterTask, as decimal text, to
                // the page function setLastTimeApi.
                callJsMethod(webView, "setLastTimeApi",String.valueOf(PlayEventReporterTask.getInstance().getExecuteTimestamp()));
            }
        }
    }

    /**
     * 执行 js 方法
     * @param methodName js 方法名
     * @param jsonParams 方法参数
     */
    public void callJsMethod(final WebView webView, final String methodName, String jsonParams) {

        // Builds "javascript:name(params)" and runs it on the main thread, for example
        // "javascript:setLastTimeApi(12345)". The params are inserted raw, so they must already be
        // valid as a JavaScript argument. KITKAT and later use evaluateJavascript and ignore the
        // result; older versions fall back to loadUrl.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                String js = String.format("javascript:%s(%s)", methodName, jsonParams);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    webView.loadUrl(js);
                }
            }
        });
    }
}
