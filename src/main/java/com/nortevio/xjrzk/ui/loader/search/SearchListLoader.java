/*
 * Runs a paged keyword search over goods. load and loadNext take the pager's parameter map for the
 * first or next page, add the keywords, and request "goods.list". fillData then parses each JSON
 * page into ShopCoupon rows for the adapter and shows the reported total. getInstance must supply
 * the list view, adapter, counter view and keywords before any load runs, because every request
 * and fill reads those fields.
 */
package com.nortevio.xjrzk.ui.loader.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.List;
import java.util.Map;

public class SearchListLoader extends Loader {
    
    private RefreshLoadListView lstView;
    private GoodsListAdapter adapter;
    TextView recordNums;
    String keywords;
    
    public SearchListLoader(){ }
    
    public static SearchListLoader getInstance(RefreshLoadListView lstView,
            GoodsListAdapter listAdapter, TextView recordNums, String keywords){
        // Fields are set on whatever instance the base getInstance returns, so a later call
        // replaces the keywords and views that the next request and fill will use.
        SearchListLoader loader = getInstance(SearchListLoader.class);
        loader.lstView = lstView;
        loader.adapter = listAdapter;
        loader.recordNums = recordNums;
        loader.keywords = keywords;
        return loader;
    }
    
    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        mData.put("keywords", keywords);
        request(context, "goods.list", mData);
    }
    
    @Override
    protected void loadNext() {
        Map<String, Object> mData = pager.getNextPageMData();
        mData.put("keywords", keywords);
        // The next page is requested with getActivity() rather than a passed Context, so it
        // depends on the loader still being attached when paging continues.
        request(getActivity(), "goods.list", mData);
    }
    
    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        // Page 1 clears the old rows so a new search does not append to earlier results, while
        // later pages add to them. totals is shown as decimal text, so 37 becomes "37".
        if(1 == page) adapter.clear();
        List<ShopCoupon> goodsList = Json2Bean.parseJsonList(json, ShopCoupon.class);
        adapter.setItems(goodsList, true);
        recordNums.setText(totals+"");
    }
    
}
