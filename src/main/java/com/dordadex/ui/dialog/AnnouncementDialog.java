/*
 * Builds announcement dialogs for pushed messages, one for each data entry. Each dialog covers 90%
 * of the screen, cannot be cancelled, and has a close button and an optional details button. The
 * details button reports the message's log id, opens the URL in a floating web view sized 90% by
 * 90%, and dismisses the dialog. A static helper also dismisses the news ticker popup held by
 * AnnouncementDialogTask.
 */
package com.dordadex.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybefen.clustersdk.R;
import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.bubble.BubbleMethod;
import com.dordadex.bubble.MessagesBase;
import com.dordadex.bubble.WebViewStarterMessages;
import com.dordadex.utils.CommonUtils;

/**
 * 公告弹窗：标题、内容、关闭，有链接时显示“查看详情”
 */
public class AnnouncementDialog extends Dialog {
    /**
     * 既非横屏(1)也非竖屏(2)：详情页保持当前方向
     */
    private static final int CURRENT_ORIENTATION = 0;

    private final TextView tvHeadLine;
    private final TextView tvMessage;
    private final TextView tvRefuse2;
    /**
     * 推送消息的 log_id，查看详情时回报
     */
    private Integer logId;

    public AnnouncementDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_announcement);
        tvHeadLine = findViewById(R.id.tv_announcement_head_line);
        tvMessage = findViewById(R.id.tv_announcement_message);
        tvRefuse2 = findViewById(R.id.tv_refuse2);
        findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 查看详情：以弹窗打开链接（宽高为屏幕百分比），没有链接时隐藏
     */
    public void set_tv_refuse2(final String url, final String widthPercent, final String heightPercent) {
        // A null or empty URL hides the button, and no click listener is set.
        if (url == null || url.isEmpty()) {
            tvRefuse2.setVisibility(View.GONE);
            return;
        }
        tvRefuse2.setVisibility(View.VISIBLE);
        tvRefuse2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logId stays null unless for_dialog set it, and then no click is reported.
                if (logId != null) {
                    BubbleMethod.click_Message(logId);
                }
                // The percent strings are passed on unchanged, for example "90" and "90" from
                // for_dialog.
                WebViewStarterMessages.getInstance().startFloatWebViewWithoutToken(url, CURRENT_ORIENTATION, widthPercent, heightPercent);
                dismiss();
            }
        });
    }

    public void setHeadLine(String headLine, int width) {
        // Caps the title width in pixels, so long titles are laid out within that width.
        tvHeadLine.setMaxWidth(width);
        tvHeadLine.setText(headLine);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    /**
     * 隐藏导航栏
     */
    public void hideNav(final Dialog dialog) {
        if (dialog != null) {
            CommonUtils.hideNav(dialog.getWindow());
        }
    }

    /**
     * 推送的消息（push@messages）：每条一个公告弹窗，大小同登录后公告
     */
    public static void for_dialog(MessagesBase messagesBase) {
        // Every dialog is attached to the SDK's current activity.
        Activity activity = SdkHelper.getInstance().getActivity();
        // An empty data list shows nothing, and several entries stack several dialogs at once.
        for (MessagesBase.PayloadBean.DataBean data : messagesBase.getPayload().getData()) {
            AnnouncementDialog dialog = new AnnouncementDialog(activity);
            dialog.logId = data.getLog_id();
            dialog.set_tv_refuse2(data.getUrl(), "90", "90");
            // Back presses and taps outside do not close the dialog; only its buttons do.
            dialog.setCancelable(false);
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // For example, a 1920 by 1080 display gives a 1728 by 972 dialog, and the title is
            // capped at 1152 px.
            layoutParams.width = (int) (display.getWidth() * 90 / 100.0f);
            layoutParams.height = (int) (display.getHeight() * 90 / 100.0f);
            // Attributes are set before show, so the size applies when the window first appears.
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setHeadLine(data.getPush_title(), (int) (display.getWidth() * 60 / 100.0f));
            dialog.setMessage(data.getPush_content());
            dialog.hideNav(dialog);
            dialog.show();
        }
    }

    /**
     * 关闭跑马灯
     */
    public static void dismiss_news_ticker() {
        // Does nothing when no ticker popup is held.
        if (AnnouncementDialogTask.popupWindow != null) {
            AnnouncementDialogTask.popupWindow.dismiss();
        }
    }
}
