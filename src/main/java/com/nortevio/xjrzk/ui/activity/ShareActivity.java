/*
 * Share screen built on H5TitleActivity. It loads share.html under the title "分享" and supplies
 * ShareAndroid through getAndroid. The coupon arrives in the "coupon" extra. onShare shows a
 * ShareDialog with the coupon's item id, title and URL together with the images and text passed
 * in.
 */
package com.nortevio.xjrzk.ui.activity;

import android.os.Bundle;

import com.nortevio.quickui.h5.H5TitleActivity;
import com.nortevio.quickui.h5.extra.Android;
import com.nortevio.xjrzk.ui.activity.android.ShareAndroid;
import com.nortevio.xjrzk.ui.dialog.ShareDialog;
import com.nortevio.xjrzk.util.ShopCoupon;

public class ShareActivity extends H5TitleActivity {
    public ShopCoupon coupon;
    private ShareDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coupon = (ShopCoupon)getIntent().getSerializableExtra("coupon");
    }

    @Override
    protected String template() {
        return "share.html";
    }

    @Override
    protected String title() {
        return "分享";
    }

    @Override
    public Android getAndroid() {
        return new ShareAndroid(this);
    }

    public void onShare(String imgs, String text) {
        // The dialog is created on the first share and reused for later ones.
        if(dialog == null){
            dialog = new ShareDialog(this);
        }
        // With no coupon in the intent, the call does nothing.
        if(coupon != null){
            dialog.show(coupon.getNum_iid(), imgs, coupon.getTitle(), text, coupon.getItem_url());
        }
    }

}
