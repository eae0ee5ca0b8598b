package com.nortevio.framework.lib;

import android.app.Activity;
import android.content.Intent;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcLogin;
import com.nortevio.quickui.lib.DataSave;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.xjrzk.ui.activity.MeLoginActivity;
import com.nortevio.xjrzk.util.User;

/**
 * Keeps the member's session token under the DataSave key "online", the value Api sends as
 * "token".
 */
public class LoginManager {
    private static final String KEY = "online";

    public interface OnCheckLoginListener {
        void logined(User user);

        void noLogin();
    }

    public interface OnLogoutListener {
        void logout();
    }

    public static String getToken() {
        return DataSave.getCacheValue(KEY);
    }

    public static void setToken(String token) {
        DataSave.setCacheValue(KEY, token);
    }

    /**
     * Without a token noLogin runs at once. Otherwise "member.info" decides; an error answer such
     * as 101 (not logged in) gives noLogin without a toast.
     */
    public static void checkLogin(Activity activity, final OnCheckLoginListener listener) {
        if (getToken() == null) {
            listener.noLogin();
            return;
        }
        Api.request(activity, "member.info", null, new OnHttpRequestListener(false) {
            @Override
            public void parse(String json) {
                User user = Json2Bean.parseJson(json, User.class);
                if (user == null) {
                    listener.noLogin();
                } else {
                    listener.logined(user);
                }
            }

            @Override
            public void parseList(String listJson, long page, long totals) {
            }

            @Override
            public void error(int code, String msg) {
                listener.noLogin();
            }
        });
    }

    public static void toLogin(Activity activity) {
        activity.startActivity(new Intent(activity, MeLoginActivity.class));
    }

    /**
     * Ends the session on the server, then drops the token. An error answer ends the local session
     * too.
     */
    public static void logout(Activity activity, final OnLogoutListener listener) {
        Api.request(activity, "member.logout", null, new OnHttpRequestListener(false) {
            @Override
            public void parse(String json) {
                end();
            }

            @Override
            public void parseList(String listJson, long page, long totals) {
            }

            @Override
            public void error(int code, String msg) {
                end();
            }

            private void end() {
                DataSave.removeCacheValue(KEY);
                listener.logout();
            }
        });
    }

    /**
     * The Taobao sign-in's session, null when nobody is signed in there.
     */
    public static Session getTaobaoSession() {
        return AlibcLogin.getInstance().getSession();
    }
}
