/*
 * Scroll view that cooperates with a nested RefreshLoadView, found by searching its descendants
 * the first time a loader method is called, or given through setRefreshLoadView; loader calls are
 * forwarded to it. One TouchEvent is shared by interception and onTouchEvent to tell up swipes
 * from down swipes. Up swipes go to the children unless the refresh header is in its prepare
 * state, and no up swipe scrolls past the content bottom. While the refresh view is taller than
 * its content height, scroll changes are replaced by a pinned position.
 */
package com.nortevio.quickui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.event.TouchEvent;
import com.nortevio.quickui.lib.Console;

/**
 *  ScrollView
 */

public class DScrollView extends XScrollView {
    /**
     * Null until found or set; while null, the intercept and scroll rules that depend on it are
     * skipped.
     */
    private RefreshLoadView refreshLoadView;
    private TouchEvent touchEvent;


    public DScrollView(Context context) {
        this(context, null);
    }

    public DScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);

        touchEvent = new TouchEvent();
    }


    /**
     * Depth-first search: a direct RefreshLoadView child wins at its position, otherwise each
     * ViewGroup child is searched before moving to the next sibling; returns null when none
     * exists.
     */
    protected RefreshLoadView initRefreshLoadView(ViewGroup view){
        int counts = view.getChildCount();

        for(int i=0;i<counts;i++){
            View v = view.getChildAt(i);
            if(v != null && v instanceof RefreshLoadView){
                return (RefreshLoadView) v;
            }

            if(v != null && (v instanceof ViewGroup)){
                RefreshLoadView found = initRefreshLoadView((ViewGroup) v);
                if(found != null) return found;
            }
        }

        return null;
    }


    public void setLoader(Loader loader){
        if(refreshLoadView == null){
            refreshLoadView = initRefreshLoadView(this);
        }

        if(refreshLoadView != null){
            refreshLoadView.setLoader(loader);
        }
    }

    public void setLoader(Loader[] loaders){
        if(refreshLoadView == null){
            refreshLoadView = initRefreshLoadView(this);
        }

        if(refreshLoadView != null){
            refreshLoadView.setLoader(loaders);
        }
    }

    public void initLoader(Loader[] loaders){
        if(refreshLoadView == null){
            refreshLoadView = initRefreshLoadView(this);
        }

        if(refreshLoadView != null){
            refreshLoadView.initLoader(loaders);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);

        // 方向: 1 上滑, 2 下滑
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchEvent.init(ev);
                // Never intercepts the down, so children keep receiving the gesture until a move
                // decides otherwise.
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(refreshLoadView != null){
                    Console.log("滑动:" + touchEvent.getDirection(ev) + "," + (getScrollY()+getMeasuredHeight()) + "," + refreshLoadView.getMeasuredHeight() + "," + refreshLoadView.getContextHeight());
                }
                // Up swipes stay with the children unless the header is in its prepare state.
                if(refreshLoadView != null && TouchEvent.DIRECTION_UP == touchEvent.getDirection(ev) && !refreshLoadView.isPrepareRefresh()){
                    return false;
                }else if(refreshLoadView != null && TouchEvent.DIRECTION_UP == touchEvent.getDirection(ev) && getScrollY() + getMeasuredHeight() >= refreshLoadView.getContextHeight()) {
                    // Reached only with the header in its prepare state: at the content bottom the
                    // up swipe is still left to the children.
                    return false;
                }else if(TouchEvent.DIRECTION_DOWN == touchEvent.getDirection(ev) && getScrollY() > 0 && (refreshLoadView == null || refreshLoadView.isListStart())){
                  return  true;
                }else if(TouchEvent.DIRECTION_DOWN == touchEvent.getDirection(ev)){
                    return  false;
                }
                // Other moves keep the superclass result.
                break;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {



        // init runs on every event, but only ACTION_DOWN sets the start point; a later event only
        // notes the previous point, so the direction is measured from the down point.
        touchEvent.init(ev);

        // Returning false for an up swipe at the content bottom stops this view from scrolling
        // further, so the event passes back up the hierarchy.
        return (refreshLoadView != null && TouchEvent.DIRECTION_UP == touchEvent.getDirection(ev) && getScrollY() + getMeasuredHeight() >= refreshLoadView.getContextHeight()) ? false : super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if(refreshLoadView != null){
            // Example: content height 1500, own height 800, refresh view measured 1800: 700 minus
            // the extra 300 gives scrollTo(0, 400); a negative result is clamped to 0.
            int myDistance = refreshLoadView.getContextHeight() - getMeasuredHeight();
            if(refreshLoadView.getMeasuredHeight() > refreshLoadView.getContextHeight()){
                myDistance -= refreshLoadView.getMeasuredHeight()-refreshLoadView.getContextHeight();
                myDistance = myDistance < 0 ? 0 : myDistance;

                this.scrollTo(0, myDistance);
            }else{
                super.onScrollChanged(l, t, oldl, oldt);
            }
        }else{
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRefreshLoadView(RefreshLoadView refreshLoadView) {
        this.refreshLoadView = refreshLoadView;
    }
}
