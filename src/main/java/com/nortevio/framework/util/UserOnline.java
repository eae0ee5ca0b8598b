package com.nortevio.framework.util;

/**
 * The session a login or register answer carries; session_id is kept as the token.
 */
public class UserOnline {
    private String session_id;

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
    public String getSession_id() {
        return session_id;
    }
}
