/*
 * Full-screen picture viewer. The caller passes a list of Picture objects in "pics" and a start
 * position in "index", and a ViewPager pages through them while the title shows "position/total".
 * PicPagerAdapter keeps a pool of four ImageViews and picks one by position modulo 4 for each
 * page. When a page is destroyed, the adapter removes the view in that same slot.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.util.Picture;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    private List<Picture> items;
    private int count;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pic_activity_preview);

        // index defaults to 0. The "pics" list must be present because its size is read at once.
        // For example, index 2 with 5 pictures gives the title "3/5".
        int index = getIntent().getIntExtra("index", 0);
        items = getIntent().getParcelableArrayListExtra("pics");
        count = items.size();
        String text = (index + 1) + "/" + count;
        setTitle(text);

        ViewPager pager = (ViewPager)findViewById(R.id.viewPager);
        PicPagerAdapter adapter = new PicPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(index, true);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String text = (position + 1) + "/" + count;
                setTitle(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    class PicPagerAdapter extends PagerAdapter {
        /**
         * Fixed pool of four views: position 5 uses slot 1, the same slot as position 1. This only
         * works while the pager keeps fewer than four pages alive at once, since two live pages
         * would otherwise share one view.
         */
        private List<View> views = new ArrayList<>(4);

        public PicPagerAdapter(Context ctx) {
            for(int i = 0; i < 4; i++) {
                ImageView image = new ImageView(ctx);
                views.add(image);
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPager vp = (ViewPager)container;
            ImageView view = (ImageView)views.get(position % 4);

            Picture p = items.get(position);
            // Local and remote pictures are handled the same way: p.path goes straight to
            // ImageLoader in both branches.
            if (p.isLocal) {
                ImageLoader.getInstance().displayImage(p.path, view);
            } else {
                ImageLoader.getInstance().displayImage(p.path, view);
            }

            // The view is inserted at index 0 of the pager. Returning the view itself lets
            // isViewFromObject match it by identity.
            vp.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager vp = (ViewPager) container;
            // The slot is recomputed from position rather than taken from object; both name the
            // same view while the pool rule above holds.
            View view = views.get(position % 4);
            vp.removeView(view);
        }
    }
}
