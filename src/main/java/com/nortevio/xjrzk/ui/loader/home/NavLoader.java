/*
 * Fetches "goods.types" and builds a tab strip in menu plus a list of names in hotKeyView, both
 * headed by an extra first entry with cid 0. Tapping tab i moves viewPager to page i. For each
 * type beyond the pages pagerAdapter already holds, a page_home_list view is pushed and loaders
 * for that cid are preloaded. The adapter is set on the pager after the loop.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.framework.ui.view.widget.FlowLayout;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.fragment.main.adapter.HomePagerAdapter;
import com.nortevio.xjrzk.util.ShopGoodsType;

import java.util.List;

public class NavLoader extends Loader {

    public ViewGroup menu;
    public ViewPager viewPager;
    public HomePagerAdapter pagerAdapter;
    public FlowLayout hotKeyView;

    public static NavLoader getInstance(ViewGroup menu, FlowLayout hotKeyView, ViewPager viewPager, HomePagerAdapter pagerAdapter) {
        NavLoader loader = Loader.getInstance(NavLoader.class);
        loader.menu = menu;
        loader.viewPager = viewPager;
        loader.pagerAdapter = pagerAdapter;
        loader.hotKeyView = hotKeyView;
        return loader;
    }

    @Override
    protected void load(Context context) {
        request(context, "goods.types", null);
    }

    /**
     * Rebuilds hotKeyView with one TextView per type name, including the extra first entry, and
     * binds no click handling.
     */
    private void fillAllType(LayoutInflater inflater, List<ShopGoodsType> typeList){
        hotKeyView.removeAllViews();
        for(int i=0;i<typeList.size();i++){
            TextView hotKey = (TextView) inflater.inflate(R.layout.item_flowlayout_item, hotKeyView, false);
            hotKey.setText(typeList.get(i).getName());
            hotKeyView.addView(hotKey);
        }
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {

        menu.removeAllViews();

        List<ShopGoodsType> typeList = Json2Bean.parseJsonList(json, ShopGoodsType.class);
        // Extra first entry; its cid of 0 is what the page-building check below skips.
        ShopGoodsType all = new ShopGoodsType();
        all.setCid(0L);
        all.setName("全部");
        all.setParent(0L);

        // Inserted at index 0, so every fetched type moves up one place in both the tab strip and
        // the loop indexes.
        typeList.add(0, all);
        fillAllType(inflater, typeList);

        for(int i=0;i<typeList.size();i++){

            final ShopGoodsType type = typeList.get(i);
            // Copied into a final local so the listener keeps this tab's own position.
            final int index = i;

            TextView tv = (TextView) inflater.inflate(R.layout.item_home_menu, menu, false);
            tv.setText(type.getName());
            tv.setTag(type);

            // Only the first tab gets the underline background when built; no code here moves it
            // on later taps.
            if(i == 0){
                tv.setBackgroundResource(R.drawable.line_bottom_menu);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index, true);
                }
            });

            menu.addView(tv);

            // A reload keeps the pages and loaders of the first fill.
            if(0L == type.getCid().longValue() || pagerAdapter.getCount() > i){
                // Example: when pagerAdapter.getCount() is 3 after an earlier fill, entries 0 to 2
                // are skipped and only entries from index 3 get new pages.
                continue;
            }

            // 实例化
            View pagerView = inflater.inflate(R.layout.page_home_list, viewPager, false);

            pagerAdapter.pushView(pagerView);

            // Obtained straight from Loader.getInstance with the cid, so its group field is not
            // set here as GoodsTypeLoader.getInstance would set it.
            GoodsTypeLoader typeLoader = Loader.getInstance(GoodsTypeLoader.class, type.getCid().longValue());
            typeLoader.preLoad(this.getActivity());

            TypeGoodsListLoader.getInstance(TypeGoodsListLoader.class, type.getCid().longValue()).preLoad(this.getActivity());
        }

        // Set only after all pages have been pushed, so the pager reads the final page count.
        viewPager.setAdapter(pagerAdapter);
    }
}
