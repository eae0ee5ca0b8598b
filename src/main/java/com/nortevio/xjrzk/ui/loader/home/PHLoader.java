/*
 * Builds a ranked product strip inside a container supplied by the caller. getInstance stores the
 * container, and load requests "goods.top" for the "goods_ph" label. fillData rebuilds the
 * container's children from the JSON it is given: one inflated row per ShopCoupon, showing image,
 * title, price, volume and a 1-based rank. Tapping a row opens that coupon's goods detail screen.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.cls.Taobao;
import com.nortevio.xjrzk.util.ShopCoupon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PHLoader extends Loader {

    private ViewGroup phb;

    /**
     * The container must be set before fillData runs, because fillData writes into phb without a
     * null check.
     */
    public static PHLoader getInstance(ViewGroup phbContainer) {
        PHLoader loader = getInstance(PHLoader.class);
        loader.phb = phbContainer;
        return loader;
    }

    @Override
    protected void load(Context context) {
        Map<String, Object> mData = new HashMap<>();
        mData.put("label", "goods_ph");

        request(context, "goods.top", mData);
    }

    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {
        // Clearing first makes a repeat fill replace the rows instead of appending a second copy.
        phb.removeAllViews();
        List<ShopCoupon> lists = Json2Bean.parseJsonList(json, ShopCoupon.class);
        for (int i = 0; i < lists.size(); i++) {
            ShopCoupon coupon = lists.get(i);
            // The row is inflated with attachToRoot false, so it takes the container's layout
            // params but is only added by the addView call below.
            View view = inflater.inflate(R.layout.item_home_phb, phb, false);
            ImageView mThumb = (ImageView) view.findViewById(R.id.HOME_PHB_THUMB);
            TextView mTitle = (TextView) view.findViewById(R.id.HOME_PHB_TITLE);
            TextView mPrice = (TextView) view.findViewById(R.id.ID_PHB_PRICE);
            TextView mNums = (TextView) view.findViewById(R.id.ID_PHB_NUMS);
            TextView mPH = (TextView) view.findViewById(R.id.icon_ph);

            ImageLoader.getInstance().displayImage(coupon.getPict_url(), mThumb);
            mTitle.setText(coupon.getTitle());
            mPrice.setText(coupon.getZk_final_price());
            mNums.setText(coupon.getVolume() + "人");
            // The rank is the list position plus one, so the third coupon shows 3; only position 0
            // gets the ph_1 badge and every other row gets ph_2.
            mPH.setText((i + 1) + "");
            if (i == 0) {
                mPH.setBackgroundResource(R.mipmap.ph_1);
            } else {
                mPH.setBackgroundResource(R.mipmap.ph_2);
            }

            // The click handler reads the coupon back from the clicked view's tag rather than
            // capturing the loop variable.
            view.setTag(coupon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopCoupon coupon = (ShopCoupon) view.getTag();
                    Taobao.goodsDetail(getActivity(), coupon);
                }
            });


            phb.addView(view);
        }

    }
}
