/*
 * Platform ListView that, when its adapter has no items, hides itself and shows a no-data drawable
 * on its parent, and otherwise clears that background and shows itself. The check runs in
 * setAdapter and again on every measure, so visibility follows later data changes. Height is
 * always measured as exactly the incoming spec size, and a Pager is created lazily on first
 * request. The parent must be a ViewGroup.
 */
package com.nortevio.framework.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.nortevio.quickui.lib.Pager;
import com.nortevio.xjrzk.R;

/**
 * 表格相关扩展
 */
public class ListView extends android.widget.ListView {
    private Pager pager;
    /**
     * Built on the first call and then kept for the life of the view.
     */
    public Pager getPager(){
        if(pager == null){
            pager = Pager.builder();
        }
        return pager;
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 让listview去掉背景颜色
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must be non-null here, since getCount is called on it before the superclass
        // sees it.
        ViewGroup parent = (ViewGroup) getParent();
        if (adapter.getCount() == 0) {
            parent.setBackgroundResource(R.drawable.bg_no_data);
            setVisibility(GONE);
        } else {
            parent.setBackground(null);
            setVisibility(VISIBLE);

            // Alpha 1 out of 255, so the list is practically see-through.
            setBackgroundColor(Color.argb(1, 1, 1, 1)); //透明色
        }
        super.setAdapter(adapter);
    }

    /**
     * listview数据判空
     */
    public boolean isEmpty(){
        // A missing adapter counts as empty.
        return getAdapter() == null || getAdapter().getCount() == 0;
    }

    /**
     * Repeats the empty check from setAdapter without touching the list's own background color, so
     * data changes made after setAdapter take effect on the next measure.
     */
    protected void initState() {
        ViewGroup parent = (ViewGroup) getParent();
        if (isEmpty()) {
            parent.setBackgroundResource(R.drawable.bg_no_data);
            setVisibility(GONE);
        } else {
            parent.setBackground(null);
            setVisibility(VISIBLE);
        }
    }

    // 触摸事件拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is rebuilt as EXACTLY with the same size, so an AT_MOST 800 px spec
        // becomes exactly 800 px and the list fills the offered height instead of wrapping its
        // items.
        initState();
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
    }
}
