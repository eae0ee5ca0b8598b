/*
 * Abstract listener for a custom request: subclasses do the network work in request() and receive
 * the outcome in execute() or error(). get() fetches a URL synchronously, throwing ERROR_UNREACHED
 * when there is no result and the HTTP status for any non-200 reply.
 */
package com.nortevio.quickui.net;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * http请求监听
 */
public abstract class OnMoreHttpRequestListener {
    /**
     * http请求
     */
    public abstract Object request() throws RequestException;

    /**
     * 数据返回
     */
    public abstract void execute(Context context, Object json);

    /**
     * 请求异常
     */
    public abstract void error(int code, String msg);

    protected String get(String url) throws RequestException {
        HttpRequestData data = new HttpRequestData(url, 0);
        HttpRequest.Result result = HttpRequest.sync(data);
        if (result == null)
            throw new RequestException(HttpRequest.ERROR_UNREACHED, "服务器未到达");
        if (HttpURLConnection.HTTP_OK != result.status)
            throw new RequestException(result.status, result.status+"");
        return result.html;
    }
}
