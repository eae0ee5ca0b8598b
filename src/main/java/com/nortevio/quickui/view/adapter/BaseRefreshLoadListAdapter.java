/*
 * A base list adapter that, besides the usual notification to its observers, tells an attached
 * RefreshLoadListView that the data has changed.
 */
package com.nortevio.quickui.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import com.nortevio.quickui.view.widget.RefreshLoadListView;

/**
 * 快速显示列表适配器
 */

public abstract class BaseRefreshLoadListAdapter extends BaseAdapter implements SpinnerAdapter {

    protected Context context;

    public BaseRefreshLoadListAdapter(Context context){
        this.context = context;
        listView = null;
    }


    /**
     * Null until setRefreshLoadListView is called; until then notifyDataSetChanged only reaches
     * the adapter's observers.
     */
    private RefreshLoadListView listView;

    public void setRefreshLoadListView(RefreshLoadListView listView){
        this.listView = listView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(listView != null){
            // Called after the superclass has notified observers.
            listView.noticeDataChanged();
        }
    }
}
