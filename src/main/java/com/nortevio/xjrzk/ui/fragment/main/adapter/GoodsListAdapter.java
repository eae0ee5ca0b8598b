/*
 * Lays out ShopCoupon items two per row, so row p shows items 2p and 2p+1 of the underlying list.
 * getCount therefore reports half the item count, rounded up. The constructor builds two icon
 * spans, and each title is prefixed with one of them according to user_type, with the price label
 * t1 or t2 switched to match. Each side shows the price after the coupon, the original price
 * struck through and the coupon amount, and tapping a thumbnail opens the item. A row with no
 * right item keeps the right box but makes it fully transparent.
 */
package com.nortevio.xjrzk.ui.fragment.main.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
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

public class GoodsListAdapter extends ListAdapter<ShopCoupon>{

    BaseActivity activity;
    /**
     * Inflater created in the constructor from the context; getView inflates rows through this
     * field.
     */
    LayoutInflater mInflater;

    /**
     * Built once and appended to the titles of every row; each span's text is fully covered by an
     * image.
     */
    SpannableString taobao;
    SpannableString tmall;

    public GoodsListAdapter(BaseActivity context) {
        super(context);
        this.activity = context;
        this.mInflater = LayoutInflater.from(context);

        // taobao, tmall
        Drawable taobaoDrawable = context.getDrawable(R.drawable.icon_taobao);
        // Bounds make the icon 10 px wider and 8 px taller than its intrinsic size, and an
        // ImageSpan draws the drawable at these bounds.
        taobaoDrawable.setBounds(0, 0, taobaoDrawable.getIntrinsicWidth() + 10, taobaoDrawable.getIntrinsicHeight() + 8);
        ImageSpan imageSpan = new ImageSpan(taobaoDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
        taobao = new SpannableString("淘宝");
        // Range 0 to 2 covers both characters, so only the icon is drawn and none of the text.
        taobao.setSpan(imageSpan, 0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // bounds are derived from the taobao icon's size
        Drawable tmallDrawable = context.getDrawable(R.drawable.icon_tmall);
        tmallDrawable.setBounds(0, 0, taobaoDrawable.getIntrinsicWidth() + 40, taobaoDrawable.getIntrinsicHeight() + 8);
        tmall = new SpannableString("天猫");
        tmall.setSpan(new ImageSpan(tmallDrawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public int getCount() {
        // Counts rows, not items: 5 items give ceil(5 / 2.0) = 3 rows, the last with only a left
        // item. Integer division 5 / 2 would give 2 and drop the fifth item.
        return (int) Math.ceil(super.getCount() / 2.0);
    }

    /**
     * Called for each thumbnail on every bind, replacing the previous listener so a recycled row
     * opens the item it now shows.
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

        if(null == convertView){
            convertView = mInflater.inflate(R.layout.item_goods, null);
            h = new Holder();

            h.thumbLeft = (ImageView) convertView.findViewById(R.id.ID_GOODS_THUMB_LEFT);
            h.titleLeft = (TextView) convertView.findViewById(R.id.ID_GOODS_TITLE_LEFT);
            h.priceLeft = (TextView) convertView.findViewById(R.id.ID_GOODS_PRICE_LEFT);
            h.saleNumsLeft = (TextView) convertView.findViewById(R.id.ID_GOODS_SALE_NUMS_LEFT);

            h.thumbRight = (ImageView) convertView.findViewById(R.id.ID_GOODS_THUMB_RIGHT);
            h.titleRight = (TextView) convertView.findViewById(R.id.ID_GOODS_TITLE_RIGHT);
            h.priceRight = (TextView) convertView.findViewById(R.id.ID_GOODS_PRICE_RIGHT);
            h.saleNumsRight = (TextView) convertView.findViewById(R.id.ID_GOODS_SALE_NUMS_RIGHT);

            h.box_right = convertView.findViewById(R.id.box_right);

            h.t1 = (TextView) convertView.findViewById(R.id.t1);
            h.t2 = (TextView) convertView.findViewById(R.id.t2);
            h.q1 = (TextView) convertView.findViewById(R.id.q1);
            h.q2 = (TextView) convertView.findViewById(R.id.q2);

            convertView.setTag(h);
        } else {

            h = (Holder) convertView.getTag();
        }

        // each row shows two items side by side
        int leftIndex = position * 2;
        ShopCoupon goodsLft = null;
        // super.getCount() is the item count, while this.getCount() is the row count, so both
        // indexes are checked against super.
        if(leftIndex < super.getCount()){
            goodsLft = this.getItem(leftIndex);
        }
        ShopCoupon goodsRht = null;
        // With 5 items, row 2 has left index 4 and right index 5; 5 is not below 5, so goodsRht
        // stays null.
        if(2 * position + 1 < super.getCount()){
            goodsRht = this.getItem(2 * position + 1);
        }

        if(null != goodsLft){
            activity.getImageLoader().display(goodsLft.getPict_url(), h.thumbLeft);

            // Cleared before appending; otherwise a recycled row would keep its old span and title
            // and grow on each bind.
            h.titleLeft.setText("");
            // Only a user_type equal to 1 takes the tmall span and price label; every other value
            // takes taobao.
            if(goodsLft.getUser_type().equals(1)){ // 天猫
                h.titleLeft.append(tmall);
                h.t1.setText("天猫价");
            } else {
                h.titleLeft.append(taobao);
                h.t1.setText("淘宝价");
            }

            h.titleLeft.append(goodsLft.getTitle());

            // The coupon is deducted for priceLeft and printed in q1, while saleNumsLeft shows the
            // undeducted zk_final_price.
            int coupon = Tools.getCouponAmount(goodsLft.getCoupon_info());
            h.priceLeft.setText(Tools.deductPrice(goodsLft.getZk_final_price(), coupon));
            h.saleNumsLeft.setText("￥" + goodsLft.getZk_final_price());
            // Anti-aliasing is listed because setFlags replaces all existing paint flags.
            h.saleNumsLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);

            h.q1.setText(coupon + "元 券");

            onClick(h.thumbLeft, goodsLft);
        }

        if(null != goodsRht){

            // Restores full opacity, since a recycled row may have been made transparent when it
            // last had no right item.
            h.box_right.setAlpha(1.0f);

            activity.getImageLoader().display(goodsRht.getPict_url(), h.thumbRight);

            h.titleRight.setText("");
            if(goodsRht.getUser_type().equals(1)){
                h.titleRight.append(tmall);
                h.t2.setText("天猫价");
            } else {
                h.titleRight.append(taobao);
                h.t2.setText("淘宝价");
            }

            int coupon = Tools.getCouponAmount(goodsRht.getCoupon_info());
            h.titleRight.append(goodsRht.getTitle());
            h.priceRight.setText(Tools.deductPrice(goodsRht.getZk_final_price(), coupon));
            h.saleNumsRight.setText("￥" + goodsRht.getZk_final_price());
            h.saleNumsRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);

            h.q2.setText(coupon + "元 券");

            onClick(h.thumbRight, goodsRht);
        } else {
            // Hidden by alpha rather than visibility, so the box keeps its space in the layout and
            // the left item's width does not change. Its thumbnail no longer opens an item.
            h.box_right.setAlpha(0.0f);
            h.thumbRight.setOnClickListener(null);
        }

        return convertView;
	}
	
	/**
	 * t1 and t2 hold the left and right price labels; q1 and q2 hold the left and right coupon
	 * texts.
	 */
	public static class Holder {
	     ImageView thumbLeft;
	     TextView titleLeft;
	     TextView priceLeft;
	     TextView saleNumsLeft;
	     
	     ImageView thumbRight;
	     TextView titleRight;
	     TextView priceRight;
	     TextView saleNumsRight;
	     View box_right;

	     TextView t1;
         TextView t2;
         TextView q1;
         TextView q2;
	}
}
