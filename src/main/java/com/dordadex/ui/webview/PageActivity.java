/*
 * Shows a web page full screen in its own activity. start packs the address and a server-given
 * orientation code into the launching intent. onCreate reads them back, locks the orientation,
 * inflates the layout found by name and loads the page. Back presses walk the page history before
 * the activity closes.
 */
package com.dordadex.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordadex.utils.CommonUtils;

/**
 * 以整页打开网页。orientation 为服务端的显示方式：1 横屏，2 竖屏，其他不变
 */
public class PageActivity extends Activity {

    private static final String KEY_URL = "url";
    private static final String KEY_ORIENTATION = "orientation";

    private WebView webView;

    public static void start(Activity activity, String url, int orientation) {
        Intent intent = new Intent(activity, PageActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_ORIENTATION, orientation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, and like any code other than 1 or 2 it leaves the
        // orientation unchanged.
        int orientation = getIntent().getIntExtra(KEY_ORIENTATION, 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(CommonUtils.getLayoutRes("activity_web"));
        webView = (WebView) findViewById(CommonUtils.getWidgetRes("wv_web"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Going back through the page history first means the activity only closes once the first
        // loaded page is showing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
