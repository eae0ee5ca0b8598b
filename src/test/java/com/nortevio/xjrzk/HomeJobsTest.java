/*
 * Drives the home screen and the goods-list screens it opens through Robolectric against the
 * ApiServer that JobTestBase starts for each test, clicking views and running the main looper
 * until answers have been drawn. Most tests begin with home(), which starts MainActivity and waits
 * until the category menu, the ranking block and the favourites list are filled. Later steps reach
 * pages through the pager adapters and rows through the list adapters. The helpers read what a
 * user sees or what was sent: texts() collects visible, non-empty TextView strings depth-first,
 * highlighted() finds selected menu entries, and calls() counts request lines in the server log,
 * so several tests pin how many requests a step made.
 */
package com.nortevio.xjrzk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevio.quickui.view.RefreshLoadView;
import com.nortevio.quickui.view.refresh_load.LoadAnimateView;
import com.nortevio.xjrzk.ui.activity.BrandActivity;
import com.nortevio.xjrzk.ui.activity.CheapGoodsDetail;
import com.nortevio.xjrzk.ui.activity.H5Activity;
import com.nortevio.xjrzk.ui.activity.MainActivity;
import com.nortevio.xjrzk.ui.activity.TopGoodsListActivity;
import com.nortevio.xjrzk.ui.activity.TypeGoodsListActivity;
import com.nortevio.xjrzk.ui.fragment.main.adapter.BrandPagerAdapter;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.ui.fragment.main.adapter.HomePagerAdapter;
import com.nortevio.xjrzk.util.ShopCoupon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeJobsTest extends JobTestBase {

    @Test
    public void categoriesJob() {
        MainActivity main = home();
        ViewGroup menu = main.findViewById(R.id.ID_HOME_MENU), hotKeys = main.findViewById(R.id.ID_HOT_KEY);
        View mask = main.findViewById(R.id.ID_MASK);
        ViewPager pager = main.findViewById(R.id.ID_PAGE_BOX);
        // The menu has four entries and the pager four pages, one page for each entry.
        assertEquals(asList("全部", "服饰", "食品", "家居"), texts(menu));
        assertEquals(4, pager.getAdapter().getCount());
        // The more button shows the mask, whose hot-key grid must list the same entries as the
        // menu.
        main.findViewById(R.id.menu_more).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(texts(menu), texts(hotKeys));
        // Picking hot key 2 must move the pager to page 2, hide the mask and leave menu entry 2 as
        // the only highlighted one.
        hotKeys.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(asList(2), highlighted(menu));
        // The page view comes from HomePagerAdapter.getView(2). Its icon row and goods list fill
        // only after their own requests return, so the wait below polls for 2 icons and 8 rows.
        View page = ((HomePagerAdapter) pager.getAdapter()).getView(2);
        ViewGroup icons = page.findViewById(R.id.ID_TYPE_ICONLIST);
        ListView goods = page.findViewById(R.id.ID_HOME_LIST_VIEW);
        idleUntil(() -> icons.getChildCount() == 2 && rows(goods) == 8);
        assertEquals(asList("零食", "进口食品"), texts(icons));
        assertTrue(row(goods, 0).contains("天猫坚果大礼包 每日坚果 包邮"));

        menu.getChildAt(1).performClick();
        assertEquals(asList(1), highlighted(menu));
        ViewGroup icons1 = ((HomePagerAdapter) pager.getAdapter()).getView(1).findViewById(R.id.ID_TYPE_ICONLIST);
        idleUntil(() -> icons1.getChildCount() == 2);
        assertEquals(asList("女装", "男装"), texts(icons1));

        // The icon view, the list adapter and the request count are saved before returning to page
        // 2. The asserts that follow require that selecting an already loaded page reuses its
        // views and adapter and sends no new request.
        View icon = icons.getChildAt(0);
        Object adapter = goods.getAdapter();
        int requests = calls();
        pager.setCurrentItem(2);
        idle();
        assertEquals(asList(2), highlighted(menu));
        assertSame(icon, icons.getChildAt(0));
        assertSame(adapter, goods.getAdapter());
        assertEquals(requests, calls());
    }

    @Test
    public void subTypeListJob() {
        MainActivity main = home();
        ViewGroup menu = main.findViewById(R.id.ID_HOME_MENU);
        ViewPager pager = main.findViewById(R.id.ID_PAGE_BOX);
        menu.getChildAt(1).performClick();
        ViewGroup icons = ((HomePagerAdapter) pager.getAdapter()).getView(1).findViewById(R.id.ID_TYPE_ICONLIST);
        idleUntil(() -> icons.getChildCount() == 2);
        // Clicking the first sub-type icon on page 1 asks the app to start TypeGoodsListActivity.
        icons.getChildAt(0).performClick();
        Intent intent = awaitStarted();
        assertEquals(TypeGoodsListActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the list twice from the same intent checks that each new instance loads its own
        // four rows and title.
        for (int i = 0; i < 2; i++) {
            TypeGoodsListActivity list = start(TypeGoodsListActivity.class, intent);
            ListView goods = list.findViewById(R.id.ID_FAVORITE);
            idleUntil(() -> rows(goods) == 4);
            assertEquals("女装", ((TextView) list.findViewById(R.id.BRA_TITLE)).getText().toString());
            assertTrue(row(goods, 0).contains("天猫女士纯棉短袖T恤 夏季新款 包邮"));
        }
        // An intent without the extras the icon put in must make the activity finish during
        // create().
        Activity none = Robolectric.buildActivity(TypeGoodsListActivity.class, new Intent(app, TypeGoodsListActivity.class)).create().get();
        assertTrue(none.isFinishing());
    }

    @Test
    public void indexJob() {
        MainActivity main = home();
        ViewGroup ranking = main.findViewById(R.id.ID_HOME_PHB);
        // The ranking block holds 5 entries, and each shows its rank number beside the goods
        // title.
        assertEquals(5, ranking.getChildCount());
        List<String> first = texts(ranking.getChildAt(0));
        assertTrue(first.toString(), first.contains("1") && first.contains("女士纯棉短袖T恤 夏季新款 包邮"));
        assertTrue(texts(ranking.getChildAt(1)).contains("2"));

        ViewPager banner = main.findViewById(R.id.ID_BANNER).findViewById(R.id.bannerViewPager);
        // bannerItem finds the page laid out at index 0. That page opens H5Activity with the
        // server's base URL plus /page/about_us, and page 1 opens CheapGoodsDetail for goods
        // 10016.
        bannerItem(banner, 0).performClick();
        Intent web = awaitStarted();
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/about_us", web.getStringExtra("url"));
        bannerItem(banner, 1).performClick();
        Intent detail = awaitStarted();
        assertEquals(CheapGoodsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(Long.valueOf(10016), ((ShopCoupon) detail.getSerializableExtra("coupon")).getNum_iid());

        ListView favorites = main.findViewById(R.id.ID_FAVORITE);
        // One favourites row holds two goods side by side, so its texts include both titles,
        // prices and coupon labels.
        List<String> row = row(favorites, 0);
        assertTrue(row.toString(), row.containsAll(asList("天猫女士纯棉短袖T恤 夏季新款 包邮", "34.90", "5元 券", "￥39.90", "淘宝雪纺连衣裙 中长款 包邮", "59.00", "10元 券")));

        // Selecting row 9 of 10 and dragging up by 300 px reaches the list's end, which loads the
        // next page: 10 rows become 12.
        favorites.setSelection(9);
        idle();
        swipe(favorites, -300);
        idleUntil(() -> rows(favorites) == 12);

        // The RefreshLoadView that handles pull and paging is the list's grandparent.
        RefreshLoadView refreshLoad = (RefreshLoadView) favorites.getParent().getParent();
        favorites.setSelection(0);
        idle();
        // Dragging down 600 px from the top refreshes. The list goes back to its first 10 rows,
        // and the category request is logged a second time as a line starting with "API
        // goods.types ->".
        swipe(refreshLoad, 600);
        idleUntil(() -> rows(favorites) == 10 && server.log().stream().filter(l -> l.startsWith("API goods.types ->")).count() == 2);
        idle();
        // Once the refreshed categories are in, the pager still has 4 pages and not a second set.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.ID_PAGE_BOX)).getAdapter().getCount());
    }

    @Test
    public void topListsJob() {
        MainActivity main = home();
        main.findViewById(R.id.home_jingkou_block).performClick();
        Intent jingkou = awaitStarted();
        main.findViewById(R.id.ID_HOME_99YOU_Block).performClick();
        Intent baoyou = awaitStarted();
        assertEquals(TopGoodsListActivity.class.getName(), jingkou.getComponent().getClassName());
        assertEquals(asList("jingkou_youxian", "9_9_baoyou"), asList(jingkou.getStringExtra("label"), baoyou.getStringExtra("label")));
        assertTopList(jingkou, "进口优先", "天猫进口黑巧克力 70%可可 包邮");
        assertTopList(baoyou, "9.9包邮", "淘宝男士棉袜 10双装 包邮");
        assertTopList(jingkou, "进口优先", "天猫进口黑巧克力 70%可可 包邮");
    }

    @Test
    public void listStartedAgainAfterPagingShowsTheFirstPageOnce() {
        Intent intent = new Intent(app, TopGoodsListActivity.class).putExtra("label", "guest_love");
        // The controller is kept so the activity can be paused, stopped and restarted by hand.
        ActivityController<TopGoodsListActivity> controller = Robolectric.buildActivity(TopGoodsListActivity.class, intent).setup();
        ListView goods = controller.get().findViewById(R.id.ID_FAVORITE);
        idleUntil(() -> rows(goods) == 10);
        ((RefreshLoadView) goods.getParent().getParent()).loadNextPageData();
        idleUntil(() -> rows(goods) == 12);
        controller.pause().stop().restart().start().resume();
        // After a restart the list must reload to exactly the 10 first-page rows. The wait ends as
        // soon as the count leaves 12, and the assert then rejects any count other than 10.
        idleUntil(() -> rows(goods) != 12);
        assertEquals(10, rows(goods));
    }

    @Test
    public void brandSaleJob() {
        home().findViewById(R.id.home_brand_block).performClick();
        Intent intent = awaitStarted();
        assertEquals(BrandActivity.class.getName(), intent.getComponent().getClassName());
        BrandActivity brand = start(BrandActivity.class, intent);
        ViewPager pager = brand.findViewById(R.id.ID_PAGE_BOX);
        ViewGroup menu = brand.findViewById(R.id.ID_HOME_MENU);
        // Brand page 0 is the recommendation list, with 2 rows.
        ListView reco = ((BrandPagerAdapter) pager.getAdapter()).getView(0).findViewById(R.id.ID_HOME_LIST_VIEW);
        idleUntil(() -> menu.getChildCount() == 3 && rows(reco) == 2);
        assertEquals("品牌特卖", ((TextView) brand.findViewById(R.id.BRA_TITLE)).getText().toString());
        assertTrue(row(reco, 0).contains("天猫女款修身牛仔裤 显瘦九分裤 包邮"));
        assertEquals(asList("暖衣坊", "田园味", "安居优品"), texts(menu));
        // The pager has 4 pages but the menu only 3 entries, because page 0 is the recommendation
        // page. Menu entry 1 therefore maps to page 2, as the next asserts check.
        assertEquals(4, pager.getAdapter().getCount());
        menu.getChildAt(1).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(asList(1), highlighted(menu));
        ListView goods = ((BrandPagerAdapter) pager.getAdapter()).getView(2).findViewById(R.id.ID_HOME_LIST_VIEW);
        idleUntil(() -> rows(goods) == 3);
        assertTrue(row(goods, 0).contains("天猫坚果大礼包 每日坚果 包邮"));
        assertTrue(row(goods, 2).contains("淘宝焦糖瓜子 500g 包邮"));
    }

    @Test
    public void secondHomeShowsAndPagesGuessYouLike() {
        // home() is called twice; the favourites list of the second MainActivity must still load
        // page 2 and grow to 12 rows.
        home();
        ListView favorites = home().findViewById(R.id.ID_FAVORITE);
        ((RefreshLoadView) favorites.getParent().getParent()).loadNextPageData();
        idleUntil(() -> rows(favorites) == 12);
    }

    @Test
    public void brandSaleKeepsOnePagePerTabAfterAPullToRefresh() {
        BrandActivity brand = start(BrandActivity.class);
        ViewPager pager = brand.findViewById(R.id.ID_PAGE_BOX);
        ViewGroup menu = brand.findViewById(R.id.ID_HOME_MENU);
        ListView reco = ((BrandPagerAdapter) pager.getAdapter()).getView(0).findViewById(R.id.ID_HOME_LIST_VIEW);
        idleUntil(() -> menu.getChildCount() == 3 && rows(reco) == 2);
        // Pull to refresh on the recommendation list, then wait until both brand requests have
        // each been logged twice.
        swipe((View) reco.getParent().getParent(), 600);
        idleUntil(() -> calls("goods.top", "label=brand_temai") == 2 && calls("goods.top", "label=brand_reco_goods") == 2);
        idle();
        // After the refresh the menu must still have 3 entries and the pager 4 pages, with nothing
        // added twice.
        assertEquals(asList("暖衣坊", "田园味", "安居优品"), texts(menu));
        assertEquals(4, pager.getAdapter().getCount());

        menu.getChildAt(1).performClick();
        ListView goods = ((BrandPagerAdapter) pager.getAdapter()).getView(2).findViewById(R.id.ID_HOME_LIST_VIEW);
        idleUntil(() -> rows(goods) == 3);
        ((RefreshLoadView) goods.getParent().getParent()).loadNextPageData();
        // Loading the next page of tab 1 must send exactly one page=2 request.
        idleUntil(() -> calls("goods.list", "page=2") == 1);
        idle();
        // Page 3 maps back to menu entry 2, one less than the page index.
        pager.setCurrentItem(3);
        assertEquals(asList(2), highlighted(menu));
    }

    @Test
    public void pagingStopsAtLastPage() throws Exception {
        // Adds the guest_love label to every goods item in the server data, so the favourites list
        // gets more than two pages. The contains check keeps items that already carry the label
        // from getting it twice.
        JSONArray all = server.data().getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) {
            JSONArray labels = all.getJSONObject(i).getJSONArray("labels");
            if (!labels.toString().contains("guest_love")) labels.put("guest_love");
        }
        ListView favorites = home().findViewById(R.id.ID_FAVORITE);
        RefreshLoadView refreshLoad = (RefreshLoadView) favorites.getParent().getParent();
        // The footer view is a private field, read by reflection so its status and text can be
        // checked.
        Field field = RefreshLoadView.class.getDeclaredField("loadAnimateView");
        field.setAccessible(true);
        LoadAnimateView state = (LoadAnimateView) field.get(refreshLoad);
        refreshLoad.loadNextPageData();
        assertTrue(refreshLoad.isLoading());
        // A second call while the first load is running must not send another request; the page=2
        // count of 1 checked below confirms this.
        refreshLoad.loadNextPageData();
        idleUntil(() -> rows(favorites) == 20);
        assertEquals(asList(LoadAnimateView.STATUS__FINISH, "加载完成"), asList(state.getStatus(), texts(state).get(0)));
        refreshLoad.loadNextPageData();
        // The footer must fall back to STATUS_NO_LOAD before the next load is tried.
        idleUntil(() -> state.getStatus() == LoadAnimateView.STATUS_NO_LOAD);
        assertEquals(asList(1, 0), asList(calls("page=2", "label=guest_love"), calls("page=3", "label=guest_love")));
        // Page 3 adds only 3 rows (20 to 23), fewer than a full page, and the footer then shows
        // its last-page text.
        refreshLoad.loadNextPageData();
        idleUntil(() -> rows(favorites) == 23);
        assertEquals(asList(LoadAnimateView.STATUS__FINISH, "已经是最后一页了"), asList(state.getStatus(), texts(state).get(0)));
        idleUntil(() -> state.getStatus() == LoadAnimateView.STATUS_NO_LOAD);
        // A further call after the last page still sends one page=4 request, but the list stays at
        // 23 rows.
        refreshLoad.loadNextPageData();
        idleUntil(() -> calls("page=4", "label=guest_love") == 1 && !refreshLoad.isLoading());
        assertEquals(23, rows(favorites));
    }

    @Test
    public void goodsRowsTwoPerRowLessCoupon() {
        GoodsListAdapter adapter = new GoodsListAdapter(start(MainActivity.class));
        // Three goods fill 2 rows of two. Traced from the asserts: 19.90 with a 15-minus-3 coupon
        // shows 16.90 and a 3 coupon, 9.90 with a 5-minus-20 coupon shows 0.00 and a 20 coupon,
        // and 12.00 with no threshold shows 12.00 and a 0 coupon. User type 1 and user type 0 give
        // different shop prefixes on the title.
        adapter.setItems(asList(goods("19.90", "满15元减3元", 1), goods("9.90", "满5元减20元", 0), goods("12.00", "无门槛", 0)), false);
        assertEquals(2, adapter.getCount());
        // Row 1 holds only the third item, so its right box is hidden by alpha 0.
        View last = adapter.getView(1, null, null);
        assertEquals(0f, last.findViewById(R.id.box_right).getAlpha(), 0f);
        assertEquals(asList("淘宝g12.00", "淘宝价", "12.00", "0元 券", "￥12.00"), texts(last).subList(0, 5));
        // Passing the row-1 view as convertView checks that a reused row gets its right box back
        // to alpha 1.
        View first = adapter.getView(0, last, null);
        assertEquals(1f, first.findViewById(R.id.box_right).getAlpha(), 0f);
        assertEquals(asList("天猫g19.90", "天猫价", "16.90", "3元 券", "￥19.90", "淘宝g9.90", "淘宝价", "0.00", "20元 券", "￥9.90"), texts(first));
    }

    @Test
    public void bannerUrlBranches() throws Exception {
        JSONArray banners = server.data().getJSONArray("banners");
        // The first banner's url becomes a bare number and the second a page name.
        banners.put(0, new JSONObject().put("thumb", "/img/b1.png").put("url", "99999"));
        banners.put(1, new JSONObject().put("thumb", "/img/b2.png").put("url", "about_us"));
        ViewPager banner = home().findViewById(R.id.ID_BANNER).findViewById(R.id.bannerViewPager);
        // The numeric url leads to a goods.detail request, whose error answer is shown as a toast.
        bannerItem(banner, 0).performClick();
        idleUntil(() -> "205:商品不存在".equals(lastToast()));
        bannerItem(banner, 1).performClick();
        idle();
        // The second banner starts no activity and sends no further detail request, so the count
        // stays at 1.
        assertNull(nextStarted());
        assertEquals(1, calls("goods.detail"));
    }

    private void assertTopList(Intent intent, String title, String firstGoods) {
        TopGoodsListActivity list = start(TopGoodsListActivity.class, intent);
        TextView bar = list.findViewById(R.id.BRA_TITLE);
        ListView goods = list.findViewById(R.id.ID_FAVORITE);
        // Waits for the expected title and 2 rows, then checks that the first row shows the
        // expected goods.
        idleUntil(() -> title.equals(bar.getText().toString()) && rows(goods) == 2);
        assertTrue(row(goods, 0).contains(firstGoods));
    }

    private static ShopCoupon goods(String price, String couponInfo, int userType) {
        ShopCoupon goods = new ShopCoupon();
        // Prefixing the price makes each title unique, so row texts show which item landed where.
        goods.setTitle("g" + price);
        goods.setZk_final_price(price);
        goods.setCoupon_info(couponInfo);
        goods.setUser_type(userType);
        return goods;
    }

    private void idle() {
        // idleUntil runs the looper once before it checks the condition, so a condition that is
        // always true gives exactly one pass.
        idleUntil(() -> true);
    }

    private MainActivity home() {
        MainActivity main = start(MainActivity.class);
        ViewGroup menu = main.findViewById(R.id.ID_HOME_MENU), ranking = main.findViewById(R.id.ID_HOME_PHB);
        ListView favorites = main.findViewById(R.id.ID_FAVORITE);
        // Waits for 4 menu entries, at least one ranking entry and 10 favourite rows.
        idleUntil(() -> menu.getChildCount() == 4 && ranking.getChildCount() > 0 && rows(favorites) == 10);
        return main;
    }

    private int calls(String... parts) {
        int n = 0;
        // Only lines starting with "API " count, and each part must equal a whole space-separated
        // token, so "page=2" does not match "page=20".
        for (String line : server.log()) if (line.startsWith("API ") && asList(line.split(" ")).containsAll(asList(parts))) n++;
        return n;
    }

    private static int rows(ListView list) {
        // Gives 0 while no adapter is set, so conditions can be polled before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static List<String> row(ListView list, int i) {
        // Passing convertView null inflates a fresh row each time.
        return texts(list.getAdapter().getView(i, null, list));
    }

    private static List<Integer> highlighted(ViewGroup menu) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A selected entry is one whose background is not a plain ColorDrawable.
            if (!(menu.getChildAt(i).getBackground() instanceof ColorDrawable)) out.add(i);
        }
        return out;
    }

    /**
     * The page at an index is the child whose left edge equals index times the pager width. The
     * one-slot array carries the found view out of the lambda, and polling waits until that page
     * has been laid out.
     */
    private View bannerItem(ViewPager banner, int position) {
        View[] item = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < banner.getChildCount(); i++) {
                if (banner.getChildAt(i).getLeft() == position * banner.getWidth()) item[0] = banner.getChildAt(i);
            }
            return item[0] != null;
        });
        return item[0];
    }

    private static void swipe(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at (100, 400), then moves to half of dy and full dy, then up; a negative dy drags
        // upward.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            // Only the TextView's own visibility is checked, not that of its parents.
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
