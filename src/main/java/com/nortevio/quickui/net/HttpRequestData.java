/*
 * Holds the URL, method code, encoding code and parameter map for one request. Fields are set only
 * in the constructors, and the getters hand them back unchanged, including the same map object.
 */
package com.nortevio.quickui.net;

import java.util.Map;

/**
 * 网络请求必备数据集合
 */
public class HttpRequestData {
    /**
     * Encoding codes, with POST as the only method code defined.
     */
    public final static int ENC_TYPE_URLENCODE = 1;
    public final static int ENC_TYPE_DATA = 2;

    public final static int POST = 1;

    private String url;
    private int method;
    private int encType;
    private Map<String, Object> data;

    public HttpRequestData(String url, int method, int encType, Map<String, Object> mData) {
        this.url = url;
        this.method = method;
        this.data = mData;
        this.encType = encType;
    }

    /**
     * Leaves the parameter map null and uses URL encoding.
     */
    public HttpRequestData(String url, int method) {
        this(url, method, ENC_TYPE_URLENCODE, null);
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public int getEncType() {
        return encType;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
