/*
 * Hosts the assistant web page: a WebView with JavaScript and DOM storage enabled, a progress bar,
 * and an error panel with a refresh button. initView exposes an AndroidToJs bridge named
 * MLAndroid. Its menu choices either log the user out and hide the assistant, or open
 * SdkUserCenterActivity with a "load" extra that names the page. loadUrl records the page host;
 * links over http or https to that same host stay in the WebView, and anything else is handed to
 * the system.
 */
package com.dordadex.ui.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cybefen.clustersdk.R;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.user.UserUtils;
import com.dordadex.view.floatview.FloatPopup;

public class H5AssistantView extends FrameLayout {

    private WebView webView;
    private ProgressBar pb;
    private LinearLayout errorLayout;
    private Button freshBtn;
    // 助手页面自己的域名，只有它的页面在带 MLAndroid 的 WebView 中打开
    private String host;

    public H5AssistantView(Context context) {
        this(context, null);
    }

    public H5AssistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_h5_assistant, this);
        webView = findViewById(R.id.wv);
        pb = findViewById(R.id.pb);
        errorLayout = findViewById(R.id.error_layout);
        freshBtn = findViewById(R.id.fresh_btn);
        initView(context);
    }

    /**
     * Unlike the other two constructors, this one neither inflates the layout nor calls initView.
     */
    public H5AssistantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(final Context context) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The listener constructor is the only one that sets clickListener, so menu calls from
        // JavaScript reach this switch. One Intent is shared by all the page cases, and only its
        // "load" extra differs between them.
        webView.addJavascriptInterface(new AndroidToJs(webView, new AndroidToJs.OnMenuClickListener() {
            @Override
            public void onClick(Menu menu) {
                Intent intent = new Intent(context, SdkUserCenterActivity.class);
                switch (menu) {
                    // This case logs out, hides the assistant and clears the login-ok flag, and
                    // starts no activity.
                    case SWITCH_ACCOUNT:
                        // 退出登录
                        DordaDexEngine.getEngineInstance().sdklogout();
                        FloatPopup.getInstance().hideH5Assistant();
                        UserUtils.clearLoginOkState();
                        break;
                    case BIND_PHONE:
                        // 前往绑定手机
                        intent.putExtra("load", "bind_phone");
                        context.startActivity(intent);
                        break;
                    case MODIFY_PHONE:
                        // 前往修改手机号
                        intent.putExtra("load", "modify_phone");
                        context.startActivity(intent);
                        break;
                    case MODIFY_PWD:
                        // 前往修改密码
                        intent.putExtra("load", "modify_pwd");
                        context.startActivity(intent);
                        break;
                    case IDENTIFY:
                        // 前去实名认证
                        intent.putExtra("load", "modify_identify");
                        context.startActivity(intent);
                        break;
                }
            }
        }), "MLAndroid");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress update hides the error panel. From 1 to 99 the page is hidden
                // behind the progress bar, at 100 the page is shown, and a value of 0 changes
                // neither view.
                errorLayout.setVisibility(GONE);
                if (newProgress > 0 && newProgress < 100) {
                    webView.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                } else if (newProgress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The refresh listener is set when an error arrives. Calling reload retries the
                // page, and the next progress update hides the error panel again.
                webView.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                errorLayout.setVisibility(VISIBLE);
                freshBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.reload();
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;

                try {
                    // 其他域名的网页与自定义scheme一样交给系统打开
                    if (!url.startsWith("http://") && !url.startsWith("https://")
                            || !TextUtils.equals(Uri.parse(url).getHost(), host)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // Every exception is swallowed and the URL is blocked, but only
                    // ActivityNotFoundException shows the toast.
                    if (e instanceof ActivityNotFoundException) {
                        Toast.makeText(webView.getContext(),
                                "当前关注唤起失败，请直接搜索公众号名称，或扫描二维码关注", Toast.LENGTH_SHORT)
                                .show();
                    }
                    return true;//拦截自定义链接，但不跳转
                }
                // Same-host pages are loaded into this WebView explicitly, and returning true
                // tells the WebView the request has been handled.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void loadUrl(String url) {
        // The host is taken from the URL passed in, before loading starts, so later redirects and
        // links are judged against it.
        host = Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

}
