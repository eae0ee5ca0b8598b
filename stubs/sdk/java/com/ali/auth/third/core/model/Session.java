// Stand-in for the Taobao sign-in session of the Alibaba Baichuan SDK.
package com.ali.auth.third.core.model;

public class Session {
    public String avatarUrl;
    public String nick;
}
