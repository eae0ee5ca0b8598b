package com.nortevio.quickui.net;

/**
 * A failed request: its code and message.
 */
public class RequestException extends Exception {
    private int code;

    public RequestException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
