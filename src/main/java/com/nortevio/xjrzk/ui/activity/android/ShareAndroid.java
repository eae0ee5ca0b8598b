/*
 * JavaScript bridge for ShareActivity's web page. It copies text to the clipboard, forwards the
 * chosen images and text to the activity's onShare, and serves the coupon's default text and its
 * small images as one comma-joined string.
 */
package com.nortevio.xjrzk.ui.activity.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.webkit.JavascriptInterface;

import com.nortevio.quickui.h5.extra.Android;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.ui.activity.ShareActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareAndroid extends Android {
    private ShareActivity activity;

    public ShareAndroid(ShareActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @JavascriptInterface
    public void toCopyText(String str) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText("Label", str);
        // setPrimaryClip replaces whatever clip was there before, and the toast follows only after
        // it.
        cm.setPrimaryClip(mClipData);
        Toast.show("已复制到剪贴板里");
    }

    @JavascriptInterface
    public void onShare(String imgs, String content) {
        activity.onShare(imgs, content);
    }

    @JavascriptInterface
    public String getDefaultText() {
        return activity.coupon.getCoupon_info();
    }

    @JavascriptInterface
    public String getImages() {
        String imgs = "";
        // Same join as GoodsAndroid.getCoupon: ["a","b"] gives "a,b", and a null or unparsable
        // list gives an empty string.
        String split = "";
        JSONArray imgsJson = Json2Bean.parseJsonList(activity.coupon.getSmall_images(), "string");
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
        return imgs;
    }
}
