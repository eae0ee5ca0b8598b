// Stand-in for the Taobao sign-in of the Alibaba Baichuan SDK: signs nobody in.
package com.alibaba.baichuan.android.trade;

import android.util.Log;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {

    private static final AlibcLogin instance = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return instance;
    }

    /**
     * The sign-in cannot be reached here: the request is only written to the log.
     */
    public void showLogin() {
        Log.i("AlibcLogin", "Taobao sign-in asked (stand-in: nobody is signed in)");
    }

    /**
     * Nobody is signed in, so there is no session.
     */
    public Session getSession() {
        return null;
    }
}
