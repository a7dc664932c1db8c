/*
 * Full-screen WebView that shows the H5 helper URL from DataManager's initialization, and closes
 * at once when that data is absent. Links on the helper's own host stay in the WebView, and other
 * links go to the system. The page can call the MLAndroid bridge to start an apk download through
 * the shared Downloader, whose receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dordadex.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybefen.clustersdk.DataManager;
import com.dordadex.ui.menu.AndroidToJs;
import com.dordadex.ui.menu.Downloader;
import com.dordadex.utils.CommonUtils;

/**
 * 活动中心：整页打开H5助手页面，页面里的 apk 通过 Downloader 下载安装
 */
public class ActiveCenterActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards the later getH5_helper() reads, including the one inside
        // shouldOverrideUrlLoading.
        if (DataManager.getInstance().initialization == null || DataManager.getInstance().initialization.getH5_helper() == null) {
            finish();
            return;
        }
        setContentView(CommonUtils.getLayoutRes("activity_web"));
        webView = (WebView) findViewById(CommonUtils.getWidgetRes("wv_web"));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the page to reach the MLAndroid bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 只有助手页面自己域名的网页在带 MLAndroid 的 WebView 中打开，其他交给系统打开
                if (TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(DataManager.getInstance().initialization.getH5_helper().getHelper_url()).getHost())) {
                    // false lets the WebView load the URL itself. Hosts are compared exactly, so a
                    // subdomain counts as a different host.
                    return false;
                }
                try {
                    // Any other URL, including a non-http scheme, goes to whatever app handles
                    // ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // If no app can handle it, the click is dropped.
                    e.printStackTrace();
                }
                // true stops the WebView from also loading the URL.
                return true;
            }
        });
        webView.addJavascriptInterface(new AndroidToJs(webView, new AndroidToJs.Callback() {
            @Override
            public void call(final String fileName, final String url) {
                // The WebView calls bridge methods on a background thread, so the download is
                // started on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Downloader.getInstance().setDownloadUrlAndTitle(url, fileName);
                        Downloader.getInstance().download(ActiveCenterActivity.this);
                    }
                });
            }
        }), "MLAndroid");
        // Registered before the page loads, so downloads started from it happen while the receiver
        // is registered.
        Downloader.getInstance().registerDownloadReceiver(this);
        webView.loadUrl(DataManager.getInstance().initialization.getH5_helper().getHelper_url());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Downloader.getInstance().unregisterDownloadReceiver();
    }

    @Override
    public void onBackPressed() {
        // webView is still null when onCreate returned early, and back then simply closes the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
