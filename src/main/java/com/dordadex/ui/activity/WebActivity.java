/*
 * Opens the page named by the "page" extra in an in-app WebView, with the game id appended.
 */
package com.dordadex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.Utils;

/**
 * 客服、公告页面。extra "page" 以 "gid=" 结尾，补上游戏 id 后打开
 */
public class WebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CommonUtils.getLayoutRes("activity_web"));
        webView = (WebView) findViewById(CommonUtils.getWidgetRes("wv_web"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Plain string concatenation: for example, a page ending in "gid=" with game id 12 gives
        // "...gid=12".
        webView.loadUrl(getIntent().getStringExtra("page") + Utils.getGameId());
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and closes the activity only when there
        // is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
