/*
 * Performs blocking HTTP calls with a fresh client per call and returns the response body as one
 * string. post and get follow the same steps: create a default client, execute, read the body only
 * on status 200, then close the reader, stream and client in the finally block. Either one returns
 * null when the status is not 200 or an IOException is thrown. The overload taking a listener
 * moves the listener's blocking work off the main thread and delivers its outcome back on the main
 * thread.
 */
package com.nortevio.xjrzk.plugin.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nortevio.quickui.net.OnMoreHttpRequestListener;
import com.nortevio.quickui.net.RequestException;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetRequest {

    /**
     * Sends a POST with no body, so any parameters must already be in the URL's query string. It
     * blocks, so it must not run on the main thread.
     */
    public String post(String url) {

        String retData = null;
        InputStream is = null;
        BufferedReader br = null;
        CloseableHttpClient httpClient = null;
        try {

            httpClient = HttpClients.createDefault();

            HttpPost postMethod = new HttpPost(url);

            HttpResponse response = httpClient.execute(postMethod); // 执行POST方法

            // Any other status returns null without reading the body.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                is = response.getEntity().getContent();

                // InputStreamReader without a charset decodes with the platform default charset.
                br = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String str = "";

                // readLine strips line terminators and the lines are appended directly, so a body
                // "a\nb" comes back as "ab".
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                retData = sb.toString();
            }

        } catch (IOException e) {
            // An I/O failure is printed and the method returns null.
            e.printStackTrace();
        } finally {

            // Closes the reader first, then the raw stream, then the client with its connection.
            // A failure while closing is only logged, and any body already read is still returned.
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return retData;
    }

    /**
     * Takes the same steps as post but sends a GET. It blocks and returns null on a non-200 status
     * or an I/O failure.
     */
    public String get(String url) {

        String retData = null;
        InputStream is = null;
        BufferedReader br = null;
        CloseableHttpClient httpClient = null;
        try {

            httpClient = HttpClients.createDefault();

            HttpGet getMethod = new HttpGet(url);

            HttpResponse response = httpClient.execute(getMethod); // 执行GET方法

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                is = response.getEntity().getContent();

                br = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String str = "";

                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
                retData = sb.toString();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Closes in the same order as post, and a close failure is only printed.
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return retData;
    }

    /**
     * Runs listener.request() on its own thread, then passes its result to execute, or its
     * RequestException to error, on the main thread.
     */
    public void get(final Context context, final OnMoreHttpRequestListener listener) {
        // Bound to the main looper, so the posted answer runs on the UI thread whichever thread
        // calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only RequestException is caught; an unchecked exception from request() ends the
                // worker thread and neither callback runs.
                Runnable answer;
                try {
                    final Object result = listener.request();
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.execute(context, result);
                        }
                    };
                } catch (final RequestException e) {
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            listener.error(e.getCode(), e.getMessage());
                        }
                    };
                }
                // Exactly one of execute or error is posted per call.
                handler.post(answer);
            }
        }).start();
    }
}
