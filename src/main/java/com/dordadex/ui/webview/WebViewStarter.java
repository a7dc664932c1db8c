/*
 * Opens the web user center either as a sized floating dialog or as a full activity, using the
 * activity currently held by SdkHelper. Both paths build the same URL by adding query parameters
 * to a fixed hash route, with the caller's target URI-encoded as one parameter. The floating path
 * also works out a pixel size from percentages of the screen, with the sides swapped to match the
 * requested orientation.
 */
package com.dordadex.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cybefen.clustersdk.SdkHelper;
import com.lzy.okgo.OkGo;
import com.dordadex.ui.menu.PageDialog;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.Utils;

public class WebViewStarter {

    /**
     * These values are compared with the direction argument, and any other value keeps the
     * screen's current size and orientation.
     */
    private static final int LANDSCAPE = 1;
    private static final int PORTRAIT = 2;

    /**
     * The holder class builds the one instance the first time getInstance is called, with thread
     * safety from class initialization.
     */
    private static class Singleton {
        private static final WebViewStarter instance = new WebViewStarter();
    }

    public static WebViewStarter getInstance() {
        return WebViewStarter.Singleton.instance;
    }

    private WebViewStarter() {
    }

    /**
     * 打开悬浮窗口
     */
    public void startFloatWebView(String target, String systoken, int direction, String widthPercentageText,
                                  String heightPercentageText) {
        Activity activity = SdkHelper.getInstance().getActivity();

        int screenOrientation = activity.getRequestedOrientation();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        // For an unknown direction the target orientation stays as the one the activity currently
        // requests.
        int screenOrientationSet = screenOrientation;
        // 横屏对应0，竖屏对应1
        if (direction == LANDSCAPE) { // 横屏
            // The longer side becomes the width. For example, a 1080x2340 screen becomes 2340 wide
            // and 1080 high.
            int temp = displayWidth;
            displayWidth = Math.max(displayWidth, displayHeight);
            displayHeight = Math.min(temp, displayHeight);
            screenOrientationSet = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (direction == PORTRAIT) { // 竖屏
            int temp = displayWidth;
            displayWidth = Math.min(displayWidth, displayHeight);
            displayHeight = Math.max(temp, displayHeight);
            screenOrientationSet = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        int widthPercentage = 30;
        int heightPercentage = 30;

        // If width parses and height does not, width keeps its parsed value while height stays at
        // 30.
        try {
            widthPercentage = Integer.parseInt(widthPercentageText);
            heightPercentage = Integer.parseInt(heightPercentageText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // For example, 50 percent of 2340 gives a width of 1170 pixels, and the integer division
        // truncates.
        int width = widthPercentage * displayWidth / 100;
        int height = heightPercentage * displayHeight / 100;

        PageDialog pageDialog = new PageDialog();

        String url = addUrlSuffix(target, systoken);
        Log.e("webSocketClient", target); // url 带 systoken，不写进日志

        // Both the current and the target orientation are passed, so the dialog can switch the
        // screen and later restore it.
        pageDialog.show(activity.getFragmentManager(), url, width, height, screenOrientation, screenOrientationSet);

    }

    /**
     * 打开大窗口
     */
    public void startWebViewActivity(String target, String systoken, int direction) {

        Activity activity = SdkHelper.getInstance().getActivity();

        String url = addUrlSuffix(target, systoken);

        PageActivity.start(activity, url, direction);

    }

    /**
     * 为url hash部分的目标页面添加查询参数
     */
    private String addUrlSuffix(String target, String systoken) {

        // The base is fixed, so the target only travels as a parameter.
        String url = "https://h5.sdkhost.example/#/usercenter";

        String param = "";
        // The fixed base contains no "?", so this always picks "?".
        if (url.contains("?")) {
            param = "&";
        } else {
            param = "?";
        }

        // Only target is URI-encoded, so its own "?", "&" and "=" stay inside one parameter. The
        // token loses its "Bearer " prefix, and a null systoken throws here.
        url += param + "system=" + Utils.getCompanyName() +
                "&systoken=" + systoken.replace("Bearer ", "") +
                "&android_sdk_version=" + DeviceUtils.getSdkVersion(OkGo.getInstance().getContext()) +
                "&target=" + Uri.encode(target);

        return url;
    }

}
