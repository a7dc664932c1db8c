/*
 * Builds the floating-ball menu as a non-focusable popup from an inflated layout and passes taps
 * outward through two listeners. Fixed entries report the resource entry name of the tapped view,
 * and rows added by setDynamicContent report their list index. Nickname, icons and rows are filled
 * in by setters after construction. getMeasuredWidth measures the content on demand, so a caller
 * can place the popup before showing it.
 */
package com.dordadex.view.floatview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybefen.clustersdk.R;
import com.dordadex.http.update.bean.DynamicContent;

import java.util.List;

/**
 * 悬浮球菜单。点击的条目以其 id 名称交给 OnItemClickListener
 */
public class FloatPopupItem extends PopupWindow {

    /**
     * Read at tap time, not when views are built, so setting it later still takes effect; while
     * null, taps are dropped.
     */
    private OnItemClickListener onItemClickListener;
    private DynamicContentClickListener dynamicContentClickListener;
    private final TextView tvNickname;
    private final View flDynamicContent;
    private final LinearLayout llDynamicContent;

    public interface OnItemClickListener {
        void onItemClick(String idName);
    }

    public interface DynamicContentClickListener {
        void onClick(int index);
    }

    public FloatPopupItem(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_menu, null);
        tvNickname = (TextView) view.findViewById(R.id.tv_float_menu_nickname);
        flDynamicContent = view.findViewById(R.id.fl_dynamic_content);
        llDynamicContent = (LinearLayout) view.findViewById(R.id.ll_dynamic_content);
        // One handler shared by all fixed entries; getResourceEntryName turns the view id into its
        // layout name, so a tap on the account row reports "ll_float_menu_account".
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v.getResources().getResourceEntryName(v.getId()));
                }
            }
        };
        // fl_dynamic_content is in this list too, so a tap on the dynamic area outside its rows
        // reports that name; the rows themselves have their own listeners.
        int[] itemIds = {R.id.tv_float_menu_switch_account, R.id.ll_float_menu_account, R.id.ll_float_menu_gift_package,
                R.id.ll_float_menu_announcement, R.id.ll_float_menu_customer, R.id.fl_dynamic_content};
        for (int id : itemIds) {
            view.findViewById(id).setOnClickListener(itemClick);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so key input and focus stay with the window underneath.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDynamicContentClickListener(DynamicContentClickListener dynamicContentClickListener) {
        this.dynamicContentClickListener = dynamicContentClickListener;
    }

    /**
     * 菜单条目图标
     */
    public void setMenuIcon(Context context) {
        View view = getContentView();
        ((ImageView) view.findViewById(R.id.iv_float_menu_account)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_float_menu_account));
        ((ImageView) view.findViewById(R.id.iv_float_menu_gift_package)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_float_menu_gift_package));
        ((ImageView) view.findViewById(R.id.iv_float_menu_announcement)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_float_menu_announcement));
        ((ImageView) view.findViewById(R.id.iv_float_menu_customer)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_float_menu_customer));
    }

    /**
     * 显示动态内容，每条的点击以其下标交给 DynamicContentClickListener
     */
    public void setDynamicContent(boolean show, List<DynamicContent> dynamicContentList) {
        // Cleared first so repeated calls replace the rows instead of appending; this also runs
        // when hiding.
        llDynamicContent.removeAllViews();
        flDynamicContent.setVisibility(show ? View.VISIBLE : View.GONE);
        // With show false the list is never read, so it may be null; with show true it must be
        // non-null.
        if (!show) {
            return;
        }
        for (int i = 0; i < dynamicContentList.size(); i++) {
            // Copied into a final local so each row reports its own position, for example the
            // third title reports 2.
            final int index = i;
            TextView tv = (TextView) LayoutInflater.from(llDynamicContent.getContext()).inflate(R.layout.item_float_dynamic_content, llDynamicContent, false);
            tv.setText(dynamicContentList.get(i).getTitle());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dynamicContentClickListener != null) {
                        dynamicContentClickListener.onClick(index);
                    }
                }
            });
            llDynamicContent.addView(tv);
        }
    }

    public void setNickname(String nickname) {
        tvNickname.setText(nickname);
    }

    /**
     * 菜单内容的宽度，未显示过时先测量
     */
    public int getMeasuredWidth() {
        // UNSPECIFIED is the zero mode, so passing it as the whole spec asks for the natural size;
        // measuring on every call keeps the width current after the nickname or rows change.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }
}
