/*
 * Sends one GET or POST and reads the answer. async and sync both encode the form first and share
 * send, which opens the connection, writes the form for POST and reads the body only on status
 * 200. send turns any IOException into null; async reports that as 603, while sync returns it as
 * is. A non-200 status comes back with html left null. async runs send on a new thread and
 * delivers the outcome to the listener through a main-looper Handler.
 */
package com.nortevio.quickui.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortevio.quickui.lib.CloseableHandle;
import com.nortevio.quickui.var.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP through HttpURLConnection. POST sends the data map as a UTF-8 form; entries with a null
 * value are left out.
 */
public class HttpRequest {
    /**
     * 603 lies outside the standard 100 to 599 HTTP range, so it cannot be mistaken for a status
     * the server sent.
     */
    public static final int ERROR_UNREACHED = 603;

    public static class Result {
        /**
         * Holds the value of getResponseCode; html is set only when this is 200.
         */
        public int status;
        public String html;
    }

    /**
     * The form is built at once, so the caller may change the map afterwards. The request runs on
     * its own thread; the answer reaches the listener on the main thread: the body on status 200,
     * otherwise error(status) or, when the server is not reached, error(603).
     */
    public static void async(final Context context, HttpRequestData data, final OnHttpRequestListener listener) {
        final String url = data.getUrl();
        final int method = data.getMethod();
        // Encoded on the caller's thread before the worker starts, so the worker never reads the
        // map.
        final String form = form(data.getData());
        // Bound to the main looper explicitly, so async may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = send(url, method, form);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.error(ERROR_UNREACHED, "服务器未到达");
                        } else if (HttpURLConnection.HTTP_OK == result.status) {
                            // The body goes to execute together with the context captured when
                            // async was called.
                            listener.execute(context, result.html);
                        } else {
                            listener.error(result.status, "HTTP " + result.status);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks until the answer is read; null when the server is not reached.
     */
    public static Result sync(HttpRequestData data) {
        // Runs on the caller's thread. On Android's main thread the network call raises
        // NetworkOnMainThreadException, a runtime exception that send does not catch.
        return send(data.getUrl(), data.getMethod(), form(data.getData()));
    }

    private static Result send(String url, int method, String form) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // One value serves for both timeouts; reaching either throws SocketTimeoutException,
            // an IOException, so the result is null.
            connection.setConnectTimeout(Config.connectionTime);
            connection.setReadTimeout(Config.connectionTime);
            // Any method other than POST leaves HttpURLConnection's default GET, and the form is
            // then not sent at all.
            if (HttpRequestData.POST == method) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                out = connection.getOutputStream();
                // An empty form is still written, which gives an empty request body.
                out.write(form.getBytes("UTF-8"));
                out.flush();
            }
            Result result = new Result();
            result.status = connection.getResponseCode();
            // Any other status, 201 included, leaves the body unread and html null.
            if (HttpURLConnection.HTTP_OK == result.status) {
                in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                result.html = body.toString("UTF-8");
            }
            return result;
        } catch (IOException e) {
            // A failure after the status was read, such as a broken body read, also discards the
            // status and reads as unreached.
            return null;
        } finally {
            // CloseableHandle skips nulls and only logs close failures, so a close error cannot
            // replace the result; streams are closed before disconnect.
            CloseableHandle.close(out);
            CloseableHandle.close(in);
            if (connection != null) connection.disconnect();
        }
    }

    private static String form(Map<String, Object> data) {
        StringBuilder form = new StringBuilder();
        if (data != null) {
            try {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    // Null values are dropped, and others go through String.valueOf: {page=2, q="a
                    // b", x=null} gives page=2&q=a+b, in the map's own iteration order.
                    if (entry.getValue() == null) continue;
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this only wraps a checked exception.
                throw new IllegalStateException(e);
            }
        }
        return form.toString();
    }
}
