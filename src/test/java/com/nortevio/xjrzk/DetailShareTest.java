/*
 * Checks the goods detail, share and web pages under Robolectric against the test server. The
 * tests cover how a coupon reaches the detail pages, what the JavaScript bridge named activity
 * returns and starts, and how the WebViewClients route links. They also show how favourites and
 * the shop menu depend on a session. call() sends one Api request and waits for its raw answer,
 * coupon() builds a ShopCoupon from goods.detail, and login() registers MOBILE and stores the
 * session in LoginManager; tests call login() before each step that needs a session.
 */
package com.nortevio.xjrzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevio.framework.lib.LoginManager;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.net.Api;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.ui.activity.CheapGoodsDetail;
import com.nortevio.xjrzk.ui.activity.CheapGoodsDetail_1;
import com.nortevio.xjrzk.ui.activity.GoodsActivity;
import com.nortevio.xjrzk.ui.activity.H5Activity;
import com.nortevio.xjrzk.ui.activity.MainActivity;
import com.nortevio.xjrzk.ui.activity.MeLoginActivity;
import com.nortevio.xjrzk.ui.activity.ShareActivity;
import com.nortevio.xjrzk.ui.activity.android.GoodsAndroid;
import com.nortevio.xjrzk.ui.activity.android.ShareAndroid;
import com.nortevio.xjrzk.ui.dialog.ShareDialog;
import com.nortevio.xjrzk.util.ShopCoupon;
import com.nortevio.xjrzk.util.ShopGoods;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

public class DetailShareTest extends JobTestBase {
    private static final String MOBILE = "13800000008";

    @Test
    public void goodsDetailFromCheapTab() throws Exception {
        // The second child of the tab bar is the discounted goods list.
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.mainTab)).getChildAt(1).performClick();
        idleUntil(() -> ((ListView) main.findViewById(R.id.lstView)).getAdapter().getCount() > 0);
        ListView list = main.findViewById(R.id.lstView);
        View row = list.getAdapter().getView(0, null, list);
        String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
        row.performClick();
        Intent intent = awaitStarted();
        assertEquals(CheapGoodsDetail.class.getName(), intent.getComponent().getClassName());
        // The row passes the whole coupon as a serializable extra; the test matches it back by
        // title.
        ShopCoupon coupon = (ShopCoupon) intent.getSerializableExtra("coupon");
        assertEquals(title, coupon.getTitle());

        CheapGoodsDetail detail = start(CheapGoodsDetail.class, intent);
        ShadowWebView web = shadowOf(detail.getWebView());
        assertEquals("file:///android_asset/goods.html", web.getLastLoadedUrl());
        // The page's JavaScript reaches the activity through the interface registered as activity;
        // the test calls its methods directly.
        GoodsAndroid page = (GoodsAndroid) web.getJavascriptInterface("activity");
        JSONObject json = new JSONObject(page.getCoupon());
        assertEquals(title, json.getString("title"));
        assertEquals((long) coupon.getNum_iid(), json.getLong("itemId"));
        page.getDesc();
        // getDesc answers asynchronously, by loading a javascript: URL that calls initDesc with
        // the description HTML.
        idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(web.getLastLoadedUrl().contains("initDesc(\"<p>" + title + "</p>"));
        page.toBuy();
        // toBuy opens the coupon's share URL in H5Activity, and toShare opens ShareActivity with
        // the same coupon.
        assertEquals(coupon.getCoupon_share_url(), h5Url(nextStarted()));
        page.toShare();
        assertCoupon(ShareActivity.class, coupon, nextStarted());

        // the page's own files stay in the page, with its bridge; any other address opens outside
        WebViewClient client = web.getWebViewClient();
        // Returning false keeps the load inside the WebView; returning true means the client
        // handled it itself, here by starting an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(detail.getWebView(), "file:///android_asset/share.html"));
        assertNull(nextStarted());
        assertTrue(client.shouldOverrideUrlLoading(detail.getWebView(), "https://shop.example/item"));
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://shop.example/item", outside.getDataString());
    }

    @Test
    public void shareCopiesTextAndSharesThroughWeChat() throws Exception {
        ShareActivity share = start(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("coupon", coupon(10001)));
        ShadowWebView web = shadowOf(share.getWebView());
        assertEquals("file:///android_asset/share.html", web.getLastLoadedUrl());
        ShareAndroid page = (ShareAndroid) web.getJavascriptInterface("activity");
        assertEquals("满30元减5元", page.getDefaultText());
        // The images arrive as one comma-separated string of the goods' image URLs.
        assertEquals(images(), page.getImages());
        page.toCopyText("好物推荐");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好物推荐", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板里", lastToast());

        // onShare shows the ShareDialog; cancel closes it, and a second onShare opens it again for
        // the WeChat choice.
        page.onShare(images(), "好物推荐");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        page.onShare(images(), "好物推荐");
        dialog.findViewById(R.id.weixin).performClick();
        // WeChat is absent under the test runtime, so sharing ends in the failure toast.
        idleUntil(() -> "分享失败，请检查您的手机是否安装了微信！".equals(lastToast()));
        String sent = null;
        // share.create must appear exactly once, from the WeChat tap, with the images, text and
        // item id as fields; the cancelled dialog sent nothing.
        for (String line : server.log()) {
            if (line.startsWith("API share.create")) {
                assertNull(sent);
                sent = line;
            }
        }
        assertTrue(sent, sent.contains("imgs=" + images()) && sent.contains("text=好物推荐") && sent.contains("itemid=10001"));
    }

    @Test
    public void buyOrdersAndCartOpenInTheWebPage() throws Exception {
        ShopCoupon coupon = coupon(10001);
        MainActivity main = start(MainActivity.class);
        // couponDetail opens the coupon's share URL in the web page.
        Taobao.couponDetail(main, coupon);
        assertEquals(coupon.getCoupon_share_url(), shownUrl(awaitStarted()));

        ((ViewGroup) main.findViewById(R.id.mainTab)).getChildAt(2).performClick();
        ViewGroup menu = main.findViewById(R.id.menu_shop);
        menu.getChildAt(0).performClick();
        // The orders entry needs a session first, so it opens login until login() has run.
        assertEquals(MeLoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        login();
        menu.getChildAt(0).performClick();
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html", shownUrl(awaitStarted()));
        menu.getChildAt(2).performClick();
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", shownUrl(awaitStarted()));
    }

    @Test
    public void webPageLoadsItsUrlAndOpensOtherLinks() {
        // A link with an unknown scheme prefix and an address after it is opened as a new
        // H5Activity for that address; other:X starts one for X.
        String url = server.baseUrl() + "/page/about_us";
        H5Activity page = start(H5Activity.class, new Intent(app, H5Activity.class).putExtra("url", url));
        ShadowWebView web = shadowOf(page.getWebView());
        assertEquals(url, web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.getWebView(), "other:" + url));
        assertEquals(url, h5Url(nextStarted()));
    }

    @Test
    public void linkSchemes() {
        // The query holds a colon of its own, and the started H5Activity still gets the whole
        // address after the prefix.
        String url = server.baseUrl() + "/coupon/10001?from=a:b";
        H5Activity page = start(H5Activity.class, new Intent(app, H5Activity.class).putExtra("url", url));
        WebViewClient client = shadowOf(page.getWebView()).getWebViewClient();
        for (String scheme : new String[]{"window:", "detail:"}) {
            assertTrue(client.shouldOverrideUrlLoading(page.getWebView(), scheme + url));
            assertEquals(url, h5Url(nextStarted()));
        }
        // A plain address loads in place, and a bare scheme or a word without a colon is not
        // intercepted either.
        for (String link : new String[]{url, "other:", "window:", "about"}) {
            assertFalse(link, client.shouldOverrideUrlLoading(page.getWebView(), link));
        }
        assertNull(nextStarted());
    }

    @Test
    public void couponJsonAndDescriptionEscaping() throws Exception {
        // A title with a backslash and double quotes, which must survive both the JSON from
        // getCoupon and the javascript: string.
        String title = "T恤\\加厚 \"爆款\"";
        server.data().getJSONArray("goods").getJSONObject(0).put("title", title);
        CheapGoodsDetail detail = start(CheapGoodsDetail.class, new Intent(app, CheapGoodsDetail.class).putExtra("coupon", coupon(10001)));
        ShadowWebView web = shadowOf(detail.getWebView());
        GoodsAndroid page = (GoodsAndroid) web.getJavascriptInterface("activity");
        JSONObject json = new JSONObject(page.getCoupon());
        assertEquals(title, json.getString("title"));
        assertEquals("34.90", json.getString("price"));
        // The coupon amount 5 is the same reduction that the coupon text "满30元减5元" names.
        assertEquals(5, json.getInt("coupon"));
        assertEquals(images(), json.getString("imgs"));
        assertEquals("2027-01-31", json.getString("expire"));
        assertEquals(10001, json.getLong("itemId"));
        // A reduction of 50, larger than the price, gives 0.00 rather than a negative price, and
        // an empty image list gives an empty string.
        detail.coupon.setCoupon_info("满20元减50元");
        detail.coupon.setSmall_images("[]");
        json = new JSONObject(page.getCoupon());
        assertEquals("0.00", json.getString("price"));
        assertEquals("", json.getString("imgs"));

        page.getDesc();
        idleUntil(() -> web.getLastLoadedUrl().startsWith("javascript:"));
        // The description is passed as a JSON string literal inside initDesc(...), so cutting off
        // head and tail and parsing the rest must give back the exact server text.
        String js = web.getLastLoadedUrl(), head = "javascript:((function(){initDesc(", tail = ");})());";
        assertTrue(js, js.startsWith(head) && js.endsWith(tail));
        String description = call("goods.detail", "itemId", 10001L);
        // Checks that the description really holds quotes and backslashes, so that the equality
        // below tests the escaping.
        assertTrue(description.contains("\"") && description.contains("\\"));
        assertEquals(description, new JSONTokener(js.substring(head.length(), js.length() - tail.length())).nextValue());
    }

    @Test
    public void nativeDetailShowsTheCoupon() throws Exception {
        ShopCoupon coupon = coupon(10001);
        CheapGoodsDetail_1 detail = start(CheapGoodsDetail_1.class, new Intent(app, CheapGoodsDetail_1.class).putExtra("coupon", coupon));
        assertEquals(coupon.getTitle(), text(detail, R.id.ID_TXT_TITLE));
        assertEquals("34.90", text(detail, R.id.price));
        assertEquals("5元淘宝优惠券", text(detail, R.id.coupon_name));
        assertEquals("到期时间: 2027-01-31", text(detail, R.id.expire));
        // The banner has two pages, one for each of the coupon's two images.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.bannerViewPager)).getAdapter().getCount());
        idleUntil(() -> text(detail, R.id.goods_desc).contains(coupon.getTitle()));
        detail.findViewById(R.id.ID_BTN_SHARE).performClick();
        assertCoupon(ShareActivity.class, coupon, nextStarted());
        detail.findViewById(R.id.btn_click).performClick();
        assertEquals(coupon.getCoupon_share_url(), h5Url(nextStarted()));
    }

    @Test
    public void favouriteNeedsLoginAndToggles() throws Exception {
        Intent intent = new Intent(app, CheapGoodsDetail_1.class).putExtra("coupon", coupon(10001));
        start(CheapGoodsDetail_1.class, intent).findViewById(R.id.btn_favorite).performClick();
        // Without a session the server refuses the favourite with 101.
        idleUntil(() -> "101:请先登录".equals(lastToast()));
        login();
        // Favours the goods directly through the Api, so the detail page opened next starts with
        // the filled icon.
        assertEquals("1", call("favorite.to", "goodsId", 10001L));
        View button = start(CheapGoodsDetail_1.class, intent).findViewById(R.id.btn_favorite);
        // The icon follows the favourite status once the page opens; each tap toggles it, and
        // favorite.status on the server follows.
        idleUntil(() -> icon(button) == R.mipmap.favorite_has);
        button.performClick();
        idleUntil(() -> "取消收藏成功".equals(lastToast()));
        assertEquals(R.mipmap.favorite, icon(button));
        assertEquals("0", call("favorite.status", "goodsId", 10001L));
        button.performClick();
        idleUntil(() -> "收藏成功".equals(lastToast()));
        assertEquals(R.mipmap.favorite_has, icon(button));
        assertEquals("1", call("favorite.status", "goodsId", 10001L));
    }

    @Test
    public void taobaoItemPageShowsTheGoods() {
        ShopGoods goods = new ShopGoods();
        goods.setId(10002L);
        GoodsActivity page = start(GoodsActivity.class, new Intent(app, GoodsActivity.class).putExtra("goods", goods));
        WebView web = page.findViewById(R.id.webview);
        // The goods id set on ShopGoods ends up as the id parameter of the loaded item page.
        assertEquals("https://item.taobao.com/item.htm?id=10002", shadowOf(web).getLastLoadedUrl());
    }

    private String call(String method, Object... fields) {
        Map<String, Object> data = new HashMap<>();
        // Fields come as name/value pairs: call("goods.detail", "itemId", 10001L) sends
        // {itemId=10001}.
        for (int i = 0; i < fields.length; i += 2) data.put((String) fields[i], fields[i + 1]);
        String[] answer = new String[1];
        Api.request(app, method, data, new Api.OnHttpRequestLogListener() {
            @Override
            public void parse(String json) {
                answer[0] = json;
            }
        });
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    private ShopCoupon coupon(long id) {
        // Parses goods.detail's raw answer into a ShopCoupon with the app's own Json2Bean.
        return Json2Bean.parseJson(call("goods.detail", "id", id), ShopCoupon.class);
    }

    private void login() throws Exception {
        call("sms.send", "mobile", MOBILE);
        // Registration answers with session_id, which is stored as the token so that later Api
        // calls are made with a session.
        String session = call("member.register", "mobile", MOBILE, "smscode", smsCode(MOBILE), "password", "secret88");
        LoginManager.setToken(new JSONObject(session).getString("session_id"));
    }

    private String images() {
        return server.baseUrl() + "/img/10001-1.png," + server.baseUrl() + "/img/10001-2.png";
    }

    private static String h5Url(Intent intent) {
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    private String shownUrl(Intent intent) {
        h5Url(intent);
        // Checks that the intent targets H5Activity, then starts it and reads the URL its WebView
        // actually loaded, instead of relying on the extra alone.
        return shadowOf(start(H5Activity.class, intent).getWebView()).getLastLoadedUrl();
    }

    private static void assertCoupon(Class<?> cls, ShopCoupon coupon, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(coupon.getNum_iid(), ((ShopCoupon) intent.getSerializableExtra("coupon")).getNum_iid());
    }

    private static int icon(View view) {
        // The favourite button shows its state only through its background resource, favorite or
        // favorite_has.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
