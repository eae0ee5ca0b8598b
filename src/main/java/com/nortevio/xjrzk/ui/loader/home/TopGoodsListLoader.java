/*
 * Pages a label-filtered "goods.top" listing into a GoodsListAdapter supplied by the caller. load
 * fetches the first page and loadNext fetches the following one. fillData empties the adapter on
 * page 1 and then adds each page's coupons.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.List;
import java.util.Map;

public class TopGoodsListLoader extends Loader {
    private String label;
    GoodsListAdapter listAdapter;

    public static TopGoodsListLoader getInstance(String label, GoodsListAdapter listAdapter) {
        // The label is passed to the base getInstance and also stored, because both requests add
        // it as the "label" parameter.
        TopGoodsListLoader loader = getInstance(TopGoodsListLoader.class, label);
        loader.listAdapter = listAdapter;
        loader.label = label;
        return loader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        mData.put("label", label);
        request(context, "goods.top", mData);
    }

    @Override
    protected void loadNext() {
        Map<String, Object> mData = pager.getNextPageMData();
        mData.put("label", label);
        request(getActivity(), "goods.top", mData);
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        if (1L == page) listAdapter.clear();
        List<ShopCoupon> goodsList = Json2Bean.parseJsonList(json, ShopCoupon.class);
        // An empty page adds nothing, and since page 1 already cleared the adapter, an empty first
        // page leaves the list empty.
        if (goodsList.size() >= 1) {
            listAdapter.setItems(goodsList, true);
        }
    }
}
