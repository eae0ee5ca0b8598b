/*
 * Bottom-sheet dialog that shares an item to WeChat, either as a chat message or to the timeline.
 * show stores the item id, images, title and description and then opens the dialog, and onCreate
 * wires the buttons and registers the WeChat API. A tap asks the server's share.create call for a
 * link built from the stored data. The web-page message is sent through the WeChat SDK only when
 * that reply arrives.
 */
package com.nortevio.xjrzk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.xjrzk.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends Dialog implements View.OnClickListener {
    Long itemid;
    private String imgs;
    private String title;
    private String desc;
    private String url;
    private Activity act;
    private IWXAPI api;

    public ShareDialog(Activity act) {
        super(act, R.style.DialogTheme);
        this.act = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        this.findViewById(R.id.weixin).setOnClickListener(this);
        this.findViewById(R.id.friend).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
        // Registering here means api exists once the dialog has been created, before any button
        // that uses it can be tapped.
        registerWX();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin:
                shareWX(false);
                break;
            case R.id.friend:
                shareWX(true);
                break;
            case R.id.cancel:
                break;
        }
        // Every button dismisses at once; the share itself finishes later in the request callback.
        dismiss();
    }

    public void show(Long itemid, String imgs, String title, String desc, String url) {
        this.itemid = itemid;
        this.imgs = imgs;
        this.title = title;
        this.desc = desc;
        this.url = url;
        show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void registerWX() {
        api = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void shareWX(final boolean friend) {
        Map<String, Object> mData = new HashMap<String, Object>();
        mData.put("imgs", imgs);
        mData.put("text", desc);
        mData.put("itemid", itemid);
        Api.request(getContext(), "share.create", mData, new OnHttpRequestListener() {
            @Override
            public void parse(String url) {
                final WXWebpageObject webpage = new WXWebpageObject();
                // The reply string from share.create becomes the shared page's link.
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;
                // The thumbnail is always the app's logo resource, not one of the item's images.
                msg.setThumbImage(BitmapFactory.decodeResource(act.getResources(), R.mipmap.logo_v1));

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds gives each request its own transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Only the timeline button sets a scene; the chat button leaves the request's
                // default scene.
                if(friend)
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                // When sendReq returns false, a toast asks the user to check that WeChat is
                // installed.
                if (!api.sendReq(req)) {
                    Toast.show("分享失败，请检查您的手机是否安装了微信！");
                }
            }

            @Override
            public void parseList(String listJson, long page, long totalCount) {
            }
        });
    }

    public interface OnShareListener {
        void onShareComplete(boolean issuccess);
    }
}
