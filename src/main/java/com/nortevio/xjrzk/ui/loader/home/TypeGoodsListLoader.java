/*
 * Pages the "goods.list" results for one goods type into a RefreshLoadListView. The type id given
 * to getInstance is passed to the base class. It is read back through getId() and sent as the
 * "type" parameter of both the first-page and the next-page requests. fillData creates the adapter
 * on first use and clears it on page 1.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.List;
import java.util.Map;

public class TypeGoodsListLoader extends Loader {
    private RefreshLoadListView listView;
    private GoodsListAdapter adapter;

    public static TypeGoodsListLoader getInstance(long typeId, RefreshLoadListView listView) {
        TypeGoodsListLoader typeGoodsListLoader = getInstance(TypeGoodsListLoader.class, typeId);
        if (null != typeGoodsListLoader) {
            typeGoodsListLoader.listView = listView;
            // Dropping the adapter makes the next fill build a new one for the list view supplied
            // here.
            typeGoodsListLoader.adapter = null;
        }
        return typeGoodsListLoader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        mData.put("type", getId());
        request(context, "goods.list", mData);
    }

    @Override
    protected void loadNext() {
        Map<String, Object> mData = pager.getNextPageMData();
        mData.put("type", getId());
        request(getActivity(), "goods.list", mData);
    }


    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        if (null == adapter) {
            // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
            adapter = new GoodsListAdapter((BaseActivity) getActivity());
            listView.setAdapter(adapter);
        }
        if (1L == page) adapter.clear();
        List<ShopCoupon> goodsList = Json2Bean.parseJsonList(json, ShopCoupon.class);
        adapter.setItems(goodsList, true);
    }
}
