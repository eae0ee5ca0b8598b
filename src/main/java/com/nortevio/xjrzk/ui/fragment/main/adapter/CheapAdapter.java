/*
 * Binds ShopCoupon items to list rows, one coupon per row. Each row shows the picture, title,
 * sales volume, the coupon amount, the original price struck through, and the price after the
 * coupon is deducted. A Holder is kept in each row's tag so that recycled rows skip the view
 * lookups. Tapping a row opens the item through Taobao.goodsDetail with the hosting activity.
 */
package com.nortevio.xjrzk.ui.fragment.main.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.widget.adapter.ListAdapter;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.cls.Tools;
import com.nortevio.xjrzk.util.ShopCoupon;

public class CheapAdapter extends ListAdapter<ShopCoupon> {

    /**
     * Hosting activity; it supplies the image loader for thumbnails and is passed to
     * Taobao.goodsDetail on clicks.
     */
    BaseActivity activity;

    public CheapAdapter(BaseActivity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Replaces the view's click listener with one that opens data; getView below binds its own
     * listener inline rather than calling this.
     */
    protected void onClick(View view, final ShopCoupon data){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Taobao.goodsDetail(activity, data);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder h;

        // findViewById runs only when a row is first inflated; recycled rows get the same Holder
        // back from the tag set below.
        if(null == convertView){
            convertView = mInflater.inflate(R.layout.row_cheap_1, null);
            h = new Holder();

            h.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            h.title = (TextView) convertView.findViewById(R.id.title);
            h.price = (TextView) convertView.findViewById(R.id.price);;
            h.o_price = (TextView) convertView.findViewById(R.id.o_price);
            h.from = (TextView) convertView.findViewById(R.id.from);
            h.coupon_amount = (TextView) convertView.findViewById(R.id.coupon_amount);

            convertView.setTag(h);
        } else {

            h = (Holder) convertView.getTag();
        }

        final ShopCoupon coupon = getItem(position);

        // When the item is null, a recycled row keeps the texts, image and click listener left by
        // its previous item.
        if(null != coupon){

            // The one parsed coupon amount is used twice: deducted from zk_final_price for the
            // shown price, and printed on its own in coupon_amount.
            int couponAmount = Tools.getCouponAmount(coupon.getCoupon_info());

            h.price.setText("￥" + Tools.deductPrice(coupon.getZk_final_price(), couponAmount));

            activity.getImageLoader().display(coupon.getPict_url(), h.thumb);

            h.title.setText(coupon.getTitle());
            // setFlags replaces every paint flag, so anti-aliasing is listed with strike-through
            // to keep the text smooth.
            h.o_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            h.o_price.setText("原价: ￥" + coupon.getZk_final_price());

            h.from.setText("销量: " + coupon.getVolume());
            h.coupon_amount.setText("￥" + couponAmount);

            // A new listener is bound on every call, so a reused row opens the coupon it now
            // shows, not the one it was built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Taobao.goodsDetail(activity, coupon);
                }
            });
        }

        return convertView;
    }

    static class Holder {
        ImageView thumb;
        TextView title;
        TextView price;
        TextView o_price;
        TextView from;
        TextView coupon_amount;
    }
}
