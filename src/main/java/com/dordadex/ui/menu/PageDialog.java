/*
 * Dialog fragment that shows a URL in a WebView at a fixed pixel size. show packs the URL, the
 * size and two orientations into the arguments. onCreate switches the activity to the target
 * orientation on first creation, and onDismiss restores the saved orientation unless the activity
 * is only being recreated. Subclasses can supply a different WebViewClient.
 */
package com.dordadex.ui.menu;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybefen.clustersdk.R;

/**
 * 以弹窗打开网页。弹窗按目标方向显示，关闭后恢复页面原来的方向
 */
public class PageDialog extends DialogFragment {

    private static final String KEY_URL = "url";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_CURRENT_ORIENTATION = "current_orientation";
    private static final String KEY_TARGET_ORIENTATION = "target_orientation";

    /**
     * @param currentOrientation 页面当前的 requestedOrientation，关闭时恢复
     * @param targetOrientation  弹窗显示时的 requestedOrientation
     */
    public void show(FragmentManager fragmentManager, String url, int width, int height, int currentOrientation, int targetOrientation) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putInt(KEY_WIDTH, width);
        args.putInt(KEY_HEIGHT, height);
        args.putInt(KEY_CURRENT_ORIENTATION, currentOrientation);
        args.putInt(KEY_TARGET_ORIENTATION, targetOrientation);
        // Arguments survive recreation, unlike fields, so every later callback reads its values
        // from here.
        setArguments(args);
        show(fragmentManager, getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 selects the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        int target = getArguments().getInt(KEY_TARGET_ORIENTATION);
        // savedInstanceState is non-null on recreation, for example after the rotation this very
        // call causes, so the orientation is not set again. Equal orientations skip the call
        // entirely.
        if (savedInstanceState == null && target != getArguments().getInt(KEY_CURRENT_ORIENTATION)) {
            getActivity().setRequestedOrientation(target);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_page, container, false);
        WebView webView = (WebView) view.findViewById(R.id.wv_page);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        webView.loadUrl(getArguments().getString(KEY_URL));
        view.findViewById(R.id.tv_page_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the close button work even after the activity has saved
                // its state; onDismiss still runs.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * 页面内的跳转留在弹窗里
     */
    protected WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    @Override
    public void onStart() {
        // Applied in onStart, once the dialog window exists; width and height are the pixel values
        // passed to show.
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(getArguments().getInt(KEY_WIDTH), getArguments().getInt(KEY_HEIGHT));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 旋转重建时不恢复，关闭时才恢复原方向
        if (getActivity() != null && !getActivity().isChangingConfigurations()
                && getArguments().getInt(KEY_TARGET_ORIENTATION) != getArguments().getInt(KEY_CURRENT_ORIENTATION)) {
            // For example, with a portrait current orientation and a landscape target, the
            // activity returns to portrait when the dialog is closed.
            getActivity().setRequestedOrientation(getArguments().getInt(KEY_CURRENT_ORIENTATION));
        }
    }
}
