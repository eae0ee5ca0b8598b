/*
 * Shows goods detail through the H5 template "goods.html" with a GoodsAndroid bridge. It keeps the
 * ShopCoupon from the launching intent so that toShare can pass it to ShareActivity under the same
 * "coupon" key.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nortevio.quickui.h5.H5NoTitleActivity;
import com.nortevio.quickui.h5.extra.Android;
import com.nortevio.xjrzk.ui.activity.android.GoodsAndroid;
import com.nortevio.xjrzk.util.ShopCoupon;

public class CheapGoodsDetail extends H5NoTitleActivity {

    public ShopCoupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coupon = (ShopCoupon)getIntent().getSerializableExtra("coupon");
    }

    @Override
    protected String template() {
        return "goods.html";
    }

    @Override
    public Android getAndroid() {
        return new GoodsAndroid(this);
    }

    /**
     * coupon is null when the intent had no "coupon" extra, and it is forwarded as it is.
     */
    public void toShare() {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("coupon", coupon);
        startActivity(intent);
    }
}
