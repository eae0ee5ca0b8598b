/*
 * Pages through "goods.top" with label "reco_yhq" and feeds the parsed ShopCoupon lists into a
 * CheapAdapter. load starts from the pager's first-page parameters and loadNext from its next-page
 * parameters. fillData clears the adapter when page 1 arrives, so a refresh replaces the list
 * while later pages extend it.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.ui.fragment.main.adapter.CheapAdapter;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.List;
import java.util.Map;

public class CheapListLoader extends Loader {

    private RefreshLoadListView lstView;
    private CheapAdapter adapter;

    TextView cheapNums;

    /**
     * Stores the list view, adapter and counter view on the loader; unlike FavoriteLoader, it does
     * not attach the adapter to the list view.
     */
    public static CheapListLoader getInstance(RefreshLoadListView lstView, CheapAdapter listAdapter, TextView cheapNums) {

        CheapListLoader loader = Loader.getInstance(CheapListLoader.class);
        loader.lstView = lstView;
        loader.adapter = listAdapter;
        loader.cheapNums = cheapNums;
        return loader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        mData.put("label", "reco_yhq");
        // Requests through getActivity() rather than the context argument.
        request(getActivity(), "goods.top", mData);
    }

    @Override
    protected void loadNext() {
        Map<String, Object> mData = pager.getNextPageMData();
        mData.put("label", "reco_yhq");
        request(getActivity(), "goods.top", mData);
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {

        // Page 1 marks a fresh load, so earlier items are dropped before the new ones are added.
        if(1 == page){
            adapter.clear();
        }

        List<ShopCoupon> lst = Json2Bean.parseJsonList(json, ShopCoupon.class);
        // An empty reply changes nothing further; on page 1 the adapter has already been cleared,
        // so it stays empty.
        if(lst.size() >= 1){
            adapter.setItems(lst, true);
            cheapNums.setText("273957");
        }
    }
}
