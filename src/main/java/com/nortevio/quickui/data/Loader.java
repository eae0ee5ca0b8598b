/*
 * Loaders fetch JSON through Api, keep the last response, and draw it through the subclass's
 * fillData. One instance is shared per class and id in a static map. preLoad fetches without
 * drawing. render draws a stored first page at once or else fetches first. refresh and
 * loadNextPage draw when the response arrives, and a list response also tells an attached
 * RefreshLoadView that the refresh or page load is done. Drawing needs both the render flag and an
 * inflater from render or refresh(inflater, activity).
 */
package com.nortevio.quickui.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.nortevio.quickui.lib.Format;
import com.nortevio.quickui.lib.Pager;
import com.nortevio.quickui.lib.ValidateType;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.view.RefreshLoadView;

import java.util.HashMap;
import java.util.Map;

public abstract class Loader {
    /**
     * Entries are never removed here, so a loader and its stored JSON, activity and inflater stay
     * reachable for the process lifetime.
     */
    private static Map<String, Loader> loaderMap = new HashMap<String, Loader>();
    private Activity activity;
    private boolean render;
    private boolean isLoaded;
    protected boolean isFirst;

    public static <T extends Loader> T getInstance(Class<T> loaderCls, String id) {
	Loader loader;
	// For class a.B and id "7" the key is "a.B_7". The long overload formats 7 to the same key, so
	// both overloads return one instance.
	String key = String.format("%s_%s", loaderCls.getName(), id);
	if (!loaderMap.containsKey(key) || loaderMap.get(key) == null) {
	    try {
		loader = loaderCls.newInstance();
		loader.id = id;
		loader.pager = Pager.builder();
		loader.isFirst = true;
		loaderMap.put(key, loader);
	    } catch (InstantiationException | IllegalAccessException e) {
		// Creation needs an accessible no-argument constructor; otherwise the result is null and
		// nothing is cached.
		loader = null;
	    }
	} else {
	    loader = loaderMap.get(key);
	}
	return loaderCls.cast(loader);
    }

    public static <T extends Loader> T getInstance(Class<T> loaderCls, long id) {
	Loader loader;
	String key = String.format("%s_%d", loaderCls.getName(), id);
	if (!loaderMap.containsKey(key) || loaderMap.get(key) == null) {
	    try {
		loader = loaderCls.newInstance();
		loader.id = id;
		loader.pager = Pager.builder();
		loaderMap.put(key, loader);
	    } catch (InstantiationException | IllegalAccessException e) {
		loader = null;
	    }
	} else {
	    loader = loaderMap.get(key);
	}
	return loaderCls.cast(loader);
    }

    public static <T extends Loader> T getInstance(Class<T> loaderCls) {
	return getInstance(loaderCls, 0L);
    }

    private Object id;
    protected Pager pager;
    private String json;
    private LayoutInflater inflater;

    protected int getIntId() {
	return Format.parseInt(id);
    }

    protected Object getId() {
	return id;
    }

    protected void request(Context context, String api, Map<String, Object> mData) {
	isLoaded = false;
	Api.request(context, api, mData, new OnHttpRequestListener() {
	    @Override
	    public void parse(String itemJson) {
		json = itemJson;
		// A single-item response has no paging, so zero is passed for page and totals.
		pager.setTotals(0, 0);
		if (null != inflater && render) {
		    fillData(inflater, json, 0, 0);
		}
		// Clearing render makes each drawing call draw only once, on its own response.
		render = false;
		isLoaded = true;
	    }

	    @Override
	    public void parseList(String listJson, long page, long totals) {
		json = listJson;
		pager.setTotals(page, totals);
		if (null != inflater && render) {
		    fillData(inflater, listJson, pager.getPage(), pager.getTotals());
		}
		render = false;
		isLoaded = true;

		if (refreshLoadView != null && refreshLoadView.isRefreshing())
		    refreshLoadView.noticeRefreshFinish();
		if (refreshLoadView != null && page > 1) {
		    // Example with size 20 and totals 55: page 2 gives 40 < 55, so more remain; page 3
		    // gives 60 >= 55, so it is marked as the end.
		    if (pager.getSize() * page >= totals)
			refreshLoadView.noticeLoadFinish(totals, true);
		    else
			refreshLoadView.noticeLoadFinish(totals, false);
		}
	    }
	});
    }

    RefreshLoadView refreshLoadView;

    public Activity getActivity() {
	return activity;
    }

    protected abstract void load(Context context);

    protected abstract void fillData(LayoutInflater inflater, String json, long page, long totals);

    /**
     * Uses the stored activity, which is null until render or refresh(inflater, activity) has run.
     */
    public Loader refresh() {
	render = true;
	load(activity);
	return this;
    }

    public Loader refresh(LayoutInflater inflater, Activity activity) {
	this.activity = activity;
	this.inflater = inflater;
	render = true;
	load(this.activity);
	return this;
    }

    public Loader render(LayoutInflater inflater, Activity activity) {
	this.activity = activity;
	this.inflater = inflater;
	// With stored JSON of the first page it draws at once without a request. Otherwise, or when
	// the stored JSON is a later page that would be drawn alone, it fetches and draws when the
	// response arrives.
	if (json == null || ValidateType.isEmpty(json) || pager.getPage() > 1) {
	    refresh();
	} else {
	    fillData(this.inflater, json, pager.getPage(), pager.getTotals());
	}
	return this;
    }

    public void preLoad(Context context) {
	render = false;
	load(context);
    }

    public void setRefreshLoadView(RefreshLoadView refreshLoadView) {
	this.refreshLoadView = refreshLoadView;
    }

    public boolean isLoaded() {
	return isLoaded;
    }

    protected void loadNext() {

    }

    /**
     * The default loadNext is empty, so nothing loads until a subclass overrides it.
     */
    public void loadNextPage() {
	render = true;
	loadNext();
    }

    protected void startActivity(Intent intent) {
	this.getActivity().startActivity(intent);
    }
}
