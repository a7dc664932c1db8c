/*
 * Singleton that overlays a payment web page (ML_API_HOST + "#/sponsor") on a given ViewGroup and
 * exchanges data with it through a JsBridge. initAndLoad inflates an overlay, sizes the
 * BridgeWebView and enables JavaScript and storage. It then registers the getHeaders, getSign and
 * closeTransactionPage handlers, loads the page and sends Alipay and WeChat scheme links to
 * outside apps. getHeaders and getSign answer only while the web view sits on the base URL's
 * scheme, host and port. The passed progress dialog is dismissed either once headers are delivered
 * or when loading reaches 100 percent.
 */
package com.dordadex.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.Utils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebView {

    /**
     * Url
     */
    private String URL;
    /**
     * Keys read from the JSON that the page sends to getSign.
     */
    private static final String PAY_TYPE = "fs_type";
    private static final String PAY_ORDER = "fs_number";
    private static final String PAY_SIGN = "sign";

    /**
     * Private so the only instance comes from PayWebViewHolder.
     */
    private PayWebView() {
        URL = HttpConstants.ML_API_HOST + "#/sponsor";
    }

    /**
     * Holder idiom: the instance is created when PayWebViewHolder is first initialized, on the
     * first call here, and JVM class initialization creates it once.
     */
    public static PayWebView getInstance() {
        return PayWebViewHolder.instance;
    }

    /**
     * Overwritten on each initAndLoad call, so the callbacks dismiss the dialog from the latest
     * call.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds only the most recently inflated overlay; each initAndLoad call adds a new one.
     */
    public View container;

    /**
     * 初始化web
     *
     * @param goodsName 商品名称
     */
    public void initAndLoad(final ViewGroup rootView, final String order, final String amount,
                            final String goodsName, boolean isPay, final ProgressDialog progressDialog) {
        final Context context = rootView.getContext();
        this.progressDialog = progressDialog;
        // Inflated with no parent, so its size comes from the layout params given to addView
        // below.
        container = (ViewGroup) LayoutInflater.from(context).inflate(CommonUtils.getLayoutRes("layout_pay_web_view"), null);
        // Tapping the overlay closes it; the indexOfChild check ensures it is still attached to
        // rootView.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rootView.indexOfChild(PayWebView.this.container) != -1) {
                    rootView.removeView(PayWebView.this.container);
                }
            }
        });
        // When not paying, the overlay is still added and the page still loads; it is only hidden.
        if (!isPay) {
            container.setVisibility(View.INVISIBLE);
        }
        rootView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final BridgeWebView payWebView = container.findViewById(CommonUtils.getWidgetRes("pay_web_view"));
        //设置宽度 高度
        FrameLayout.LayoutParams rl;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Portrait height is derived from the already scaled width. For example, a width of 1080
        // gives 972 by 874. In landscape, a height of 1080 gives 864 tall by 1036 wide.
        if (isPortrait) {
            screenWidth = (int) (screenWidth * 0.9);
            screenHeight = (int) (screenWidth * 0.9);
        } else {
            screenHeight = (int) (screenHeight * 0.8);
            screenWidth = (int) (screenHeight * 1.2);
        }
        rl = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        rl.gravity = Gravity.CENTER;


        payWebView.setLayoutParams(rl);
        //设置 属性
        WebSettings webSettings = payWebView.getSettings();
        // JavaScript must be on for the bridge handlers to be called.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置是否应用程序能够使用其 DOM 存储 API设置.这些API是难以使用，因此默认情况下是禁用的。 设置为true
        // 以启用。
        webSettings.setDomStorageEnabled(true);
        // 应用此值来响应应用程序缓存超出或达到此Web的缓存配额storage.The 默认限制为4mb。要做这个大小只能是大于0的合理的值
        // 增加限制的影响。
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置应用程序缓存API应运用的路径。 必须设置路径适合应用缓存工作。
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 指示应用缓存是否启用
        webSettings.setAppCacheEnabled(true);
        //把handler 注册给一个名字
        payWebView.registerHandler("getHeaders", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Off the pay origin the handler returns without calling back, so the page gets no
                // reply.
                if (!isPayPageLoaded(payWebView)) {
                    return;
                }
                String authorization = UserUtils.getAuth();
                String androidQ = SPUtils.getString(context, "KEY_ANDROID_Q_HEADER");
                AndroidQ androidQModel = new Gson().fromJson(androidQ, AndroidQ.class);
                String deviceInfo = DeviceUtils.getDeviceInfoJson(context, androidQModel, null);
                // Device info is URL-encoded twice, so the page must decode it twice.
                String header = CommonUtils.urlEncode(CommonUtils.urlEncode(deviceInfo, "UTF-8"), "UTF-8");

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("Authorization", authorization);
                jsonObject.addProperty("Header", header);
                jsonObject.addProperty("TransactionNumber", order);
                jsonObject.addProperty("TransactionValue", amount);
                jsonObject.addProperty("TransactionName", goodsName);
                function.onCallBack(jsonObject.toString());
                // Headers are the last thing the page waits for, so the progress dialog can close
                // here even before load reaches 100.
                if (PayWebView.this.progressDialog != null && PayWebView.this.progressDialog.isShowing()) {
                    PayWebView.this.progressDialog.dismiss();
                }
            }
        });

        payWebView.registerHandler("getSign", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!isPayPageLoaded(payWebView)) {
                    return;
                }
                // A missing fs_type or fs_number throws JSONException, which is only logged, so no
                // signature is returned.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JsonObject json = new JsonObject();
                    // TreeMap keeps the keys sorted (fs_number before fs_type), giving
                    // encryptPaySign a fixed key order.
                    TreeMap<String, String> treeMap = new TreeMap<>();
                    json.addProperty("fs_type", jsonObject.getString(PAY_TYPE));
                    treeMap.put("fs_type", jsonObject.getString(PAY_TYPE));
                    json.addProperty("fs_number", jsonObject.getString(PAY_ORDER));
                    treeMap.put("fs_number", jsonObject.getString(PAY_ORDER));
                    String signature = Utils.encryptPaySign(treeMap);
                    json.addProperty("sign", signature);
                    function.onCallBack(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Unlike the other two handlers, closing is not restricted to the pay origin.
        payWebView.registerHandler("closeTransactionPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (rootView.indexOfChild(PayWebView.this.container) != -1) {
                    rootView.removeView(PayWebView.this.container);
                }
            }
        });

        payWebView.loadUrl(URL);

        // Subclasses BridgeWebViewClient so that links not handled here still reach the bridge's
        // own handling.
        payWebView.setWebViewClient(new BridgeWebViewClient(payWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "alipay" prefix also covers "alipays"; returning true keeps the WebView from
                // loading the scheme link itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        // Orientation is forced to portrait only when the context is an Activity.
                        if (context instanceof Activity) {
                            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        CommonUtils.showToast(context, "支付宝支付跳转中，请稍候");
                        if (rootView.indexOfChild(PayWebView.this.container) != -1) {
                            rootView.removeView(PayWebView.this.container);
                        }
                        return true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(context, "未安装支付宝，请安装后尝试支付");
                        return true;
                    }
                } else if (url.startsWith("weixin:")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        CommonUtils.showToast(context, "微信支付跳转中，请稍候");
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(context, "未安装微信，请安装后尝试支付");
                    }
                    // For WeChat the overlay is removed whether or not the app could be started.
                    if (rootView.indexOfChild(PayWebView.this.container) != -1) {
                        rootView.removeView(PayWebView.this.container);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        payWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Fallback dismissal for pages that finish loading without calling getHeaders.
                if (newProgress == 100) {
                    if (PayWebView.this.progressDialog != null && PayWebView.this.progressDialog.isShowing()) {
                        PayWebView.this.progressDialog.dismiss();
                    }
                }
            }
        });
    }


    private boolean isPayPageLoaded(WebView view) {
        String current = view.getUrl();
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri base = Uri.parse(URL);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Nested holder class, loaded only when getInstance first touches it.
     */
    private static class PayWebViewHolder {
        private static PayWebView instance = new PayWebView();
    }
}
