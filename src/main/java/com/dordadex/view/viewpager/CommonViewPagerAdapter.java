/*
 * Serves a caller-owned list of views as ViewPager pages and uses each view itself as the page
 * key. A page is added to the container when the pager asks for it and removed when the pager
 * drops it, while it stays in the list for later reuse.
 */
package com.dordadex.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以 View 列表作为页面的 ViewPager 适配器，页面只会追加到列表末尾
 */
public class CommonViewPagerAdapter extends PagerAdapter {

    private List<View> datas;

    public CommonViewPagerAdapter(List<View> datas) {
        this.datas = datas;
    }

    public List<View> getDatas() {
        return datas;
    }

    /**
     * The base getItemPosition keeps existing pages in place, so after notifyDataSetChanged only
     * views added past the old end appear.
     */
    public void setDatas(List<View> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = datas.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
