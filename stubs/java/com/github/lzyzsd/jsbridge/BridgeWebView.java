// Stand-in for the jsbridge library's BridgeWebView (com.github.lzyzsd.jsbridge), which no
// registry serves. A small working bridge: the page calls
//   WebViewJavascriptBridge.callHandler(name, data, function (answer) {...})
// (ready once the "WebViewJavascriptBridgeReady" document event fired); the call reaches the
// handler registered under that name, on the main thread, with data as a string (objects are sent
// as JSON); the handler's CallBackFunction answer goes back to the page's callback as a string.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    static final String NATIVE_NAME = "JsBridgeNative";

    static final String BRIDGE_JS = "(function () {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {}, seq = 0;"
            + "window.WebViewJavascriptBridge = {"
            + "  callHandler: function (name, data, callback) {"
            + "    if (typeof data === 'function') { callback = data; data = null; }"
            + "    var id = '';"
            + "    if (callback) { id = 'cb_' + (++seq); callbacks[id] = callback; }"
            + "    if (data != null && typeof data !== 'string') { data = JSON.stringify(data); }"
            + "    " + NATIVE_NAME + ".call(name, data == null ? '' : data, id);"
            + "  },"
            + "  _handleResponse: function (id, data) {"
            + "    var callback = callbacks[id];"
            + "    if (callback) { delete callbacks[id]; callback(data); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(new Native(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /** The page's way in; JavaScript calls it on a binder thread, so the work moves to main. */
    public class Native {

        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        Log.w(TAG, "no handler registered for " + handlerName);
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId == null || callbackId.isEmpty()) {
                                return;
                            }
                            final String js = "WebViewJavascriptBridge._handleResponse("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ");";
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    evaluateJavascript(js, null);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
