/*
 * Binds ShopCoupon items to single-item rows from row_favorite, reusing views through a Holder
 * stored in the row tag. Each row shows the thumbnail, title, shop title and a source label chosen
 * from user_type, and tapping the row opens the item through Taobao.goodsDetail.
 */
package com.nortevio.xjrzk.ui.fragment.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.view.widget.adapter.ListAdapter;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.util.ShopCoupon;

public class FavoriteAdapter extends ListAdapter<ShopCoupon> {

    /**
     * Hosting activity, used for the image loader and as the context for opening item details.
     */
    BaseActivity activity;

    public FavoriteAdapter(BaseActivity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Replaces the view's click listener; getView sets its own listener inline instead.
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

        // Child views are looked up only for a newly inflated row; recycled rows reuse the Holder
        // from their tag.
        if(null == convertView){
            convertView = mInflater.inflate(R.layout.row_favorite, null);
            h = new Holder();

            h.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            h.title = (TextView) convertView.findViewById(R.id.title);
            h.price = (TextView) convertView.findViewById(R.id.price);;
            h.from = (TextView) convertView.findViewById(R.id.from);

            convertView.setTag(h);
        } else {

            h = (Holder) convertView.getTag();
        }

        final ShopCoupon coupon = getItem(position);

        if(null != coupon){

            // The view named price holds the shop title in this row, not a price.
            h.price.setText(coupon.getShop_title());

            activity.getImageLoader().display(coupon.getPict_url(), h.thumb);

            h.title.setText(coupon.getTitle());

            // user type 1 is Tmall
            if(null != coupon.getUser_type() && 1 == coupon.getUser_type().intValue()){
                h.from.setText("来源: 天猫");
            } else {
                // Reached when user_type is null or holds any value other than 1.
                h.from.setText("来源: 淘宝");
            }

            // Rebound on every call so a recycled row opens the coupon it now displays.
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
        TextView from;
    }
}
