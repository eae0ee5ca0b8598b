/*
 * Keeps an ordered list of views for a ViewPager. pushView appends a view and calls
 * notifyDataSetChanged so the pager reads getCount again. The page object handed to the pager is
 * the view itself, added to the container on instantiate and removed on destroy.
 */
package com.nortevio.xjrzk.ui.fragment.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the views pushed in, in push order.
 */
public class HomePagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();

    public void pushView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public View getView(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so instantiating the same position again before
        // destroyItem has removed it would throw.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
