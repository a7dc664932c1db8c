/*
 * Opens web pages inside the host app, either as a sized dialog or as a full activity, on the
 * activity that SdkHelper currently reports. Both dialog methods measure the display and swap
 * width and height to match a requested landscape or portrait mode. They then scale those sizes by
 * caller-given percentages and pass the result to PageDialog. Every path first runs the page
 * address through addUrlSuffix, which appends the system name, the token without its Bearer prefix
 * and the device SDK version as query parameters.
 */
package com.dordadex.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cybefen.clustersdk.SdkHelper;
import com.lzy.okgo.OkGo;
import com.dordadex.ui.menu.PageDialog;
import com.dordadex.ui.webview.PageActivity;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.Utils;

/** 打开网页的Engine */
public class WebViewStarterMessages {

    /**
     * Caller codes for the orientation argument; any other value keeps the activity's current
     * requested orientation and the raw display size.
     */
    private static final int LANDSCAPE = 1;
    private static final int PORTRAIT = 2;

    private WebViewStarterMessages() {}

    /**
     * Returns the one instance held by Singleton, which is created the first time this method
     * loads that class.
     */
    public static WebViewStarterMessages getInstance() {
        return Singleton.instance;
    }

    /**
     * 以Dialog方式打开H5
     *
     * @param url URL
     */
    public void startFloatWebView(String url, String token, int orientation, String widthPercent, String heightPercent) {
        Activity currentActivity = SdkHelper.getInstance().getActivity();
        //当前屏幕方向
        int requestedOrientation = currentActivity.getRequestedOrientation();
        // Starts as the current requested orientation, so the dialog gets it back unchanged when
        // the caller asks for neither mode; the unchanged value is also passed on separately.
        int screenOrientation = requestedOrientation;
        WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Makes the longer side the width, so a 1080 x 2340 display becomes 2340 x 1080 before
        // scaling.
        if (orientation == LANDSCAPE) {
            //横屏
            int temp = Math.min(screenWidth, screenHeight);
            screenWidth = Math.max(screenWidth, screenHeight);
            screenHeight = temp;
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation == PORTRAIT) {
            //竖屏
            int temp = Math.max(screenWidth, screenHeight);
            // Mirror case: the shorter side becomes the width.
            screenWidth = Math.min(screenWidth, screenHeight);
            screenHeight = temp;
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        //弹窗尺寸
        int dialogWidthPercent = 30;
        int dialogHeightPercent = 30;
        // Both percentages default to 30; if width parses but height does not, the parsed width is
        // kept and height stays 30.
        try {
            dialogWidthPercent = Integer.parseInt(widthPercent);
            dialogHeightPercent = Integer.parseInt(heightPercent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Multiplies before dividing in integer math: 50 percent of 2340 gives 1170, and 40
        // percent of 1080 gives 432; the percentages are not bounded.
        int width = dialogWidthPercent * screenWidth / 100;
        int height = dialogHeightPercent * screenHeight / 100;
        PageDialog dialog = new PageDialog();
        dialog.show(currentActivity.getFragmentManager(), addUrlSuffix(url, token), width, height, requestedOrientation, screenOrientation);
    }

    /**
     * Same sizing as startFloatWebView, but with an empty token, so the query carries systoken
     * with no value.
     */
    public void startFloatWebViewWithoutToken(String url, int orientation, String widthPercent, String heightPercent) {
        Activity currentActivity = SdkHelper.getInstance().getActivity();
        //当前屏幕方向
        int requestedOrientation = currentActivity.getRequestedOrientation();
        int screenOrientation = requestedOrientation;
        WindowManager wm = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (orientation == LANDSCAPE) {
            //横屏
            int temp = Math.min(screenWidth, screenHeight);
            screenWidth = Math.max(screenWidth, screenHeight);
            screenHeight = temp;
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (orientation == PORTRAIT) {
            //竖屏
            int temp = Math.max(screenWidth, screenHeight);
            screenWidth = Math.min(screenWidth, screenHeight);
            screenHeight = temp;
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        //弹窗尺寸
        int dialogWidthPercent = 30;
        int dialogHeightPercent = 30;
        try {
            dialogWidthPercent = Integer.parseInt(widthPercent);
            dialogHeightPercent = Integer.parseInt(heightPercent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int width = dialogWidthPercent * screenWidth / 100;
        int height = dialogHeightPercent * screenHeight / 100;
        PageDialog dialog = new PageDialog();
        dialog.show(currentActivity.getFragmentManager(), addUrlSuffix(url, ""), width, height, requestedOrientation, screenOrientation);
    }
    /**
     * 以Activity打开H5
     *
     * @param url URL
     */
    public void startWebViewActivity(String url, String token, int screenOrientation) {
        // The orientation goes straight to PageActivity, with no LANDSCAPE or PORTRAIT translation
        // as in the dialog path.
        PageActivity.start(SdkHelper.getInstance().getActivity(), addUrlSuffix(url, token), screenOrientation);
    }

    /**
     * Joins with & when the address already has a query part, otherwise with ?; page?x=1 with
     * token Bearer abc yields page?x=1&system=<name>&systoken=abc&android_sdk_version=<version>.
     * Both url and token are dereferenced, so neither may be null.
     */
    private String addUrlSuffix(String url, String token) {
        String queryTag = "?";
        if (url.contains("?")) {
            queryTag = "&";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(url)
            .append(queryTag)
            .append("system=")
            .append(Utils.getCompanyName())
            .append("&systoken=")
            .append(token.replace("Bearer ", ""))
            .append("&android_sdk_version=")
            .append(DeviceUtils.getSdkVersion(OkGo.getInstance().getContext()));
        return builder.toString();
    }

    /**
     * The JVM initializes this holder class once, on first access, so the instance is created
     * lazily and only once.
     */
    private static class Singleton {
        private static final WebViewStarterMessages instance = new WebViewStarterMessages();
    }
}
