/*
 * Image carousel built on a ViewPager; the bannerType attribute picks one of three layouts. In
 * normal mode, with no handler set, fillData shows one dot per item and starts a Timer that
 * advances a page every INTERVAL after a 3000 ms delay, wrapping from the last page to the first;
 * visibility changes start or cancel that timer. Once setLastAllowClick has supplied a handler,
 * dots and auto-advance are skipped, and only a click on the last page sends a message to that
 * handler. The context must be a BaseActivity, which supplies the image loader and the UI thread.
 */
package com.nortevio.framework.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.util.Banner;
import com.nortevio.xjrzk.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends LinearLayout {
    public interface OnBannerItemClick {
        void onClick(View v, Banner item);
    }

    /**
     * Milliseconds between automatic page advances.
     */
    private final int INTERVAL = 5000;
    /**
     * Gates auto-advance in schedule and in onVisibilityChanged; true unless setSlider turns it
     * off.
     */
    private boolean toSlider;
    private ViewPager viewPager;
    private LinearLayout dotsLay;
    private ImageView[] dots;
    private PagerAdapter adapter;
    private BaseActivity activity;
    private Timer timer;
    private TimerTask task;
    private int bannerSize;
    private int bannerType;
    private OnBannerItemClick clickListener;
    /**
     * A non-null handler switches the view into handler mode, and both fillData and BannerAdapter
     * check it, so it must be set before fillData.
     */
    private Handler lastClickHandle;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any context that is not a BaseActivity fails this cast with a ClassCastException.
        this.activity = (BaseActivity) context;
        this.toSlider = true;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerView, 0, 0);
        // A value of 2 selects the loading layout, 1 (also the default when the attribute is
        // absent) the standard one, and any other value the default layout; each must contain
        // bannerViewPager and dotsLayout.
        this.bannerType = a.getInt(R.styleable.BannerView_bannerType, 1);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        if(2 == this.bannerType){
            inflater.inflate(R.layout.widget_banner_load, this);
            viewPager = (ViewPager) this.findViewById(R.id.bannerViewPager);
        }
        else if(1 == this.bannerType) {
            inflater.inflate(R.layout.widget_banner, this);
            viewPager = (ViewPager) this.findViewById(R.id.bannerViewPager);
        } else {
            inflater.inflate(R.layout.widget_banner_default, this);
            viewPager = (ViewPager) this.findViewById(R.id.bannerViewPager);
        }

        // The dots become visible only when fillData runs in normal mode.
        dotsLay   = (LinearLayout)this.findViewById(R.id.dotsLayout);
        dotsLay.setVisibility(View.GONE); //默认隐藏
    }

    public void setLastAllowClick(Handler handler){
        lastClickHandle = handler;
    }

    public void setSlider(boolean toSlider){ this.toSlider = toSlider; }

    public void setOnItemClickListener(OnBannerItemClick listener){
        clickListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 1. Visibility Change && 2.not go to last page.
        if(lastClickHandle == null) {
            if (visibility == VISIBLE) {
                if (toSlider) schedule();
            } else {
                if (toSlider) cancelTask();
            }
        }
    }

    /**
     * Both are nulled because a cancelled java.util.Timer cannot be scheduled again; schedule then
     * builds fresh ones.
     */
    public void cancelTask(){
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void fillData(List<Banner> list){
        fillData(list, false);
    }

    /**
     * A null or empty list returns early and leaves the current adapter in place.
     */
    public void fillData(List<Banner> list, boolean isResId){
        if(list == null || list.size() == 0) return;
        //不使用通用适配器
        fillData(new BannerAdapter(this.activity, list, isResId), list);
    }

    //Data长度不能为0
    public void fillData(PagerAdapter adapter, List<Banner> list){
        if(list == null || list.size() == 0) return;

        this.adapter = adapter;
        // Read by the timer task to know when to wrap back to page 0.
        bannerSize = list.size();

        viewPager.setAdapter(this.adapter);
        // 1. Visibility Change. 2. Last page has allow to slider
        if(lastClickHandle == null) {
            dotsLay.setVisibility(View.VISIBLE);
            dots = new ImageView[bannerSize];
            // Clearing old dots keeps a refill from appending to the previous set.
            if (dotsLay.getChildCount() > 0) dotsLay.removeAllViews();
            for (int i = 0; i < bannerSize; i++) {
                dots[i] = new ImageView(this.activity);
                dots[i].setPadding(8, 0, 8, 0);
                dots[i].setImageResource(i == 0 ? R.drawable.slider_current : R.drawable.slider_default);
                dotsLay.addView(dots[i]);
            }

            // Marks only the dot at the selected position as current.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dots.length; i++) {
                        dots[i].setImageResource(i == position ?
                                        R.drawable.slider_current :
                                        R.drawable.slider_default);
                    }
                }
            });
            //转动
            schedule();
        }else{
            dotsLay.setVisibility(View.GONE);
        }
    }

    /**
     * Existing task and timer are reused, so repeated calls while running do not start a second
     * timer.
     */
    private void schedule(){
        if(!toSlider) return;
        if(task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Read on the timer thread, while the page change is posted to the UI thread;
                    // with bannerSize 4, index 3 goes to 0 and index 1 goes to 2.
                    int index = viewPager.getCurrentItem();
                    BannerView.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index == bannerSize-1 ? 0: index+1);
                        }
                    });
                }
            };
        }
        if(timer == null) {
            timer = new Timer();
            timer.schedule(task, 3000, INTERVAL);
        }
    }

    /**
     * Builds one ImageView per item up front and reuses those same views whenever pages are
     * created and destroyed.
     */
    class BannerAdapter extends PagerAdapter{
        private List<Banner> items;
        private int count;
        private ImageView[] views;
        private boolean isResId;

        public BannerAdapter(Context context, List<Banner> items){
            this(context, items, false);
        }

        /**
         * 如果是本地资源加载，需要转int，那么item中的thumb，可以填写资源id
         * @param context
         * @param items
         * @param isResId
         */
        public BannerAdapter(Context context, List<Banner> items, boolean isResId){
            this.items   = items;
            this.isResId = isResId;

            // A null list gives zero pages.
            this.count = items == null ? 0 : items.size();
            views = new ImageView[count];
            for(int i=0; i < count; i++){
                Banner bean = this.items.get(i);
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //区分是否本地
                if(lastClickHandle != null) {
                    if (isResId) iv.setImageResource(Integer.parseInt(bean.getThumb()));
                    else activity.getImageLoader().display(bean.getThumb(), iv);
                }else{
                    activity.getImageLoader().display(bean.getThumb(), iv);
                }
                views[i] = iv;
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = views[position];
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // In normal mode each page forwards its Banner to clickListener, or gets a no-op
            // listener; in handler mode only the last page (position count-1) gets a listener,
            // which sends an empty message.
            if(lastClickHandle == null){
                if(clickListener != null) {
                    final Banner banner = items.get(position);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.onClick(view, banner);
                        }
                    });
                }else{
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                }
            }else{
                if(position == count-1){
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            lastClickHandle.sendMessage(lastClickHandle.obtainMessage());
                        }
                    });
                }
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in views for the next instantiateItem.
            container.removeView(views[position]);
        }
    }
}
