/*
 * Reads the API's JSON envelope of code, message and item and routes it to subclass callbacks. On
 * the success code a null item goes to parse(null), an item object with "list" goes to parseList
 * with its page and totals, any other object goes to parse as text, and a non-object item goes
 * through the inner catch to parse. Other codes and unparseable text go to error, which shows
 * "code:message" as a toast when errorNotice is set.
 */
package com.nortevio.quickui.net;

import android.content.Context;

import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.lib.ValidateType;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.quickui.var.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装资料处理类
 *
 */
public abstract class OnHttpRequestListener {
    /**
     * True for the no-argument constructor; false suppresses the toasts in error.
     */
    boolean errorNotice;

    public OnHttpRequestListener()
    {
        errorNotice = true;
    }
    public OnHttpRequestListener(boolean errorNotice)
    {
        this.errorNotice = errorNotice;
    }

    public boolean getErrorNotice(){
        return this.errorNotice;
    }

    /**
     * 解析json数据
     *
     * @param jsonString 接口返回的json字符串
     */
    public void execute(Context context, String jsonString) {
        // A null or blank response does nothing at all: no callback runs.
        if(!ValidateType.isEmpty(jsonString)){
            JSONObject jsonObject;
            // Starts as API_DATA_NOJSON so that a failure before "code" is read is reported as bad
            // JSON.
            int code = Constant.API_DATA_NOJSON; //自定义
            String message = "";

            try {
                jsonObject = new JSONObject(jsonString);
                code = jsonObject.getInt("code");

                if (code == Constant.API_DATA_SUCCESS) {
                    // 0: 无item
                    if (jsonObject.isNull("item")) {
                        parse(null);
                        return;
                    }
                    // 0:item: { list: [] } 列表
                    try {
                        // getJSONObject throws when item is a string, number or array, which sends
                        // control to the inner catch.
                        if (jsonObject.getJSONObject("item").has("list")) {
                            // 获取分页总数
                            long page = jsonObject.getJSONObject("item").getLong("page");
                            long totals = jsonObject.getJSONObject("item").getLong("totals");

                            // The list is passed on as raw JSON text for the subclass to parse.
                            parseList(jsonObject.getJSONObject("item").getString("list"), page, totals);
                        } else {
                            parse(jsonObject.getJSONObject("item").toString());
                        }
                    } catch (JSONException e) {    // 0:item: "" 数据
                        parse(jsonObject.getString("item"));
                    }
                    return;
                } else {    // > 0 消息
                    // A missing "message" throws, and the outer catch replaces the server code:
                    // {"code":3} ends as error(API_DATA_NOJSON, "JSON数据为空").
                    message = jsonObject.getString("message");
                }

            } catch (JSONException e) {
                code = Constant.API_DATA_NOJSON;
                Console.log(jsonString);
            }

            switch (code){
                case Constant.API_DATA_NOJSON:
                    if(ValidateType.isEmpty(message)){
                        error(code, "JSON数据为空");
                    }else{
                        error(code, message);
                    }
                    break;
                default:
                    error(code, message);
            }
        }
    }

    /**
     * Does nothing when errmsg is empty, e.g. code 5 with message "" shows no toast; subclasses
     * can override it to handle errors themselves.
     */
    public void error(int errcode, String errmsg) {
        if (!ValidateType.isEmpty(errmsg)) {
            String message = errcode + ":" + errmsg;
            if( errorNotice )
                Toast.show(message);
        }
    }

    /**
     * 数据item解析
     *
     * @param jsonString item的json字符串，无item时为null
     */
    public abstract void parse(String jsonString);

    /**
     * 列表item解析
     *
     * @param jsonString list的json字符串
     */
    public abstract void parseList(String jsonString, long page, long totals);
}
