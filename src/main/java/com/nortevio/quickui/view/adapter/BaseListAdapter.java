package com.nortevio.quickui.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own item list; every change notifies the attached view. A subclass may keep one shown
 * row in itemView, whose height getItemHeight reports.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected View itemView;
    private List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * When isAdd is false the items are replaced, and when true they are appended.
     */
    public void setItems(List<T> items, boolean isAdd) {
        if (!isAdd) this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 0 until a row has been kept in itemView.
     */
    public int getItemHeight() {
        return itemView == null ? 0 : itemView.getHeight();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
