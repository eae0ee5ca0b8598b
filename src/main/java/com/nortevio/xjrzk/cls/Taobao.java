/*
 * Opens screens for goods and coupons. goodsDetail passes the ShopCoupon to CheapGoodsDetail under
 * the extra "coupon". couponDetail, toOrder and toCart all go through toPage, which starts
 * H5Activity with the address under the extra "url". toLogin shows AlibcLogin's login screen
 * instead of starting an activity.
 */
package com.nortevio.xjrzk.cls;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.baichuan.android.trade.AlibcLogin;
import com.nortevio.xjrzk.ui.activity.CheapGoodsDetail;
import com.nortevio.xjrzk.ui.activity.H5Activity;
import com.nortevio.xjrzk.util.ShopCoupon;

/**
 * Routes to the goods detail screen and to Taobao's own pages, which open in the app's H5Activity.
 */
public class Taobao {
    private static final String ORDER_URL = "https://h5.m.taobao.com/mlapp/olist.html";
    private static final String CART_URL = "https://h5.m.taobao.com/mlapp/cart.html";

    public static void goodsDetail(Activity activity, ShopCoupon coupon) {
        Intent intent = new Intent(activity, CheapGoodsDetail.class);
        // This putExtra overload only accepts a ShopCoupon that is Serializable or Parcelable.
        intent.putExtra("coupon", coupon);
        activity.startActivity(intent);
    }

    /**
     * Opens the coupon's link (coupon_share_url, the coupon and goods page).
     */
    public static void couponDetail(Activity activity, ShopCoupon coupon) {
        // A coupon without coupon_share_url passes null on as the address.
        toPage(activity, coupon.getCoupon_share_url());
    }

    public static void toOrder(Activity activity) {
        toPage(activity, ORDER_URL);
    }

    public static void toCart(Activity activity) {
        toPage(activity, CART_URL);
    }

    public static void toLogin() {
        AlibcLogin.getInstance().showLogin();
    }

    /**
     * Starts an H5Activity for each call, with the page address under the extra "url".
     */
    private static void toPage(Activity activity, String url) {
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
