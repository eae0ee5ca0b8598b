/*
 * ListView meant to sit inside a scrolling parent. onMeasure asks for an AT_MOST height so large
 * that the list grows to show every row. setAdapter swaps between a no-data background on the
 * parent and the list itself. A column count is read from XML and clamped to at least 1. getPager
 * creates its Pager lazily on first use.
 */
package com.nortevio.quickui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nortevio.quickui.R;
import com.nortevio.quickui.lib.Pager;

public class CeilListView extends ListView {
    private Pager pager;

    public Pager getPager() {
        if (pager == null) pager = Pager.builder();
        return pager;
    }

    private int mColumns; //菜单列数

    public CeilListView(Context context) {
        this(context, null);
    }

    public CeilListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeilListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public CeilListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CeilListView, 0, 0);
        this.mColumns = ta.getInt(R.styleable.CeilListView_column, 1);
        // XML values of zero or below fall back to one column.
        if (mColumns < 1) this.mColumns = 1;
        ta.recycle();
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // Both the parent and the adapter are dereferenced, so the parent must be a ViewGroup and
        // the adapter must not be null.
        ViewGroup group = (ViewGroup) getParent();
        if (adapter.getCount() == 0) {
            group.setBackgroundResource(R.drawable.icon_no_data);
            setVisibility(View.GONE);
        } else {
            group.setBackground(null);
            setVisibility(View.VISIBLE);
            // Near-transparent colour: alpha 1 out of 255.
            setBackgroundColor(Color.argb(1, 1, 1, 1));
        }
        super.setAdapter(adapter);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits can hold. With
        // AT_MOST, ListView measures every row instead of stopping at the parent's height.
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

}
