/*
 * Native goods-detail screen for the ShopCoupon in the intent. onCreate wires the buttons and ties
 * the top bar to scrolling: the bar's background alpha and the nav's alpha grow with scroll depth
 * relative to the banner height, and the title appears past 170 px. onLoadData fills text and
 * banner images from the coupon, then sends two requests. favorite.status sets the favorite icon,
 * and goods.detail fills the HTML description or falls back to Taobao.couponDetail when the
 * response is null. The favorite button calls favorite.to, and setFavoriteStatus keeps the icon
 * and isFavorite in step.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.widget.BannerView;
import com.nortevio.framework.util.Banner;
import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.lib.Func;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.lib.html.URLImageGetter;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.ui.Toast;
import com.nortevio.quickui.view.XScrollView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.cls.Tools;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CheapGoodsDetail_1 extends BaseActivity {

    /**
     * View holder returned by findViewHolder(Holder.class); every view used here is reached
     * through it.
     */
    private Holder h;
    private ShopCoupon coupon;
    /**
     * Loads the images inside goods_desc's HTML and is released in onDestroy.
     */
    private URLImageGetter imageGetter;
    /**
     * Mirrors the last status passed to setFavoriteStatus.
     */
    private boolean isFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coupon = (ShopCoupon)getIntent().getSerializableExtra("coupon");

        setContentView(R.layout.activity_cheap_goods_detail);

        h = findViewHolder(Holder.class);
        // Created after setContentView, because h and goods_desc only exist once the layout is
        // inflated.
        imageGetter = new URLImageGetter(this, h.goods_desc);
        isFavorite = false;

        h.activity_title.setVisibility(View.GONE);
        // The nav is transparent but VISIBLE so it can fade in during scrolling.
        h.nav.setAlpha(0);
        h.nav.setVisibility(View.VISIBLE);

        h.ID_BACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        h.btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Taobao.couponDetail(getActivity(), coupon);
            }
        });

        h.scrollView.setOnXScroll(new XScrollView.OnXScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

                int y = h.scrollView.getScrollY();

                setBarStatus(y);

                // Alpha is scroll depth over banner height, so 150 / 600 gives 0.25. It exceeds 1
                // once scrolling passes the banner. With an unmeasured banner of height 0, the
                // division gives Infinity, or NaN at scroll 0.
                float alpha = (float)(y * 1.0 / h.banner.getMeasuredHeight());

                // The alpha hex digits go in front of a fixed RGB value to form the #AARRGGBB
                // string that Color.parseColor reads.
                String color = "#"  + Func.getTransparentForPercent(alpha) + "ff4c6d";

                h.activity_bar.setBackgroundColor(Color.parseColor(color));
                h.nav.setAlpha(alpha);
            }
        });

        h.btn_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                h.scrollView.setScrollY(0);
            }
        });

        h.btn_goods_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Jumps the scroll view to the detail marker's y position.
                h.scrollView.setScrollY((int) h.flag_detail.getY());
            }
        });

        h.btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> mData = new HashMap<String, Object>();

                mData.put("goodsId", coupon.getNum_iid());

                Api.requestLog(CheapGoodsDetail_1.this.getActivity(), "favorite.to", mData, new Api.OnHttpRequestLogListener() {
                    @Override
                    public void parse(String json) {

                        Console.log(json);

                        // The response body must be an integer, or Integer.parseInt throws
                        // NumberFormatException. A status of 1 means the item is now favorited,
                        // and any other value means it was removed.
                        int status = Integer.parseInt(json);

                        if (1 == status) {
                            Toast.show("收藏成功");
                        } else {
                            Toast.show("取消收藏成功");
                        }

                        setFavoriteStatus(status);
                    }
                });
            }
        });

        h.ID_BTN_SHARE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CheapGoodsDetail_1.this, ShareActivity.class);
                intent.putExtra("coupon", coupon);
                startActivity(intent);
            }
        });

        onLoadData();
    }

    protected void setFavoriteStatus(int status) {
        // 1 已收藏 0 未收藏

        if (1 == status) {
            h.btn_favorite.setBackgroundResource(R.mipmap.favorite_has);
            isFavorite = true;
        } else {
            h.btn_favorite.setBackgroundResource(R.mipmap.favorite);
            isFavorite = false;
        }
    }

    protected void setBarStatus(int y) {

        // At 170 px and above the title shows with the second back icon; at 170 or below the title
        // hides and the first icon returns.
        if (y > 170) {
            h.activity_title.setVisibility(View.VISIBLE);
            h.ID_BACK.setBackgroundResource(R.drawable.bg_icon_back_2);
        } else if (y <= 170){
            h.activity_title.setVisibility(View.GONE);
            h.ID_BACK.setBackgroundResource(R.drawable.bg_icon_back_1);
        }
    }

    /**
     * Fills the screen from the coupon, then requests the favorite state and the description.
     */
    protected void onLoadData() {

        // The price shown is the final price minus the coupon amount parsed from coupon_info,
        // combined through Tools.deductPrice.
        int couponAmount = Tools.getCouponAmount(coupon.getCoupon_info());

        h.ID_TXT_TITLE.setText(coupon.getTitle());
        h.price.setText(Tools.deductPrice(coupon.getZk_final_price(), couponAmount));
        h.coupon_name.setText(couponAmount + "元淘宝优惠券");
        h.expire.setText("到期时间: " + coupon.getCoupon_end_time());

        List<Banner> bannerList = new ArrayList<>();

        // small_images is parsed as a JSON array of strings, and each entry becomes a banner
        // thumb. A null or empty array leaves the banner unfilled, and a JSONException skips
        // fillData for the whole list.
        JSONArray banners = Json2Bean.parseJsonList(coupon.getSmall_images(), "string");

        if (banners != null && banners.length() > 0) {

            try {
                for (int i = 0; i < banners.length(); i++) {
                    String pic = banners.getString(i);

                    Banner banner = new Banner();

                    banner.setThumb(pic);
                    bannerList.add(banner);
                }

                h.banner.fillData(bannerList);
            } catch (JSONException e) {

            }
        }

        Map<String, Object> mData = new HashMap<String, Object>();

        mData.put("goodsId", coupon.getNum_iid());

        Api.requestLog(CheapGoodsDetail_1.this, "favorite.status", mData, new Api.OnHttpRequestLogListener() {
            @Override
            public void parse(String json) {

                int status = Integer.parseInt(json);

                setFavoriteStatus(status);
            }
        });


        // itemId is added to the same map after favorite.status is sent, so the goods.detail
        // request carries both goodsId and itemId.
        mData.put("itemId", coupon.getNum_iid());

        Api.requestLog(CheapGoodsDetail_1.this, "goods.detail", mData, new Api.OnHttpRequestLogListener() {
            @Override
            public void parse(String json) {

                if (json != null) {

                    // The returned HTML is wrapped in a centered div, and its images load through
                    // imageGetter.
                    String html = String.format("<div style=\"text-align:center; \">%s</div>", json);
                    h.goods_desc.setText(Html.fromHtml(html, imageGetter, null));
                } else {
                    // A null response clears the description and opens the coupon detail through
                    // Taobao.couponDetail instead.
                    h.goods_desc.setText("");
                    Taobao.couponDetail(CheapGoodsDetail_1.this.getActivity(), coupon);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // imageGetter is only null if onCreate never reached its creation.
        if (imageGetter != null)
            imageGetter.recycle();
    }

    public static class Holder {

        View activity_bar;
        TextView activity_title;
        BannerView banner;
        TextView ID_TXT_TITLE;
        TextView coupon_name;
        TextView price;
        TextView expire;
        TextView goods_desc;
        TextView btn_goods;
        TextView btn_goods_detail;
        TextView btn_goods_reco;
        View ID_BACK;
        View flag_detail;
        View btn_click;
        View nav;
        View ID_BTN_SHARE;
        View btn_favorite;
        XScrollView scrollView;
    }
}
