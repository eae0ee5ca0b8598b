/*
 * Pages through "goods.top" with label "guest_love" and feeds parsed ShopCoupon lists into a
 * GoodsListAdapter, which shows two items per row. load uses the pager's first-page parameters and
 * loadNext its next-page parameters. fillData clears the adapter on page 1 and appends on later
 * pages.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.List;
import java.util.Map;

public class FavoriteLoader extends Loader {

    private RefreshLoadListView favoriteList;
    private GoodsListAdapter adapter;

    public static FavoriteLoader getInstance(RefreshLoadListView favoriteList, GoodsListAdapter listAdapter) {
        FavoriteLoader loader = Loader.getInstance(FavoriteLoader.class);

        loader.favoriteList = favoriteList;
        loader.adapter = listAdapter;
        // Attaches the adapter to the list here, so callers only need to pass both in.
        loader.favoriteList.setAdapter(loader.adapter);
        return loader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        mData.put("label", "guest_love");
        request(getActivity(), "goods.top", mData);
    }

    @Override
    protected void loadNext() {
        Map<String, Object> mData = pager.getNextPageMData();
        mData.put("label", "guest_love");
        request(getActivity(), "goods.top", mData);
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {

        // A first page replaces the list; any later page is appended after the earlier items.
        if(1 == page){
            adapter.clear();
        }

        List<ShopCoupon> goodsList = Json2Bean.parseJsonList(json, ShopCoupon.class);
        // An empty page adds nothing, and if it was page 1 the list stays cleared.
        if(goodsList.size() >= 1){
            adapter.setItems(goodsList, true);
        }
    }
}
