/*
 * Requests "site.banner" with no parameters. When fillData receives the JSON reply, it parses a
 * Banner list and passes it to the BannerView given to getInstance.
 */
package com.nortevio.xjrzk.ui.loader.home;

import android.content.Context;
import android.view.LayoutInflater;

import com.nortevio.framework.ui.view.widget.BannerView;
import com.nortevio.framework.util.Banner;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;

import java.util.List;

/**
 * 轮播图
 */
public class BannerLoader extends Loader {

    private BannerView bannerView;


    /**
     * Takes the loader from Loader.getInstance and points it at view, which must be set before
     * fillData runs.
     */
    public static BannerLoader getInstance(BannerView view){

        BannerLoader loader = Loader.getInstance(BannerLoader.class);
        loader.bannerView = view;

        return loader;
    }

    @Override
    protected void load(Context context) {
        request(context, "site.banner", null);
    }


    @Override
    protected void fillData(LayoutInflater inflater, String json, long page, long totals) {

        List<Banner> bannerList = Json2Bean.parseJsonList(json, Banner.class);
        bannerView.fillData(bannerList);
    }
}
