/*
 * Non-cancellable, frameless dialog that shows the bundled verification.html page in a WebView. It
 * registers JsBridge as "jsBridge" so the page can hand its result to native code. The dialog
 * window is sized from dimension resources in onResume. The back icon clears the WebView cache and
 * reloads the page from scratch. Layout, widget, style and dimension resources are all looked up
 * by name through CommonUtils.
 */
package com.dordadex.verification;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dordadex.utils.CommonUtils;

/**
 * 验证界面
 */
public class VerificationDialog extends DialogFragment {

    private ImageView iv_verification_layout_back ;
    private WebView verification_web_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog and its view are created, or it has no
        // effect.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // The back key and touches outside the dialog don't dismiss it.
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists only once the dialog is shown, so the size is applied here and skipped
        // when the window or activity is missing.
        if (getDialog().getWindow()!=null&&getActivity()!=null){
            getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                    CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_verification_obtain"), container);
        initView(view);
        return view;
    }

    private void initView(View v) {
        iv_verification_layout_back = (ImageView) v.findViewById(CommonUtils.getWidgetRes("iv_verification_layout_back"));
        verification_web_view = (WebView) v.findViewById(CommonUtils.getWidgetRes("verification_web_view"));
        WebSettings settings  = verification_web_view.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The page is always fetched fresh rather than from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        verification_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView; returning true keeps navigation from leaving
                // for an external browser.
                view.loadUrl(url);
                return true;
            }

        });
        settings.setJavaScriptEnabled(true);
        // The interface is added before loadUrl because it becomes visible to a page only from the
        // next load onward.
        verification_web_view.addJavascriptInterface(new JsBridge(),"jsBridge");
        verification_web_view.loadUrl("file:///android_asset/verification.html");

        //清除缓存并重新加载验证页面
        iv_verification_layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verification_web_view!=null){
                    // Passing true clears disk-cached files as well as memory, so the reload
                    // fetches a new challenge page.
                    verification_web_view.clearCache(true);
                    verification_web_view.loadUrl("file:///android_asset/verification.html");
                }
            }
        });
    }
}
