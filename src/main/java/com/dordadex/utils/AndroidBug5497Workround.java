/*
 * Keeps an activity's content view fitted to the visible area while the soft keyboard opens and
 * closes. assistActivity creates an instance that hooks a global layout listener onto the first
 * child of the content frame. On each layout pass the listener compares the visible frame height
 * with the last value it saw. On a change, it sets the child's height either to the visible height
 * or to the full root height.
 */
package com.dordadex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workround {
    /*
 * 软键盘弹出时按可见区域调整内容布局的高度
 */
    public static void assistActivity(final Activity act){
        // The listener keeps the new instance reachable, so no reference has to be held.
        new AndroidBug5497Workround(act);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private android.widget.FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workround(Activity act) {
        FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // A content frame with no child gets no listener, and the call does nothing.
        if(mChildOfContent!=null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            frameLayoutParams = (FrameLayout.LayoutParams)mChildOfContent.getLayoutParams();
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Layout passes that leave the visible height unchanged skip the resize, which stops
        // requestLayout from retriggering itself.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // For example, a root of 2000 with a visible height of 1200 gives a difference of 800,
            // which is more than 500, so the height becomes 1200. A difference of 300 restores the
            // full 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // The first pass always resizes, because usableHeightPrevious starts at 0.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the height of the window area left visible, which shrinks when the keyboard
        // covers part of the window.
        return (r.bottom - r.top);
    }
}
