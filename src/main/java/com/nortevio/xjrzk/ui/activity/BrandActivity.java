/*
 * Builds a paged brand-sale screen from a ViewPager, a horizontally scrolling menu row and a
 * separate "all" item. onLoad attaches two loaders to the first page: a BrandNavLoader given the
 * menu, pager and adapter, and a BrandGoodsListLoader with a null brand. Any page selection,
 * whether by swipe or by tapping "all", runs onClickMenuOrLogo. That method highlights the
 * matching menu entry and scrolls it into view. On the first visit to a later page, it attaches a
 * goods loader for that page's brand. Menu child i stands for page i + 1, because page 0 belongs
 * to the "all" item.
 */
package com.nortevio.xjrzk.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.widget.adapter.RScrollView;
import com.nortevio.framework.ui.view.widget.adapter.RowScrollLayout;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.fragment.main.adapter.BrandPagerAdapter;
import com.nortevio.xjrzk.ui.loader.other.BrandGoodsListLoader;
import com.nortevio.xjrzk.ui.loader.other.BrandNavLoader;
import com.nortevio.xjrzk.util.Brand;

public class BrandActivity extends BaseActivity {

    ViewPager viewPager;
    RowScrollLayout menuLayout;
    View indexView;
    BrandPagerAdapter brandPagerAdapter;
    TextView barTitle;
    TextView allMenuItem;
    RScrollView menuScroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand);

        barTitle = (TextView)this.findViewById(R.id.BRA_TITLE);
        barTitle.setText("品牌特卖");

        allMenuItem = (TextView)this.findViewById(R.id.all);
        // The "all" item starts highlighted to match page 0, which is the page shown first.
        allMenuItem.setBackgroundResource(R.drawable.line_bottom_menu);
        allMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to page 0 fires onPageSelected, which then updates the highlights.
                viewPager.setCurrentItem(0, true);
            }
        });

        menuScroller = (RScrollView)this.findViewById(R.id.menuScroller);

        viewPager = (ViewPager)this.findViewById(R.id.ID_PAGE_BOX);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                onClickMenuOrLogo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        menuLayout = (RowScrollLayout)this.findViewById(R.id.ID_HOME_MENU);

        // Page 0 is inflated with no parent and is the only page pushed before the adapter is set.
        indexView = View.inflate(this, R.layout.page_brand_goods_list, null);

        brandPagerAdapter = new BrandPagerAdapter();
        brandPagerAdapter.pushView(indexView);

        viewPager.setAdapter(brandPagerAdapter);

        // Runs last because the loaders it builds need the menu, pager, adapter and indexView
        // already in place.
        onLoad();
    }

    /**
     * Keeps the menu, the "all" item and lazy page loading in step with the selected page.
     */
    public void onClickMenuOrLogo(int position) {

        int counts = menuLayout.getChildCount();

        for (int i = 0; i < counts; i++) {

            View view = menuLayout.getChildAt(i);

            // Because of the offset by one, page 3 highlights menu child 2 and every other child
            // is cleared to transparent.
            if (position - 1 == i) {

                // If the item's right edge (left + width) passes the scroller's width, the
                // scroller moves so that edge plus padding meets the right side. For example, left
                // 500, width 100, paddings 10 + 10 and scroller 400 give scrollX 220. Otherwise,
                // an item starting left of the current offset is scrolled to its left edge.
                if (view.getLeft() + view.getMeasuredWidth() > menuScroller.getMeasuredWidth())
                    menuScroller.smoothScrollTo(view.getLeft() + view.getMeasuredWidth() + view.getPaddingStart() + view.getPaddingEnd() - menuScroller.getMeasuredWidth(), menuScroller.getScrollY());
                else if (view.getLeft() < menuScroller.getScrollX())
                    menuScroller.smoothScrollTo(view.getLeft(), menuScroller.getScrollY());

                view.setBackgroundResource(R.drawable.line_bottom_menu);

            } else {

                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        if (position == 0) {

            allMenuItem.setBackgroundResource(R.drawable.line_bottom_menu);
        } else {

            allMenuItem.setBackgroundColor(Color.TRANSPARENT);

            ViewGroup group = (ViewGroup) brandPagerAdapter.getView(position);
            Object tags = group.getTag();

            // A null tag means this page has no loader yet. The tag is set to true before loading,
            // so revisiting the page never attaches a second loader.
            if (tags == null) {

                group.setTag(true);

                // The page's Brand is read from the tag of menu child position - 1.
                TextView textView = (TextView) menuLayout.getChildAt(position - 1);

                Brand brand = (Brand) textView.getTag();

                RefreshLoadListView lstView = (RefreshLoadListView) group.findViewById(R.id.ID_HOME_LIST_VIEW);

                DScrollView scrollView = (DScrollView) group.findViewById(R.id.scrollView);

                // A page without a scrollView is still tagged but gets no loader.
                if (scrollView != null)
                    scrollView.setLoader(new Loader[]{
                            BrandGoodsListLoader.getInstance(brand, lstView).refresh(getLayoutInflater(), this)
                    });
            }
        }
    }

    protected void onLoad() {

        DScrollView scrollView = (DScrollView)indexView.findViewById(R.id.scrollView);

        RefreshLoadListView listView = (RefreshLoadListView)indexView.findViewById(R.id.ID_HOME_LIST_VIEW);

        // The nav loader comes first in the array, followed by the list loader for the "all" page
        // with a null brand.
        scrollView.setLoader(
                new Loader[] {
                        BrandNavLoader.getInstance(menuLayout, viewPager, brandPagerAdapter)
                                .render(getLayoutInflater(), this),
                        BrandGoodsListLoader.getInstance(null, listView)
                                .render(getLayoutInflater(), this)
                }
        );
    }
}
