/*
 * JavaScript bridge for the CheapGoodsDetail page, and every method reads the activity's coupon.
 * toBuy and toShare pass control to the Taobao helper and to the activity. getCoupon returns the
 * coupon to the page as a JSON string, and getDesc fetches the item description and pushes it back
 * by running initDesc in the page.
 */
package com.nortevio.xjrzk.ui.activity.android;

import android.webkit.JavascriptInterface;

import com.nortevio.quickui.h5.extra.Android;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.net.Api;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.cls.Tools;
import com.nortevio.xjrzk.ui.activity.CheapGoodsDetail;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAndroid extends Android {

    private CheapGoodsDetail activity;

    public GoodsAndroid(CheapGoodsDetail activity) {
        super(activity);
        this.activity = activity;
    }

    @JavascriptInterface
    public void toBuy() {
        Taobao.couponDetail(activity,activity.coupon);
    }

    @JavascriptInterface
    public void toShare() {
        activity.toShare();
    }

    @JavascriptInterface
    public void getDesc() {
        Map<String, Object> mData = new HashMap<String, Object>();
        mData.put("itemId", activity.coupon.getNum_iid());
        // The reply arrives later in parse, so getDesc returns to the page at once and the
        // description appears only through the initDesc call.
        Api.requestLog(activity, "goods.detail", mData, new Api.OnHttpRequestLogListener() {
            @Override
            public void parse(String json) {
                if (json != null) {
                    // escape backslashes and quotes so the text stays inside the JS string literal
                    json = json.replace("\\", "\\\\");
                    // Backslashes must be doubled before quotes are escaped, or the backslash
                    // added to each quote would be doubled too; a"b\c becomes a\"b\\c.
                    json = json.replaceAll("\"", "\\\\\"");
                    runJS("initDesc(\"" + json + "\");");
                } else {
                    // A null reply runs an empty script, so initDesc is not called.
                    runJS("");
                }
            }
        });
    }

    @JavascriptInterface
    public String getCoupon(){
        ShopCoupon coupon=activity.coupon;
        String imgs = "";
        // split stays empty until the first image is added, so ["a","b"] joins to "a,b" with no
        // leading comma; entries that fail to read are skipped.
        String split = "";
        JSONArray imgsJson = Json2Bean.parseJsonList(coupon.getSmall_images(), "string");
        if (imgsJson != null) {
            for (int i = 0; i < imgsJson.length(); i++) {
                try {
                    String pic = imgsJson.getString(i);
                    if (pic != null) {
                        imgs += split + pic;
                        split = ",";
                    }
                } catch (JSONException e) {
                }
            }
        }

        int couponAmount= Tools.getCouponAmount(coupon.getCoupon_info());
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("title",coupon.getTitle());
        // price comes from Tools.deductPrice applied to the final price and the amount parsed
        // above, and that same amount also goes out as coupon.
        map.put("price",Tools.deductPrice(coupon.getZk_final_price(),couponAmount));
        map.put("imgs",imgs);
        map.put("expire",coupon.getCoupon_end_time());
        map.put("coupon",couponAmount);
        map.put("pict_url",coupon.getPict_url());
        map.put("itemId",coupon.getNum_iid());
        return new JSONObject(map).toString();
    }
}
