/*
 * Drives the search and cheap-goods screens end to end against the fake server inherited from
 * JobTestBase, and checks Tools' coupon helpers directly. Each UI test taps a view, catches the
 * intent it started with opened(), then starts the target screen itself from that intent and waits
 * for its data with idleUntil. The list checks rely on the search result list holding two goods
 * per row, a left and a right half. pullUpAtEnd fakes the finger drag that asks a list for its
 * next page.
 */
package com.nortevio.xjrzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevio.xjrzk.cls.Tools;
import com.nortevio.xjrzk.ui.activity.CheapGoodsDetail;
import com.nortevio.xjrzk.ui.activity.MainActivity;
import com.nortevio.xjrzk.ui.activity.SearchActivity;
import com.nortevio.xjrzk.ui.activity.SearchResultActivity;
import com.nortevio.xjrzk.ui.fragment.main.CheapFragment;
import com.nortevio.xjrzk.util.ShopCoupon;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchCheapTest extends JobTestBase {

    @Test
    public void searchFromHomeShowsHotKeysClearsAndPagesResults() {
        MainActivity main = start(MainActivity.class);
        // The tap only records an intent, so the search screen is started here from the intent the
        // home button produced.
        SearchActivity search = start(SearchActivity.class, opened(main.findViewById(R.id.ID_HOME_TO_SEARCH), SearchActivity.class));
        ViewGroup hot = search.findViewById(R.id.ID_HOT_KEY);
        // The hot keys arrive from the server after start-up, so the loop waits until all six
        // buttons are built before reading them.
        idleUntil(() -> hot.getChildCount() == 6);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < hot.getChildCount(); i++) keys.add(((TextView) hot.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("包邮", "纯棉", "零食", "进口", "保温杯", "T恤"), keys);

        EditText input = search.findViewById(R.id.keywordInput);
        View clear = search.findViewById(R.id.btn_clear);
        // The clear button follows the input text: hidden while it is empty, shown once it holds
        // text, and hidden again after clearing it.
        assertEquals(View.GONE, clear.getVisibility());
        input.setText("包邮");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        input.setText("包邮");
        SearchResultActivity result = results(opened(search.findViewById(R.id.btn_search), SearchResultActivity.class));
        assertEquals("包邮", text(result.findViewById(R.id.keywords)));
        // The record count gives the server's total of 29, while the first page holds only 20 of
        // those goods.
        assertEquals("29", text(result.findViewById(R.id.ID_RECORD_NUMS)));
        ListView list = result.findViewById(R.id.lstView);
        assertEquals(20, titles(list, "包邮").size());
        View first = list.getAdapter().getView(0, null, list);
        // 34.90 is the 39.90 list price less the 5 coupon, the same sum Tools.deductPrice makes.
        assertEquals("34.90", text(first.findViewById(R.id.ID_GOODS_PRICE_LEFT)));
        assertEquals("￥39.90", text(first.findViewById(R.id.ID_GOODS_SALE_NUMS_LEFT)));
        assertEquals("5元 券", text(first.findViewById(R.id.q1)));

        pullUpAtEnd(result, list);
        // After the second page the adapter holds 15 rows: 29 goods at two per row round up to 15,
        // so the last row carries only its left half.
        idleUntil(() -> list.getAdapter().getCount() == 15);
        List<String> all = titles(list, "包邮");
        assertEquals(29, all.size());
        // All 29 titles being distinct shows the second page is appended without repeating goods
        // from the first.
        assertEquals(29, all.stream().distinct().count());
    }

    @Test
    public void cheapTabListsCouponRowsPagesAndOpensDetailAndSearch() {
        MainActivity main = start(MainActivity.class);
        Fragment cheap = null;
        // The fragment is found by type among those the main screen added; it is hidden until its
        // tab is chosen.
        for (Fragment f : main.getFragmentManager().getFragments()) if (f instanceof CheapFragment) cheap = f;
        assertTrue(cheap.isHidden());
        main.findViewById(R.id.tab_cheap).performClick();
        // Idling lets the tab click's fragment transaction run before the hidden state is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cheap.isHidden());
        View screen = cheap.getView();
        ListView list = screen.findViewById(R.id.lstView);
        // Both conditions are needed: the adapter count shows the data arrived, and child views
        // exist only after layout, which getChildAt below depends on.
        idleUntil(() -> list.getAdapter().getCount() == 20 && list.getChildCount() > 0);

        View row = list.getChildAt(0);
        assertEquals("女款修身牛仔裤 显瘦九分裤 包邮", text(row.findViewById(R.id.title)));
        assertEquals("￥69.00", text(row.findViewById(R.id.price)));
        TextView original = row.findViewById(R.id.o_price);
        assertEquals("原价: ￥89.00", text(original));
        // The original price is drawn struck through, seen in the paint flags rather than in the
        // text.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("销量: 860", text(row.findViewById(R.id.from)));
        assertEquals("￥20", text(row.findViewById(R.id.coupon_amount)));

        // Tapping a row opens the detail screen with that row's ShopCoupon under the key coupon;
        // 10002 is the first row's item id.
        Intent detail = opened(row, CheapGoodsDetail.class);
        assertEquals(10002L, (long) ((ShopCoupon) detail.getSerializableExtra("coupon")).getNum_iid());
        opened(screen.findViewById(R.id.search), SearchActivity.class);

        pullUpAtEnd(main, list);
        // The second page adds 2 rows to the first 20, giving 22, and the last of them is read by
        // index 21.
        idleUntil(() -> list.getAdapter().getCount() == 22);
        View last = list.getAdapter().getView(21, null, list);
        assertEquals("遮光窗帘 卧室 包邮", text(last.findViewById(R.id.title)));
        assertEquals("￥84.00", text(last.findViewById(R.id.price)));
        assertEquals("￥15", text(last.findViewById(R.id.coupon_amount)));
    }

    @Test
    public void emptyKeywordIsRefusedAndEachSearchListsOnlyItsMatches() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        ViewGroup hot = search.findViewById(R.id.ID_HOT_KEY);
        idleUntil(() -> hot.getChildCount() == 6);
        while (nextStarted() != null) ;
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请填写关键词", lastToast());
        assertNull(nextStarted());

        // Tapping the second hot key searches its word at once, without the input box.
        SearchResultActivity cotton = results(opened(hot.getChildAt(1), SearchResultActivity.class));
        assertEquals("纯棉", text(cotton.findViewById(R.id.keywords)));
        assertEquals("4", text(cotton.findViewById(R.id.ID_RECORD_NUMS)));
        assertEquals(4, titles(cotton.findViewById(R.id.lstView), "纯棉").size());

        EditText input = search.findViewById(R.id.keywordInput);
        input.setText("T恤");
        // a number the server leaves null is skipped, not the whole list
        server.data().getJSONArray("goods").getJSONObject(0).put("seller_id", JSONObject.NULL);
        // The server data is changed before this search, so its response carries the null field
        // and the screen must still list both matches.
        SearchResultActivity shirt = results(opened(search.findViewById(R.id.btn_search), SearchResultActivity.class));
        assertEquals("2", text(shirt.findViewById(R.id.ID_RECORD_NUMS)));
        assertEquals(2, titles(shirt.findViewById(R.id.lstView), "T恤").size());

        input.setText("手机");
        SearchResultActivity none = results(opened(search.findViewById(R.id.btn_search), SearchResultActivity.class));
        assertEquals("0", text(none.findViewById(R.id.ID_RECORD_NUMS)));
        // With no matches the list is hidden rather than shown empty.
        assertEquals(View.GONE, none.findViewById(R.id.lstView).getVisibility());
    }

    @Test
    public void couponAmountIsTheLastNumberOfTheCouponTextAndComesOffThePrice() {
        // getCouponAmount takes the last number in the text, so 30 wins over 150 in the second
        // case, and text with no digits gives 0.
        assertEquals(5, Tools.getCouponAmount("满30元减5元"));
        assertEquals(30, Tools.getCouponAmount("满150元减30元"));
        assertEquals(10, Tools.getCouponAmount("10元无门槛券"));
        assertEquals(0, Tools.getCouponAmount("无门槛券"));
        // deductPrice always answers with two decimals: 19.9 less 5 gives 14.90, and 9.90 less 20
        // stops at 0.00 instead of going negative.
        assertEquals("7.90", Tools.deductPrice("9.90", 2));
        assertEquals("14.90", Tools.deductPrice("19.9", 5));
        assertEquals("0.00", Tools.deductPrice("9.90", 20));
    }

    private Intent opened(View tap, Class<? extends Activity> expected) {
        while (nextStarted() != null) ;
        tap.performClick();
        Intent intent = nextStarted();
        // The check compares class names, so the tap must have started some activity for the
        // intent to be read.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private SearchResultActivity results(Intent intent) {
        SearchResultActivity result = start(SearchResultActivity.class, intent);
        // An empty record count means the search response has not arrived yet; once it shows, the
        // list is filled too.
        idleUntil(() -> !text(result.findViewById(R.id.ID_RECORD_NUMS)).isEmpty());
        return result;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The titles every row shows, each checked to hold the keyword. */
    private static List<String> titles(ListView list, String keyword) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build a fresh row for every position, so rows
            // scrolled out of view are read as well.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(text(row.findViewById(R.id.ID_GOODS_TITLE_LEFT)));
            // A right half at full opacity marks a row that holds a second item; otherwise only
            // the left title counts.
            if (row.findViewById(R.id.box_right).getAlpha() == 1f) titles.add(text(row.findViewById(R.id.ID_GOODS_TITLE_RIGHT)));
        }
        // The title is passed as the failure message, so a mismatch names the offending good.
        for (String title : titles) assertTrue(title, title.contains(keyword));
        return titles;
    }

    /** Scrolls the list to its last row, then drags upward from a row as a finger does. */
    private static void pullUpAtEnd(Activity activity, ListView list) {
        // Selecting the last position scrolls the list to its end, and the idle that follows lays
        // it out there.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The touch point is in window coordinates: the list's horizontal centre, 40% of the way
        // down it.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() * 0.4f;
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Events go through the decor view, so they travel the same dispatch path a real touch
        // takes and reach any parent that intercepts drags.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 20 ms apart, each 30 px further up, make an upward drag of 150 px in all.
        for (int i = 1; i <= 5; i++) decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        // The finger lifts at 120 ms, 150 px above where it went down, which ends the gesture.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 150, 0));
    }
}
