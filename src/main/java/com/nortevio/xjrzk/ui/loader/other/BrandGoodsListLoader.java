/*
 * Pages one brand's goods into a RefreshLoadListView. With no brand, it pages the
 * "brand_reco_goods" entries of "goods.top" instead. The mode is chosen on every request from the
 * integer id held by the base class. fillData fills a GoodsListAdapter that it creates on first
 * use.
 */
package com.nortevio.xjrzk.ui.loader.other;

import android.content.Context;
import android.view.LayoutInflater;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.util.Brand;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.List;
import java.util.Map;

public class BrandGoodsListLoader extends Loader {
    private RefreshLoadListView listView;
    private GoodsListAdapter adapter;

    public static BrandGoodsListLoader getInstance(Brand brand, RefreshLoadListView listView) {
        // A null brand leaves the id at 0, which load and loadNext treat as the recommended-goods
        // mode.
        int id = 0;
        if (brand != null) {
            id = brand.getId();
        }
        BrandGoodsListLoader brandGoodsListLoader = getInstance(BrandGoodsListLoader.class, id);
        if (null != brandGoodsListLoader) {
            brandGoodsListLoader.listView = listView;
            brandGoodsListLoader.adapter = null;
        }
        return brandGoodsListLoader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        // For a brand with id 12 this sends brand=12 to "goods.list"; for an id of 0 or below it
        // sends the label to "goods.top" instead.
        if (getIntId() > 0) {
            mData.put("brand", getIntId());
            request(context, "goods.list", mData);
        } else {
            mData.put("label", "brand_reco_goods");
            request(getActivity(), "goods.top", mData);
        }
    }

    @Override
    protected void loadNext() {
        Map<String, Object> mData = pager.getNextPageMData();
        if (getIntId() > 0) {
            mData.put("brand", getIntId());
            request(getActivity(), "goods.list", mData);
        } else {
            mData.put("label", "brand_reco_goods");
            request(getActivity(), "goods.top", mData);
        }
    }


    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        if (null == adapter) {
            // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
            adapter = new GoodsListAdapter((BaseActivity) getActivity());
            listView.setAdapter(adapter);
        }
        // Page 1 replaces the list and later pages append to it; an empty page after that changes
        // nothing.
        if (1L == page) adapter.clear();
        List<ShopCoupon> goodsList = Json2Bean.parseJsonList(json, ShopCoupon.class);
        if (goodsList.size() >= 1) {
            adapter.setItems(goodsList, true);
        }
    }
}
