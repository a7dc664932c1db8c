/*
 * A top-of-page notice bar inflated from its layout into this frame. Its detail and close texts
 * report clicks to the listeners the caller sets, passing this bar. A click does nothing while its
 * listener is unset.
 */
package com.dordadex.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.cybefen.clustersdk.R;

/**
 * 页面顶部的公告条：“查看详情”与“关闭”交给监听处理
 */
public class NotificationView extends FrameLayout {
    private DismissListener dismissListener;
    private ViewDetailListener viewDetailListener;

    public NotificationView(Activity activity) {
        super(activity);
        View.inflate(activity, R.layout.layout_notification_view, this);
        findViewById(R.id.tv_notification_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewDetailListener != null) {
                    viewDetailListener.onClick(NotificationView.this);
                }
            }
        });
        findViewById(R.id.tv_notification_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissListener != null) {
                    // Closing only notifies the listener; removing the bar from its parent is left
                    // to the listener.
                    dismissListener.onDismiss(NotificationView.this);
                }
            }
        });
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setViewDetailListener(ViewDetailListener viewDetailListener) {
        this.viewDetailListener = viewDetailListener;
    }

    public interface DismissListener {
        void onDismiss(NotificationView view);
    }

    public interface ViewDetailListener {
        void onClick(NotificationView view);
    }
}
