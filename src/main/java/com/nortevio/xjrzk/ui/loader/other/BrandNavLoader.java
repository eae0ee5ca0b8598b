/*
 * Builds a brand tab bar and a matching set of pager pages from the "brand_temai" entries of
 * "goods.top". Each brand gets a menu tab that scrolls the ViewPager to that brand's page. For a
 * brand not yet backed by a page, fillData inflates a goods-list page, pushes it into the shared
 * pager adapter and preloads a BrandGoodsListLoader for that brand. The adapter is attached to the
 * pager only after that loop finishes.
 */
package com.nortevio.xjrzk.ui.loader.other;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.fragment.main.adapter.BrandPagerAdapter;
import com.nortevio.xjrzk.util.Brand;

import java.util.List;
import java.util.Map;

public class BrandNavLoader extends Loader {

    public ViewGroup menu;
    public ViewPager viewPager;
    public BrandPagerAdapter pagerAdapter;

    public static BrandNavLoader getInstance(ViewGroup menuContainer, ViewPager viewPager, BrandPagerAdapter pagerAdapter) {
        BrandNavLoader loader = getInstance(BrandNavLoader.class);
        loader.menu = menuContainer;
        loader.viewPager = viewPager;
        loader.pagerAdapter = pagerAdapter;
        return loader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = pager.getFirstPageMData();
        mData.put("label", "brand_temai");
        request(getActivity(), "goods.top", mData);
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        // Tabs are rebuilt from scratch on each fill, while this method only adds pager pages and
        // never removes them.
        menu.removeAllViews();

        List<Brand> brandList = Json2Bean.parseJsonList(json, Brand.class);
        for (int i = 0; i < brandList.size(); i++) {
            final Brand brand = brandList.get(i);
            // Tabs map to pages with an offset of one: the first brand's tab selects page 1, the
            // third brand's tab selects page 3.
            final int index = i + 1;
            TextView textView = (TextView) inflater.inflate(R.layout.item_home_menu, menu, false);
            textView.setText(brand.getName());

            textView.setTag(brand);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index, true);
                }
            });

            menu.addView(textView);

            // A reload keeps the pages and loaders of the first fill.
            if (pagerAdapter.getCount() > index) {
                continue;
            }

            View pageView = inflater.inflate(R.layout.page_brand_goods_list, viewPager, false);
            pagerAdapter.pushView(pageView);
            // The brand loader is obtained here with a null list view and then started through
            // preLoad.
            BrandGoodsListLoader.getInstance(brand, null).preLoad(getActivity());
        }

        // The adapter is set after the loop, so the pager sees every page pushed during this fill.
        viewPager.setAdapter(pagerAdapter);
    }
}
