/*
 * Drives the account screens end to end under Robolectric against the test server from
 * JobTestBase: registration, login, password reset, the Me tab, the shop menu, favourites, content
 * pages and the WeChat sign-in paths. Helpers type into fields, tap buttons and wait through
 * idleUntil for toasts, finishing screens or started intents. member() seeds accounts straight
 * into server.data(), and sms() types the code the server issued for a mobile. LoginManager's
 * token is the shared sign of a session, and several steps need earlier ones, such as logging in
 * from the Me tab before the shop menu opens its pages.
 */
package com.nortevio.xjrzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortevio.framework.lib.LoginManager;
import com.nortevio.quickui.lib.DataSave;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.xjrzk.plugin.weixin.WXLoginActivity;
import com.nortevio.xjrzk.ui.activity.FavoriteActivity;
import com.nortevio.xjrzk.ui.activity.H5Activity;
import com.nortevio.xjrzk.ui.activity.MainActivity;
import com.nortevio.xjrzk.ui.activity.MeAutoLoginActivity;
import com.nortevio.xjrzk.ui.activity.MeFindPasswordActivity;
import com.nortevio.xjrzk.ui.activity.MeLoginActivity;
import com.nortevio.xjrzk.ui.activity.MeRegisterActivity;
import com.nortevio.xjrzk.ui.activity.NetPageActivity;
import com.nortevio.xjrzk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class AccountJobsTest extends JobTestBase {
    /**
     * Mobile used by most tests; the Me tab shows its first three and last four digits around the
     * mask, as 138****5678.
     */
    private static final String MOBILE = "13812345678";
    /**
     * Set by meTab so that logInFromMeTab can pause and resume the same activity after login.
     */
    private ActivityController<MainActivity> main;

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads which drawable resource the view's background was created from; this is how the tests
     * tell the enabled btn background from btn_disable.
     */
    private int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Waits for this exact toast text, so a check that ends in a different toast never meets the
     * wait.
     */
    private void tapAndToast(Activity a, int id, String toast) {
        tap(a, id);
        idleUntil(() -> toast.equals(lastToast()));
    }

    /**
     * Adds an account straight into the server's members array with a fixed user_id of 1 and an
     * empty favorites list, without going through registration.
     */
    private void member(String mobile, String password) throws Exception {
        server.data().getJSONArray("members").put(new JSONObject().put("user_id", 1).put("mobile", mobile)
                .put("password", password).put("favorites", new JSONArray()));
    }

    /** Asks the code for the mobile and types it from the SMS once the screen holds sms.send's answer. */
    private void sms(Activity a, String mobile) throws Exception {
        type(a, R.id.input_moible, mobile);
        tap(a, R.id.btn_getsms);
        // The screen's private token field is read by reflection; it turns non-null once
        // sms.send's answer has been handled. Waiting on it, rather than on a fixed delay, means
        // the code typed next is one the server has already issued.
        Field token = a.getClass().getDeclaredField("token");
        token.setAccessible(true);
        idleUntil(() -> {
            try {
                return token.get(a) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        type(a, R.id.input_smscode, smsCode(mobile));
    }

    private void login(MeLoginActivity login, String mobile, String password) {
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        // The login screen finishes only after a successful answer, so isFinishing marks the end
        // of the round trip.
        tap(login, R.id.ID_BTN_LOGIN);
        idleUntil(login::isFinishing);
    }

    /**
     * Asserts the next started activity's class by name and returns its intent, so that it can be
     * passed to start().
     */
    private Intent awaitStarted(Class<?> cls) {
        Intent started = awaitStarted();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }

    private MainActivity meTab() {
        // Builds a fresh MainActivity and keeps its controller in main; the third child of the tab
        // bar is the Me tab.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.mainTab)).getChildAt(2).performClick();
        // Runs the work posted by the tab click before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private void logInFromMeTab(MainActivity m) {
        m.findViewById(R.id.ID_BTN_LOGIN).performClick();
        login(start(MeLoginActivity.class, awaitStarted(MeLoginActivity.class)), MOBILE, "secret1");
        // The Me tab is paused and resumed after login, and the wait then runs until the logout
        // button becomes visible.
        main.pause().resume();
        idleUntil(() -> m.findViewById(R.id.btn_logout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void registerFromLoginKeepsSessionAndClosesBothScreens() throws Exception {
        MeLoginActivity login = start(MeLoginActivity.class);
        tap(login, R.id.btn_register);
        // Register was started for a result; its intent is kept so that the result can be
        // delivered back to the login screen.
        IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        MeRegisterActivity register = start(MeRegisterActivity.class, asked.intent);
        sms(register, MOBILE);
        TextView smsButton = register.findViewById(R.id.btn_getsms);
        // After the code is sent, the SMS button counts down with a seconds suffix.
        idleUntil(() -> smsButton.getText().toString().endsWith("秒"));
        type(register, R.id.input_password, "secret1");
        // With mobile, code and a six-character password filled in, the register button shows the
        // enabled background.
        assertEquals(R.drawable.btn, background(register, R.id.btn_register));
        tap(register, R.id.btn_register);
        idleUntil(register::isFinishing);
        // Result code 100 reports a successful registration with a session; receiving it makes the
        // login screen finish as well.
        assertEquals(100, shadowOf(register).getResultCode());
        assertNotNull(LoginManager.getToken());
        shadowOf(login).receiveResult(asked.intent, 100, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksFieldsInOrderAndTheServerRefusesAWrongCode() throws Exception {
        MeRegisterActivity register = start(MeRegisterActivity.class);
        // A seven-digit mobile fails the first check, before any other field is looked at.
        type(register, R.id.input_moible, "1381234");
        tapAndToast(register, R.id.btn_register, "手机号输入不正确");
        type(register, R.id.input_moible, MOBILE);
        // A three-character code fails next; four characters pass the local length check.
        type(register, R.id.input_smscode, "123");
        tapAndToast(register, R.id.btn_register, "验证码不正确");
        type(register, R.id.input_smscode, "1234");
        type(register, R.id.input_password, "12345");
        // With a five-character password the button shows btn_disable, yet tapping still runs the
        // checks and shows a toast.
        assertEquals(R.drawable.btn_disable, background(register, R.id.btn_register));
        tapAndToast(register, R.id.btn_register, "密码不能小于6位");
        type(register, R.id.input_password, "123456");
        assertEquals(R.drawable.btn, background(register, R.id.btn_register));
        // Every field passes locally, but no code has been requested yet, so the screen refuses
        // before it sends any request.
        tapAndToast(register, R.id.btn_register, "请获取验证码");

        sms(register, MOBILE);
        String code = smsCode(MOBILE);
        // Keeps the first five characters and changes the sixth, so the code is off by one digit;
        // for example 482930 becomes 482931, and 482931 becomes 482930.
        type(register, R.id.input_smscode, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        // The server's refusal is shown as code, colon, message; the screen stays open and no
        // token is stored.
        tapAndToast(register, R.id.btn_register, "201:验证码错误");
        assertFalse(register.isFinishing());
        assertNull(LoginManager.getToken());
        // the server's own failure (code 500) shows its message too
        new OnHttpRequestListener() {
            @Override
            public void parse(String json) {
            }

            @Override
            public void parseList(String listJson, long page, long totals) {
            }
        }.execute(register, "{\"code\":500,\"message\":\"服务器繁忙\"}");
        assertEquals("500:服务器繁忙", lastToast());

        MeRegisterActivity another = start(MeRegisterActivity.class);
        type(another, R.id.input_moible, "1381234");
        tapAndToast(another, R.id.btn_getsms, "手机号输入不正确");
        // The short mobile is refused on the device, so the log still holds only the one sms.send
        // from the earlier sms() call.
        assertEquals(1, server.log().stream().filter(line -> line.contains("sms.send")).count());
    }

    @Test
    public void loginKeepsSessionAsksTaobaoAndClosesAfterItsChecks() throws Exception {
        member(MOBILE, "secret1");
        MeLoginActivity login = start(MeLoginActivity.class);
        // Eleven digits, but starting with 2, so the mobile is rejected locally.
        type(login, R.id.mobile, "23812345678");
        type(login, R.id.password, "secret1");
        tapAndToast(login, R.id.ID_BTN_LOGIN, "手机号码不正确");
        type(login, R.id.mobile, MOBILE);
        // A five-character password is rejected before any request is sent.
        type(login, R.id.password, "12345");
        tapAndToast(login, R.id.ID_BTN_LOGIN, "密码不正确");
        type(login, R.id.password, "secret2");
        // A well-formed but wrong password reaches the server, which answers 203.
        tapAndToast(login, R.id.ID_BTN_LOGIN, "203:手机号或密码错误");
        assertNull(LoginManager.getToken());
        // The failed attempts logged nothing under AlibcLogin; the sign-in line appears only after
        // the successful login below.
        assertTrue(ShadowLog.getLogsForTag("AlibcLogin").isEmpty());

        login(login, MOBILE, "secret1");
        assertNotNull(LoginManager.getToken());
        assertTrue(ShadowLog.getLogsForTag("AlibcLogin").get(0).msg.contains("Taobao sign-in asked"));
    }

    @Test
    public void findPasswordResetsSoOnlyTheNewPasswordLogsIn() throws Exception {
        member(MOBILE, "secret1");
        MeLoginActivity login = start(MeLoginActivity.class);
        tap(login, R.id.btn_findpass);
        IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        MeFindPasswordActivity find = start(MeFindPasswordActivity.class, asked.intent);
        type(find, R.id.input_moible, MOBILE);
        // The fields are filled before any code has been requested, to show that the reset screen
        // refuses until one is.
        type(find, R.id.input_smscode, "1234");
        type(find, R.id.input_password, "newpass1");
        tapAndToast(find, R.id.btn_register, "请获取验证码");
        sms(find, MOBILE);
        tapAndToast(find, R.id.btn_register, "密码重置成功");
        assertTrue(find.isFinishing());
        // The reset screen's own result code is passed back; unlike registration, it leaves the
        // login screen open.
        shadowOf(login).receiveResult(asked.intent, shadowOf(find).getResultCode(), null);
        assertFalse(login.isFinishing());

        type(login, R.id.mobile, MOBILE);
        type(login, R.id.password, "secret1");
        // After the reset the old password fails at the server with 203, and only the new one logs
        // in.
        tapAndToast(login, R.id.ID_BTN_LOGIN, "203:手机号或密码错误");
        login(login, MOBILE, "newpass1");
        assertNotNull(LoginManager.getToken());
    }

    @Test
    public void meTabShowsTheMaskedMobileWhenLoggedInAndLogoutDropsTheSession() throws Exception {
        member(MOBILE, "secret1");
        MainActivity m = meTab();
        TextView loginButton = m.findViewById(R.id.ID_BTN_LOGIN);
        TextView username = m.findViewById(R.id.ID_Username);
        View logout = m.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
        // While logged out, the avatar is the default me_avator_1 mipmap.
        assertEquals(R.mipmap.me_avator_1, shadowOf(((ImageView) m.findViewById(R.id.ID_ME_AVATOR)).getDrawable()).getCreatedFromResId());

        logInFromMeTab(m);
        // The masked mobile keeps the first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", username.getText().toString());
        assertEquals(View.VISIBLE, username.getVisibility());
        assertEquals(View.GONE, loginButton.getVisibility());

        logout.performClick();
        idleUntil(() -> loginButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, username.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());
        assertNull(LoginManager.getToken());
        // Logout clears the local token and also sends member.logout to the server.
        assertTrue(server.log().toString().contains("member.logout"));
    }

    @Test
    public void shopMenuAsksForLoginUntilTheServerKnowsTheSession() throws Exception {
        member(MOBILE, "secret1");
        MainActivity m = meTab();
        ViewGroup menu = m.findViewById(R.id.menu_shop);
        // While logged out, each of the three menu entries opens the login screen.
        for (int i = 0; i < 3; i++) {
            menu.getChildAt(i).performClick();
            awaitStarted(MeLoginActivity.class);
        }
        // A token the server never issued is not enough: entry 1 still opens login, and no toast
        // is shown.
        LoginManager.setToken("0123456789abcdef");
        menu.getChildAt(1).performClick();
        awaitStarted(MeLoginActivity.class);
        assertNull(lastToast());

        logInFromMeTab(m);
        menu.getChildAt(0).performClick();
        // Once logged in, entry 0 opens the orders page, entry 1 the favourites and entry 2 the
        // cart page.
        assertTrue(awaitStarted(H5Activity.class).getStringExtra("url").contains("olist"));
        menu.getChildAt(1).performClick();
        awaitStarted(FavoriteActivity.class);
        menu.getChildAt(2).performClick();
        assertTrue(awaitStarted(H5Activity.class).getStringExtra("url").contains("cart"));
    }

    @Test
    public void favouritesListFavouredGoodsNewestFirstWithTheNextPage() throws Exception {
        member(MOBILE, "secret1");
        MainActivity m = meTab();
        logInFromMeTab(m);
        JSONArray goods = server.data().getJSONArray("goods");
        // Favours the first 21 goods in order, one more than the 20 rows of a first page.
        for (int i = 0; i < 21; i++) favour(m, goods.getJSONObject(i).getLong("num_iid"));
        ((ViewGroup) m.findViewById(R.id.menu_shop)).getChildAt(1).performClick();
        FavoriteActivity favorites = start(FavoriteActivity.class, awaitStarted(FavoriteActivity.class));
        ListView list = favorites.findViewById(R.id.lstView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // The list is newest first, so goods 20, favoured last, heads the first page.
        assertEquals(goods.getJSONObject(20).getString("title"), rowTitle(list, 0));

        // Selects the last row and drags upward from y 400 to y 100, so the list asks for the next
        // page.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        idleUntil(() -> list.getAdapter().getCount() == 21);
        // The second page holds the single oldest favourite, goods 0, at row 20.
        assertEquals(goods.getJSONObject(0).getString("title"), rowTitle(list, 20));

        // favorite.to toggles: this call removes goods 20, so goods 19 becomes the newest.
        favour(m, goods.getJSONObject(20).getLong("num_iid"));
        assertEquals(goods.getJSONObject(19).getString("title"), firstFavourite(m));
        // Toggling again adds goods 20 back as the newest favourite, and it returns to the top.
        favour(m, goods.getJSONObject(20).getLong("num_iid"));
        assertEquals(goods.getJSONObject(20).getString("title"), firstFavourite(m));
    }

    /** Opens the favourites again from the Me menu: the first row once its first page is shown. */
    private String firstFavourite(MainActivity m) {
        ((ViewGroup) m.findViewById(R.id.menu_shop)).getChildAt(1).performClick();
        // Starts a new FavoriteActivity each time, so its first page is fetched afresh.
        ListView list = start(FavoriteActivity.class, awaitStarted(FavoriteActivity.class)).findViewById(R.id.lstView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        return rowTitle(list, 0);
    }

    /** Toggles a favourite through the app's own Api, as the detail page's button does. */
    private void favour(Activity activity, long goodsId) {
        Map<String, Object> data = new HashMap<>();
        data.put("goodsId", goodsId);
        // Held in an array so the anonymous listener can set it; the wait ends as soon as parse
        // runs, whether the toggle added or removed the goods.
        boolean[] answered = {false};
        Api.request(activity, "favorite.to", data, new OnHttpRequestListener() {
            @Override
            public void parse(String json) {
                answered[0] = true;
            }

            @Override
            public void parseList(String listJson, long page, long totals) {
            }
        });
        idleUntil(() -> answered[0]);
    }

    private String rowTitle(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of the ListView's laid-out children, so
        // rows beyond the screen can be read too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aboutUsAndTheTermsLinksShowTheirContentPage() throws Exception {
        MainActivity m = meTab();
        m.findViewById(R.id.ABOUT_US).performClick();
        checkPage(nextStarted(), "关于我们", "about_us");
        // The terms link on each of the three account screens leads to the same service_rule page
        // with the same title.
        for (Class<? extends Activity> cls : new Class[]{MeRegisterActivity.class, MeFindPasswordActivity.class, MeAutoLoginActivity.class}) {
            tap(start(cls), R.id.btn_protocal);
            checkPage(nextStarted(), "今日折扣服务条款", "service_rule");
        }
    }

    private void checkPage(Intent intent, String title, String label) throws Exception {
        NetPageActivity page = start(NetPageActivity.class, intent);
        assertEquals(title, ((TextView) page.findViewById(R.id.BRA_TITLE)).getText().toString());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.ID_WEB));
        // The HTML arrives after the page request answers; it must equal the content the server
        // holds under that label.
        idleUntil(() -> web.getLastLoadDataWithBaseURL() != null);
        assertEquals(server.data().getJSONObject("pages").getJSONObject(label).getString("content"),
                web.getLastLoadDataWithBaseURL().data);
    }

    /** The intent WeChat sends back: the response's bundle plus the extras the OpenSDK's handleIntent checks. */
    private Intent fromWeChat(int errCode, String code) throws Exception {
        // The SendAuth response is written into the bundle the way the SDK serialises it, so the
        // entry activity reads back errCode and code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String appPackage = "com.tencent.mm";
        // The checksum extra is an MD5 digest built from the package name and a fixed string,
        // formatted by %032x as 32 hex digits with leading zeros kept.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("0" + appPackage + "mMcShCsTr").substring(1, 9).getBytes());
        return new Intent(app, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", String.format("%032x", new BigInteger(1, md5)).getBytes());
    }

    @Test
    public void weChatCancelDenyAndOtherCodesToastAndClose() throws Exception {
        // Codes and toasts pair by index: cancel, deny and another error such as a failed send
        // each give their own toast and close the entry screen.
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] toasts = {"您已退出授权", "您已拒绝授权", "您已关闭授权"};
        for (int i = 0; i < codes.length; i++) {
            WXEntryActivity entry = start(WXEntryActivity.class, fromWeChat(codes[i], null));
            assertEquals(toasts[i], lastToast());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void weChatPluginWaitsForItsLoginScreenEvenWithoutAToken() throws Exception {
        // the token address points at the stand-in, which has no such page (404)
        com.nortevio.xjrzk.plugin.weixin.WXEntryActivity.GetCodeRequest = server.baseUrl() + "/sns/oauth2/access_token";
        com.nortevio.xjrzk.plugin.weixin.WXEntryActivity entry = start(com.nortevio.xjrzk.plugin.weixin.WXEntryActivity.class,
                fromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code").setClass(app, com.nortevio.xjrzk.plugin.weixin.WXEntryActivity.class));
        IntentForResult[] asked = new IntentForResult[1];
        // The assignment inside the condition captures the started intent as soon as one appears.
        idleUntil(() -> (asked[0] = shadowOf(entry).getNextStartedActivityForResult()) != null);
        assertTrue(server.log().contains("POST /sns/oauth2/access_token -> 404"));
        // The token exchange failed, so no result extra is passed; the WeChat login screen still
        // opens and stays open.
        assertNull(asked[0].intent.getStringExtra("result"));
        assertFalse(start(WXLoginActivity.class, asked[0].intent).isFinishing());
        assertFalse(entry.isFinishing());
        // Only the result from that screen finishes the entry, which passes RESULT_OK on as its
        // own result.
        shadowOf(entry).receiveResult(asked[0].intent, Activity.RESULT_OK, null);
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
    }

    /** What follows WeChat's token exchange, which needs WeChat's own server: the user info JSON with the openid and token. */
    private WXEntryActivity afterTokenExchange(String openid) throws Exception {
        WXEntryActivity entry = start(WXEntryActivity.class);
        // checkRegister is private, so it is found and called by reflection with the user info
        // JSON, the openid and an access token.
        Method checkRegister = WXEntryActivity.class.getDeclaredMethod("checkRegister", String.class, String.class, String.class);
        checkRegister.setAccessible(true);
        checkRegister.invoke(entry, "{\"openid\":\"" + openid + "\"}", openid, "wx-access-token");
        return entry;
    }

    @Test
    public void weChatUnboundOpenidBindsAMobileThenLogsIn() throws Exception {
        WXEntryActivity entry = afterTokenExchange("wx-openid-1");
        // An openid that no member is bound to leads to the mobile binding screen, and the entry
        // screen closes.
        Intent bind = awaitStarted(MeAutoLoginActivity.class);
        assertTrue(entry.isFinishing());
        MeAutoLoginActivity auto = start(MeAutoLoginActivity.class, bind);
        type(auto, R.id.input_moible, MOBILE);
        // With only the mobile filled in, the code check fails first.
        tapAndToast(auto, R.id.btn_register, "验证码不正确");
        type(auto, R.id.input_smscode, "1234");
        tapAndToast(auto, R.id.btn_register, "请获取验证码");
        sms(auto, MOBILE);
        assertEquals(R.drawable.btn, background(auto, R.id.btn_register));
        tap(auto, R.id.btn_register);
        idleUntil(auto::isFinishing);
        assertEquals(100, shadowOf(auto).getResultCode());
        assertNotNull(LoginManager.getToken());

        // Removes the cached online entry before signing in again with the same openid.
        DataSave.removeCacheValue("online");
        WXEntryActivity again = afterTokenExchange("wx-openid-1");
        idleUntil(again::isFinishing);
        assertEquals(100, shadowOf(again).getResultCode());
        assertNotNull(LoginManager.getToken());
        // Now bound, the openid logs in directly: result 100, a token, and no binding screen
        // started.
        assertNull(nextStarted());
    }
}
