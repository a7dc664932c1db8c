/*
 * Keeps the page dialog's web view but sends every link that is not http or https to the system
 * instead of loading it in place.
 */
package com.dordadex.ui.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordadex.utils.CommonUtils;

/**
 * 微信详情弹窗：与 PageDialog 相同，非 http(s) 链接（如 weixin://）交给系统打开
 */
public class WxDialog extends PageDialog {

    @Override
    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null and web links return false, so the WebView loads them itself. Any other
                // scheme becomes an ACTION_VIEW intent, with a toast when no app can open it, and
                // returning true stops the WebView from trying.
                if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    CommonUtils.showToast(view.getContext(), "未安装微信，请先安装微信后重试。");
                }
                return true;
            }
        };
    }
}
