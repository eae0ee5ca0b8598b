/*
 * Builds the tabbed home screen. A horizontal category menu and a ViewPager are kept in sync, and
 * the first page, homeView, holds a banner, ranking block, promo blocks and a favorites list.
 * loadList gives homeView's scroll view one loader each for the menu, ranking, banner and
 * favorites. NavLoader also receives the menu, hot-key layout, pager and pager adapter. Each time
 * a page is selected, onClickMenuOrLogo highlights the matching menu item, scrolls it into view,
 * and on the page's first visit attaches category loaders built from the ShopGoodsType stored in
 * that menu item's tag.
 */
package com.nortevio.xjrzk.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.BaseFragment;
import com.nortevio.framework.ui.view.widget.BannerView;
import com.nortevio.framework.ui.view.widget.FlowLayout;
import com.nortevio.framework.ui.view.widget.adapter.RScrollView;
import com.nortevio.framework.util.Banner;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.lib.ValidateType;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.ui.activity.BrandActivity;
import com.nortevio.xjrzk.ui.activity.H5Activity;
import com.nortevio.xjrzk.ui.activity.SearchActivity;
import com.nortevio.xjrzk.ui.activity.TopGoodsListActivity;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.ui.fragment.main.adapter.HomePagerAdapter;
import com.nortevio.xjrzk.ui.loader.home.BannerLoader;
import com.nortevio.xjrzk.ui.loader.home.FavoriteLoader;
import com.nortevio.xjrzk.ui.loader.home.GoodsTypeLoader;
import com.nortevio.xjrzk.ui.loader.home.NavLoader;
import com.nortevio.xjrzk.ui.loader.home.PHLoader;
import com.nortevio.xjrzk.ui.loader.home.TypeGoodsListLoader;
import com.nortevio.xjrzk.util.ShopCoupon;
import com.nortevio.xjrzk.util.ShopGoodsType;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment {
    ViewGroup phb;
    ViewPager viewPager;
    RScrollView menuScroller;
    LayoutInflater inflater;
    FlowLayout hotKeyView;
    /**
     * mask is an overlay holding the hot-key layout; the "more" icon shows it, and tapping the
     * mask or picking a hot key hides it.
     */
    View mask, jingKouYouXian, brankTemai, baoyou9;
    ViewGroup menu;
    HomePagerAdapter pagerAdapter;
    View homeView, toSearch;
    ImageView moreTypeView;
    DScrollView dScrollView;
    BannerView bannerView;
    RefreshLoadListView favoriteList;
    GoodsListAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        menuScroller = (RScrollView) view.findViewById(R.id.menuScroller);
        viewPager = (ViewPager) view.findViewById(R.id.ID_PAGE_BOX);
        menu = (ViewGroup) view.findViewById(R.id.ID_HOME_MENU);
        mask = view.findViewById(R.id.ID_MASK);
        hotKeyView = (FlowLayout) view.findViewById(R.id.ID_HOT_KEY);
        moreTypeView = (ImageView) view.findViewById(R.id.menu_more);
        moreTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mask.setVisibility(View.VISIBLE);
            }
        });
        hotKeyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Hot-key positions are used directly as pager page indexes, so hot keys must be in the
        // same order as the pages.
        hotKeyView.setOnItemClick(new FlowLayout.OnItemClick() {
            @Override
            public void onClick(int position, View v) {
                viewPager.setCurrentItem(position, true);

                mask.setVisibility(View.GONE);
            }
        });

        toSearch = view.findViewById(R.id.ID_HOME_TO_SEARCH);
        toSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        // Inflated with the pager as parent but not attached; the pager adapter owns it as page 0
        // after pushView below.
        homeView = inflater.inflate(R.layout.page_home_index, viewPager, false);
        dScrollView = (DScrollView) homeView.findViewById(R.id.scrollView);
        favoriteList = (RefreshLoadListView) homeView.findViewById(R.id.ID_FAVORITE);

        adapter = new GoodsListAdapter((BaseActivity) getActivity());

        favoriteList.setAdapter(adapter);

        phb = (ViewGroup) homeView.findViewById(R.id.ID_HOME_PHB);
        bannerView = (BannerView) homeView.findViewById(R.id.ID_BANNER);
        bannerView.setOnItemClickListener(new BannerView.OnBannerItemClick() {
            @Override
            public void onClick(final View view, Banner banner) {
                if (banner == null) {
                    return;
                }
                String url = banner.getUrl();
                if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
                    if (ValidateType.isNumber(url)) {
                        Map<String, Object> mData = new HashMap<>();
                        mData.put("id", url);
                        Api.request(getActivity(), "goods.detail", mData, new OnHttpRequestListener() {
                            @Override
                            public void parse(String json) {

                                // The reply is only acted on if it parses into a ShopCoupon;
                                // otherwise nothing opens.
                                ShopCoupon coupon = Json2Bean.parseJson(json, ShopCoupon.class);

                                if (coupon != null) {
                                    Taobao.goodsDetail(getActivity(), coupon);
                                }
                            }

                            @Override
                            public void parseList(String json, long page, long totals) {

                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(getActivity(), H5Activity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return;
                }
            }
        });
        // Each of the three blocks passes a fixed label extra that the target activity receives;
        // two open TopGoodsListActivity with different labels and one opens BrandActivity.
        jingKouYouXian = homeView.findViewById(R.id.home_jingkou_block);
        brankTemai = homeView.findViewById(R.id.home_brand_block);
        baoyou9 = homeView.findViewById(R.id.ID_HOME_99YOU_Block);
        jingKouYouXian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopGoodsListActivity.class);
                intent.putExtra("label", "jingkou_youxian");
                startActivity(intent);
            }
        });
        brankTemai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BrandActivity.class);
                intent.putExtra("label", "brand_temai");
                startActivity(intent);
            }
        });
        baoyou9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TopGoodsListActivity.class);
                intent.putExtra("label", "9_9_baoyou");
                startActivity(intent);
            }
        });

        pagerAdapter = new HomePagerAdapter();
        // homeView is pushed before the adapter is set, so page 0 exists when onClickMenuOrLogo(0)
        // asks for it below.
        pagerAdapter.pushView(homeView);

        viewPager.setAdapter(pagerAdapter);
        // Swiping between pages goes through onClickMenuOrLogo, so the menu highlight and per-page
        // loading follow the pager as well as taps.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HomeFragment.this.onClickMenuOrLogo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // loadList runs before page 0 is selected, so homeView's loaders are registered before
        // onClickMenuOrLogo looks at the menu.
        loadList();
        viewPager.setCurrentItem(0, true);

        onClickMenuOrLogo(0);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Highlights menu child `position` and clears the background of every other child. If the
     * child's right edge passes the scroller width, it scrolls so that edge, plus the child's
     * padding, lines up with the right side. For example, left 500, width 100, padding 10+10 and
     * scroller width 540 give 600 > 540, so it scrolls to 600+20-540 = 80. Otherwise it scrolls
     * left only when the child starts before the current scrollX: left 40 with scrollX 80 scrolls
     * to 40.
     */
    public void onClickMenuOrLogo(int position) {
        int counts = menu.getChildCount();
        for (int i = 0; i < counts; i++) {
            View view = menu.getChildAt(i);
            if (position == i) {
                if (view.getLeft() + view.getMeasuredWidth() > menuScroller.getMeasuredWidth()) {
                    menuScroller.smoothScrollTo(view.getLeft() + view.getMeasuredWidth() + view.getPaddingStart() + view.getPaddingEnd() - menuScroller.getMeasuredWidth(), menuScroller.getScrollY());
                } else {
                    if (view.getLeft() < menuScroller.getScrollX()) {
                        menuScroller.smoothScrollTo(view.getLeft(), menuScroller.getScrollY());
                    }
                }
                view.setBackgroundResource(R.drawable.line_bottom_menu);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // A null tag marks a page not yet set up; setting it to true makes the loader setup below
        // run only once per page.
        ViewGroup group = (ViewGroup) pagerAdapter.getView(position);
        Object tags = group.getTag();
        if (tags == null) {
            group.setTag(true);
            // The null check covers a menu with no child at this position, for example before it
            // has been filled.
            TextView textView = (TextView) menu.getChildAt(position);
            if (textView != null) {
                ShopGoodsType type = (ShopGoodsType) textView.getTag();


                // Pages whose type has cid 0 get no loaders here. This method expects each such
                // page to contain ID_HOME_LIST_VIEW and scrollView views.
                if (0 != type.getCid()) {
                    RefreshLoadListView lstView = (RefreshLoadListView)group.findViewById(R.id.ID_HOME_LIST_VIEW);
                    DScrollView scrollView = (DScrollView)group.findViewById(R.id.scrollView);
                    scrollView.initLoader(new Loader[]{
                            GoodsTypeLoader.getInstance(type,group).render(inflater, getActivity()),
                            TypeGoodsListLoader.getInstance(type.getCid(), lstView).render(inflater, getActivity())
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets homeView's scroll to the top, then gives its DScrollView the menu, ranking, banner
     * and favorites loaders, each rendered with this fragment's inflater and activity.
     */
    void loadList() {
        dScrollView.scrollTo(0, 0);
        Loader[] loaders = new Loader[]{
                NavLoader.getInstance(menu, hotKeyView, viewPager, pagerAdapter).render(inflater, getActivity()),
                PHLoader.getInstance(phb).render(inflater, getActivity()),
                BannerLoader.getInstance(bannerView).render(inflater, getActivity()),
                FavoriteLoader.getInstance(favoriteList,adapter).render(inflater,getActivity())
        };
        dScrollView.initLoader(loaders);
    }
}
