/*
 * Shows one pushed message as a tappable speech bubble in a 200dp-wide popup. Content comes from
 * one of three setters: a plain Bubble only sets the text, a BubbleBase uses the first entry of
 * its data list, and a BubbleUser uses its single data object. Tapping opens the entry's jump URL
 * in a floating web view, then dismisses the popup and cancels FloatPopup's shared countdown
 * timer. setIsRightPop passes the side to BubbleTextView and redraws it.
 */
package com.dordadex.bubble;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.cybefen.clustersdk.DataManager;
import com.cybefen.clustersdk.R;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.bean.Bubble;
import com.dordadex.ui.webview.WebViewStarter;
import com.dordadex.utils.DensityUtil;
import com.dordadex.utils.SPUtils;
import com.dordadex.view.BubbleTextView;
import com.dordadex.view.floatview.FloatPopup;

public class BubbleView extends PopupWindow {

    /**
     * Passed as strings for the width and height arguments of startFloatWebView.
     */
    private static final String WIDTH = "90";

    private static final String HEIGHT = "90";


    private BubbleTextView bubbleTextView;

    private Bubble bubble;

    private BubbleBase bubbleBase;

    private BubbleUser bubbleUser;


    private static final int H5_ASSISTANT = 1;

    private static final int OUTER_URL = 2;

    public BubbleView(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.layout_bubble, null);
        bubbleTextView = view.findViewById(R.id.bubbleView);
        setContentView(view);
        setWidth(DensityUtil.dip2px(context, 200));

        // A fully transparent background leaves only the layout's own bubble drawing visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(false);

    }

    public void setBubble(Bubble bubble) {
        this.bubble = bubble;
        bubbleTextView.setText(bubble.getContent());
    }

    public void setBubbleBase(BubbleBase bubbleBase) {
        this.bubbleBase = bubbleBase;
        // get(0) requires a non-empty data list; any further entries are never shown.
        bubbleTextView.setText(bubbleBase.getPayload().getData().get(0).getContent());
        bubbleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read at tap time, so a tap made without a platform token does
                // nothing and leaves the popup open.
                String token = DataManager.getInstance().platformToken.getPlatformToken();
                if (token != null && !token.isEmpty()) {
                    WebViewStarterMessages.getInstance().startFloatWebView(BubbleView.this.bubbleBase.getPayload().getData().get(0).getJump_url(), token, OUTER_URL, WIDTH, HEIGHT);
                    BubbleMethod.bubble_click(BubbleView.this.bubbleBase.getPayload().getData().get(0).getLog_slug(),BubbleView.this.bubbleBase.getPayload().getData().get(0).getType());
                    BubbleView.this.dismiss();
                    FloatPopup.countDownTimer.cancel();
                }

            }
        });
    }
    public void setBubbleBase(BubbleUser bubbleUser) {

        this.bubbleUser = bubbleUser;
        // Unlike the BubbleBase setter, the token is read once here. Without it, neither the text
        // nor the listener changes, so the view keeps whatever it showed before.
        String token = SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "Authorization");
        if (token != null && !token.isEmpty()) {
            bubbleTextView.setText(bubbleUser.getPayload().getData().getContent());
            bubbleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewStarter.getInstance().startFloatWebView(BubbleView.this.bubbleUser.getPayload().getData().getJump_url(), token, OUTER_URL, WIDTH, HEIGHT);
                    BubbleView.this.dismiss();
                    FloatPopup.countDownTimer.cancel();
                }
            });
        }
    }

    public void setIsRightPop(boolean isRightPop) {
        bubbleTextView.setRightPop(isRightPop);
        bubbleTextView.updateView();
    }


}
