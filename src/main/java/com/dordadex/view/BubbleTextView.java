/*
 * Draws a rounded speech bubble behind the text, with a triangle arrow on the left or right edge.
 * The arrow size is 8dp and also serves as the corner radius. isRightPop holds the arrow side, and
 * updateView must be called after setRightPop so the padding moves to that side.
 */
package com.dordadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cybefen.clustersdk.R;
import com.dordadex.utils.DensityUtil;

/**
 * 气泡文字：圆角底色，箭头在左侧（悬浮球在左）或右侧（悬浮球在右）
 */
public class BubbleTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrow;
    private boolean isRightPop;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrow = DensityUtil.dip2px(context, 8);
        paint.setColor(context.getResources().getColor(R.color.announce_bubble_bg));
        updateView();
    }

    public void setRightPop(boolean isRightPop) {
        this.isRightPop = isRightPop;
    }

    /**
     * 按箭头所在一侧留出内边距并重绘
     */
    public void updateView() {
        int padding = getPaddingTop();
        // Takes the top padding as the base and adds the arrow width on the arrow side only: top
        // 10 with a 16px arrow on the left gives left 26 and right 10. The top padding itself
        // never changes, so repeated calls do not grow the padding.
        setPadding(isRightPop ? padding : padding + arrow, padding, isRightPop ? padding + arrow : padding, padding);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The body rectangle leaves an arrow-wide strip free on the arrow side for the triangle.
        float left = isRightPop ? 0 : arrow;
        float right = isRightPop ? width - arrow : width;
        path.reset();
        path.addRoundRect(new RectF(left, 0, right, height), arrow, arrow, Path.Direction.CW);
        float edge = isRightPop ? right : left;
        // The triangle is two arrow sizes tall, centred vertically, and its tip touches the view's
        // outer edge.
        path.moveTo(edge, height / 2 - arrow);
        path.lineTo(isRightPop ? width : 0, height / 2);
        path.lineTo(edge, height / 2 + arrow);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
