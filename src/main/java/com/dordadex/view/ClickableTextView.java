/*
 * A TextView in which ranges of its current text can be made clickable. Each call rebuilds a
 * spannable copy of the text with one more click span.
 */
package com.dordadex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字中的一段可以点击（如“用户协议”“隐私协议”），可对不同的区间分别设置
 */
public class ClickableTextView extends TextView {

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把当前文字 [start, end) 区间设为链接样式并响应点击；同一区间再次设置时替换之前的点击
     */
    public void setTextStyleAndClickableSpan(int start, int end, ClickableSpan clickableSpan) {
        // Copying getText keeps the spans set by earlier calls, so several ranges can be clickable
        // at once.
        SpannableString spannableString = new SpannableString(getText());
        // Only a span with exactly these bounds is removed, so ranges that merely overlap keep
        // their clicks.
        for (ClickableSpan span : spannableString.getSpans(start, end, ClickableSpan.class)) {
            if (spannableString.getSpanStart(span) == start && spannableString.getSpanEnd(span) == end) {
                spannableString.removeSpan(span);
            }
        }
        spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
        // Without LinkMovementMethod the click spans would not receive touches.
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored background the pressed span would otherwise
        // show.
        setHighlightColor(Color.TRANSPARENT);
    }
}
