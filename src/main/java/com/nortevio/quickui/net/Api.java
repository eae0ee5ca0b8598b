/*
 * Sends API calls as URL-encoded POST requests through HttpRequest.async. request supplies a map
 * if needed and adds the device id. _request then adds platform, method name and the cached
 * "online" token, checks the network and sends. The listener receives the response.
 */
package com.nortevio.quickui.net;

import android.content.Context;

import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.lib.DataSave;
import com.nortevio.quickui.lib.Device;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.quickui.var.Config;

import java.util.HashMap;
import java.util.Map;

public class Api {

    /**
     * Writes into the caller's map, so these keys replace any caller entries with the same names.
     */
    private static void _request(Context context, String method, Map<String, Object> mData, OnHttpRequestListener listener) {
        mData.put("platform", Config.PLATFORM);
        mData.put("method", method);
        mData.put("token", DataSave.getCacheValue("online"));

        String url = Url.getApi();

        // When offline only a toast is shown and the listener is never called.
        if(!DeviceState.isNetworkAvailable(context)){
            Toast.show("网络未准备好");
        }else {
            HttpRequestData httpRequestData = new HttpRequestData(url, HttpRequestData.POST, HttpRequestData.ENC_TYPE_URLENCODE, mData);
            HttpRequest.async(context, httpRequestData, listener);
        }
    }

    /**
     * 使用不处理列表数据的监听器请求
     */
    public static void requestLog(Context context, String method, Map<String, Object> mData, Api.OnHttpRequestLogListener listener){
        // The listener passed here inherits a parseList that does nothing, so list responses are
        // dropped.
        request(context, method, mData, listener);
    }

    /**
     * 请求网络
     */
    public static void request(Context context, String method, Map<String, Object> mData, OnHttpRequestListener listener) {
        // Replaces a null map so the following put calls have a map to write into.
        if(mData == null) {
            mData = new HashMap<>();
        }

        mData.put("device_id", Device.getDeviceId(context));

        // Exceptions are logged and not rethrown; the listener is not told about them.
        try {
            _request(context, method, mData, listener);
        } catch (Exception e) {
            Console.log(e);
        }
    }

    /**
     * Subclasses only need to implement parse.
     */
    public static abstract class OnHttpRequestLogListener extends OnHttpRequestListener{
        @Override
        public void parseList(String listJson, long page, long totals)
        {

        }
    }
}
