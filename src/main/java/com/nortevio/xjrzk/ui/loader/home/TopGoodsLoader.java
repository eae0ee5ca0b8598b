/*
 * Feeds the "good_goods" entries of "goods.top" into a scrolling MarqueeListView. The first
 * fillData builds an adapter and attaches it to the view. Its rows show each coupon's title and
 * open that coupon's goods detail on tap. Later fills reuse the same adapter, emptying it and then
 * loading the new coupons.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.view.adapter.BaseListAdapter;
import com.nortevio.quickui.view.widget.MarqueeListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopGoodsLoader extends Loader {
    private MarqueeListView listView;
    BaseListAdapter<ShopCoupon> listAdapter;

    public static TopGoodsLoader getInstance(MarqueeListView listView) {
        TopGoodsLoader loader = getInstance(TopGoodsLoader.class);
        loader.listView = listView;
        return loader;
    }


    @Override
    protected void load(Context context) {
        Map<String, Object> mData = new HashMap<>();
        mData.put("label", "good_goods");
        request(context, "goods.top", mData);
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        // The adapter is built only once per loader, so repeated fills keep the one already
        // attached to listView.
        if (listAdapter == null) {
            listAdapter = new BaseListAdapter<ShopCoupon>(getActivity()) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // A recycled row is reused; otherwise item_goods_top is inflated with no
                    // parent.
                    if (null == convertView) convertView = View.inflate(TopGoodsLoader.this.getActivity(), R.layout.item_goods_top, null);
                    // Text and click binding happen only when the inflated root is a TextView; a
                    // row with any other root view is returned unbound.
                    if (convertView instanceof TextView) {
                        final ShopCoupon coupon = getItem(position);
                        ((TextView) convertView).setText(coupon.getTitle());
                        // The listener is replaced on every bind, so a recycled row opens the
                        // coupon it now shows, not the one it showed before.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Taobao.goodsDetail(TopGoodsLoader.this.getActivity(), coupon);
                            }
                        });
                    }
                    if (null == itemView) itemView = convertView;
                    return convertView;
                }
            };
            listView.setAdapter(listAdapter);
        }
        // Clearing before setItems makes each fill replace the previous entries instead of adding
        // to them.
        if (listAdapter.getCount() > 0) listAdapter.clear();

        List<ShopCoupon> goodsList = Json2Bean.parseJsonList(json, ShopCoupon.class);
        if (goodsList.size() > 0) listAdapter.setItems(goodsList, true);
    }
}
