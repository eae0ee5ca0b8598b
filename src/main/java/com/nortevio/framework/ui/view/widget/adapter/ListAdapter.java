/*
 * An adapter base that keeps its items in its own list, answers count, ids and items from that
 * list, and calls notifyDataSetChanged after each change.
 */
package com.nortevio.framework.ui.view.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.nortevio.quickui.view.adapter.BaseRefreshLoadListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T> extends BaseRefreshLoadListAdapter {
	protected LayoutInflater mInflater;
	private List<T> lstData;

	public ListAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.lstData = new ArrayList<T>();
	}

	public void clear() {
		lstData.clear();
		notifyDataSetChanged();
	}

	/**
	 * With isAdd false the list is replaced, and with true it is appended to. A null lst makes
	 * addAll throw NullPointerException.
	 */
	public void setItems(List<T> lst, boolean isAdd) {
		if (!isAdd)
			lstData.clear();
		lstData.addAll(lst);
		notifyDataSetChanged();
	}

	public void add(T item) {
		lstData.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lstData.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever items shift.
		return position;
	}

	@Override
	public T getItem(int position) {
		return lstData.get(position);
	}
}
