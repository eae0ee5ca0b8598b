/*
 * Pages the "favorite.lists" results into a RefreshLoadListView through a FavoriteAdapter. Both
 * requests carry only the pager's page parameters. fillData creates the adapter on first use,
 * clears it on page 1 and adds each non-empty page.
 */
package com.nortevio.xjrzk.ui.loader.other;

import android.content.Context;
import android.view.LayoutInflater;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.ui.fragment.main.adapter.FavoriteAdapter;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.List;
import java.util.Map;

public class FavoriteListLoader extends Loader {
    private RefreshLoadListView listView;
    private FavoriteAdapter adapter;

    public static FavoriteListLoader getInstance(RefreshLoadListView listView) {
        FavoriteListLoader loader = getInstance(FavoriteListLoader.class);
        if (null != loader) {
            loader.listView = listView;
            // Resetting the adapter makes the next fill create one bound to the list view passed
            // here.
            loader.adapter = null;
        }
        return loader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        request(getActivity(), "favorite.lists", mData);
    }

    @Override
    protected void loadNext() {
        Map<String, Object> mData = pager.getNextPageMData();
        request(getActivity(), "favorite.lists", mData);
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        if (null == adapter) {
            // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
            adapter = new FavoriteAdapter((BaseActivity) getActivity());
            listView.setAdapter(adapter);
        }

        if (1L == page) adapter.clear();

        List<ShopCoupon> coupons = Json2Bean.parseJsonList(json, ShopCoupon.class);
        // An empty page is skipped, so a refresh that returns nothing leaves the list cleared.
        if (coupons.size() >= 1) {
            adapter.setItems(coupons, true);
        }

    }
}
