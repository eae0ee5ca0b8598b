/*
 * Scroll view that forwards loaders to a RefreshLoadView found among its direct children or set
 * explicitly, logs each touch event, and asks that view for the next page when a downward content
 * scroll reaches its content bottom. It intercepts down swipes while scrolled away from the top
 * and leaves up swipes to children unless the refresh header is in its prepare state. A zero delta
 * for child rectangles keeps focus changes from scrolling it.
 */
package com.nortevio.quickui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.event.TouchEvent;
import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.view.widget.BaseScrollView;

/**
 *  ScrollView
 */

public class DScrollView_BACK extends BaseScrollView {
    private RefreshLoadView refreshLoadView;
    private TouchEvent touchEvent;


    public DScrollView_BACK(Context context) {
        this(context, null);
    }

    public DScrollView_BACK(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DScrollView_BACK(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);

        touchEvent = new TouchEvent();
    }

    /**
     * Looks only at direct children and keeps the first RefreshLoadView; deeper ones are not
     * found, leaving the field null.
     */
    protected void initRefreshLoadView(){
        for(int i=0;i<getChildCount();i++){
            View v = getChildAt(i);
            if(v != null && v instanceof RefreshLoadView){
                refreshLoadView = (RefreshLoadView) v;
                break;
            }
        }
    }


    public void setLoader(Loader loader){
        if(refreshLoadView == null){
            initRefreshLoadView();
        }

        if(refreshLoadView != null){
            refreshLoadView.setLoader(loader);
        }
    }

    public void setLoader(Loader[] loaders){
        if(refreshLoadView == null){
            initRefreshLoadView();
        }

        if(refreshLoadView != null){
            refreshLoadView.setLoader(loaders);
        }
    }

    public void initLoader(Loader[] loaders){
        if(refreshLoadView == null){
            initRefreshLoadView();
        }

        if(refreshLoadView != null){
            refreshLoadView.initLoader(loaders);
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta means requests to bring a child rectangle on screen, such as on a focus
        // change, never scroll this view.
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        Console.log(this,"onInterceptTouchEvent", ev);
        Console.log("scrollY:" + getScrollY() + ",direction:" + touchEvent.getDirection(ev));
        // 方向: 1 上滑, 2 下滑
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchEvent.init(ev);
                // Never intercepts the down, so the start point is recorded while children still
                // get the gesture.
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(refreshLoadView != null && TouchEvent.DIRECTION_UP == touchEvent.getDirection(ev) && !refreshLoadView.isPrepareRefresh()){
                    return false;
                }else if(TouchEvent.DIRECTION_DOWN == touchEvent.getDirection(ev) && getScrollY() > 0){
                  return  true;
                }else if(TouchEvent.DIRECTION_DOWN == touchEvent.getDirection(ev)){
                    return  false;
                }
                break;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        Console.log(this,"onTouchEvent", ev);

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only scrolls that increase t, moving further into the content, can trigger paging;
        // example: scrollY 700 plus height 800 reaches a content height of 1500 and calls
        // loadNextPageData, which itself checks whether loading is allowed.
        if(t - oldt > 0){
            boolean isAtBottom = refreshLoadView != null && getScrollY() + getMeasuredHeight() >= refreshLoadView.getContextHeight();

            if(isAtBottom){
                refreshLoadView.loadNextPageData();
            }
        }

    }

    public void setRefreshLoadView(RefreshLoadView refreshLoadView) {
        this.refreshLoadView = refreshLoadView;
    }
}
