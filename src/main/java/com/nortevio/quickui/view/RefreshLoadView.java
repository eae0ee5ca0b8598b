/*
 * Pull-to-refresh container: an optional refresh header sits as child 0, stacked above the
 * content, and its height is left out of the measured height. Touch moves are intercepted here and
 * turned into vertical offsets through setY; a release either starts a refresh on every registered
 * Loader, with an animated snap back and a timeout check, or resets the header. Completion is
 * signalled through noticeRefreshFinish and noticeLoadFinish, while a parent DScrollView calls
 * isPrepareRefresh, isListStart and getContextHeight to decide who gets a drag.
 */
package com.nortevio.quickui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.quickui.R;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.event.TouchEvent;
import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.ui.UITimer;
import com.nortevio.quickui.var.Config;
import com.nortevio.quickui.view.refresh_load.BaseView;
import com.nortevio.quickui.view.refresh_load.LoadAnimateView;
import com.nortevio.quickui.view.refresh_load.RefreshAnimateView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新上拉加载View
 */

public class RefreshLoadView extends BaseView {

    private int mModel = NONE;
    public static final int NONE = 0;//无
    public static final int ONLY_REFRESH = 1;//下拉刷新
    public static final int ONLY_LOAD = 2;//上拉加载
    public static final int BOTH = 3;//上下均开启

    /**
     * Cached nested list, found by depth-first search on first use; stays null and is searched
     * again while none exists.
     */
    private RefreshLoadListView listView;


    private RefreshAnimateView refreshHeader;//下拉刷新
    private LoadAnimateView loadAnimateView;//加载更多
    /**
     * Null until the first setLoader call; holds each loader once, in registration order.
     */
    List<Loader> loaders;
    private TouchEvent touchEvent;

    public RefreshLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshLoadView, 0, 0);

        touchEvent = new TouchEvent();
        // An unset attribute gives 0 (NONE), creating neither the header nor the load indicator.
        int model = typedArray.getInt(R.styleable.RefreshLoadView_model, 0);
        setModel(model);
        // Refresh modes (1 and 3) create the header; load modes (2 and 3) only create the load
        // indicator, which is not added as a child here.
        if(ONLY_REFRESH == model || BOTH == model){
            refreshHeader = new RefreshAnimateView(this);
            addView(refreshHeader,0);//位置最高
        }

        if(ONLY_LOAD == model || BOTH == model){
            loadAnimateView = new LoadAnimateView(getContext());
        }

        typedArray.recycle();
    }

    protected void setModel(int model){
        if(mModel != model){
            this.mModel = model;
        }
    }


    /**
     * Zero or fewer results hide the load indicator; otherwise it finishes, with a last-page
     * message when isLastPage is set. Nothing happens without a load indicator.
     */
    public void noticeLoadFinish(long resultItemNums, boolean isLastPage){
        if(loadAnimateView != null && resultItemNums < 1){
            loadAnimateView.hide();
        }else if(loadAnimateView != null){
            if(isLastPage){
                loadAnimateView.finish("已经是最后一页了");
            }else{
                loadAnimateView.finish();//加载完成
            }
        }
    }

    /**
     * 是否可以刷新
     * @return
     */
    public boolean isPrepareRefresh(){
        return refreshHeader != null && refreshHeader.getRefreshStatus() == RefreshAnimateView.STATUS_PREPARE;
    }

    public void loadNextPageData(){
        // Requires loaders, a load indicator and its permission to load; the indicator is set to
        // loading before every loader is asked for its next page.
        if(loaders != null && loadAnimateView != null && loadAnimateView.isCanLoad())
        {
            loadAnimateView.setLoading();
            for(Loader loader:loaders){

                loader.loadNextPage();
            }
        }
    }

    public void setLoader(Loader[] newLoaders){
        // newLoaders must not be null; each entry goes through setLoader, which skips nulls and
        // duplicates.
        if(loaders == null) loaders = new ArrayList<Loader>();

        for(Loader loader:newLoaders){
            setLoader(loader);
        }

    }

    public  void initLoader(Loader[] newLoaders){
        // Clearing first makes the given array replace, not extend, the registered loaders.
        if(loaders != null){
            loaders.clear();
        }
        setLoader(newLoaders);
    }

    public void setLoader(Loader loader){

        if(loaders == null) loaders = new ArrayList<Loader>();

        // contains uses equals, so an equal loader is neither registered twice nor handed this
        // view again.
        if(loader != null && !loaders.contains(loader)){
            loader.setRefreshLoadView(this);
            loaders.add(loader);
        }
    }

    /**
     * Reports true when no loaders are registered or every loader reports isLoaded; stops at the
     * first unfinished one.
     */
    protected synchronized boolean isAllLoaderFinished(){
        boolean ret = true;

        if(loaders != null){
            int count = loaders.size();
            for(int i=0;i<count;i++){
                Loader loader = loaders.get(i);
                if(!loader.isLoaded()){
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }

    public int getHeaderHeight(){
        return refreshHeader == null ? 0 : refreshHeader.getMeasuredHeight();
    }

    public boolean isLoading(){
        return loadAnimateView != null && LoadAnimateView.STATUS_LOADING == loadAnimateView.getStatus();
    }

    public boolean isRefreshing(){
        return refreshHeader != null && RefreshAnimateView.STATUS_REFRESHING == refreshHeader.getRefreshStatus();
    }

    public void noticeRefreshFinish(){
        // The offset resets on every call, but the header finishes only after all loaders are
        // loaded, so with several loaders it stays unfinished until the last one is.
        setY(0);

        if(refreshHeader != null && isAllLoaderFinished()){
            refreshHeader.finish();
        }

    }

    /**
     * 下拉刷新归为
     */
    public void refreshReset(){
        if(refreshHeader != null){
            // The header's reset result becomes the vertical offset.
            setY(refreshHeader.reset());
        }else{
            setY(0);
        }
    }

    /**
     * 加载重置
     */
    public void loadReset(){
        if(loadAnimateView != null) {
            loadAnimateView.reset();
        }
    }

    /**
     * Moves the view up toward y in steps every 1000 / 12 = 83 ms on the main thread, at least 5
     * px per step. Example: from 200 to 0 over 150 ms gives 1 tick and a step of 200, so the first
     * run sets 0 and cancels; from 3 to 0 the step is raised to 5, overshoots and snaps to 0. A
     * target above the current position is set on the first run.
     */
    protected void animateToY(final float y, long time){

        float currentY = getY();
        long unitTime = 1000 / 12;
        long ticks = time / unitTime;

        final float perY = (currentY - y) / ticks < 5 ? 5 :(currentY - y) / ticks;
        UITimer timer = new UITimer(getContext());

        timer.schedue(new UITimer.OnUITimerListener() {
            @Override
            public void run(Object tag) {
                float nextY = getY() - perY;
                if(nextY <=  y){
                    setY(y);
                    timer.cancel();
                }else{
                    setY(nextY);
                }
            }
        }, 0 ,unitTime);

    }

    private void onTouchUp(){
        if(refreshHeader != null){
            // When the header allows a refresh: mark it refreshing, snap back to 0, ask every
            // loader to refresh, and start a timeout check.
            if(refreshHeader.isCanRefresh()){
                refreshHeader.setRefreshing();
                animateToY(0, 150);
                if(loaders != null)
                {
                    for(Loader loader:loaders){
                        loader.refresh();
                    }
                }
                //刷新超时检测
                UITimer timer = new UITimer(getContext());
                // After Config.connectionTime ms the header finishes with a timeout message unless
                // its status is STATUS_NO_REFRESH or STATUS_REFRESH_FINISH.
                timer.schedue(new UITimer.OnUITimerListener() {
                    @Override
                    public void run(Object tag) {
                        if(refreshHeader.getRefreshStatus() != RefreshAnimateView.STATUS_NO_REFRESH && RefreshAnimateView.STATUS_REFRESH_FINISH != refreshHeader.getRefreshStatus())
                        {
                            refreshHeader.finish("刷新超时");
                        }
                    }
                }, Config.connectionTime);

            }else{
                refreshReset();
            }
            // Runs for both outcomes, so the next gesture starts from a fresh touch state; without
            // a header nothing here happens.
            touchEvent.reset();//清理事件
        }
    }

    private void onTouchMove(MotionEvent event){
        // refreshHeader must be non-null, which the caller in onTouchEvent checks; only downward
        // drags move the view, by the offset the header returns for the drag distance.
        if(TouchEvent.DIRECTION_DOWN == touchEvent.getDirection(event)){
            float dy = touchEvent.getDY(event);
            setY(refreshHeader.toMove(dy));
        }
    }


    protected RefreshLoadListView getRefreshLoadListView(ViewGroup view){
        int counts = view.getChildCount();

        for(int i =0;i<counts;i++){
            View child = view.getChildAt(i);
            if(child instanceof RefreshLoadListView){
                return (RefreshLoadListView) child;
            }else if(child instanceof ViewGroup){
                RefreshLoadListView found = getRefreshLoadListView((ViewGroup) child);
                if(found != null) return found;
            }
        }

        return null;
    }

    public boolean isListStart(){
        if(listView == null){
            listView = getRefreshLoadListView(this);
            if(listView == null) return true;
        }

        // The list counts as at its start while getScrollMoveY is zero or negative; with no list
        // found, true is returned above.
        return listView.getScrollMoveY() > 0 ? false : true;
    }

    protected boolean isScrollEnd(){

        DScrollView scrollView = null;

        if(getParent() instanceof DScrollView){
            scrollView = (DScrollView) getParent();
        }

        // True when the parent is not a DScrollView, or when the parent's scrollY plus its height
        // reaches this view's content height, e.g. 700 + 800 >= 1500.
        return scrollView == null || (scrollView != null && scrollView.getScrollY() + scrollView.getMeasuredHeight() >= getContextHeight());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchEvent.init(event);
                break;
            case MotionEvent.ACTION_MOVE:

                // 方向: 1 上滑, 2 下滑
                int dir = touchEvent.getDirection(event);
                // Intercepts only up swipes before the scroll end and down swipes while the list
                // is at its start; everything else stays with the children.
                if(TouchEvent.DIRECTION_UP == dir && isScrollEnd()){
                    intercept = false;
                }else if(TouchEvent.DIRECTION_DOWN == dir && !isListStart()){
                    intercept = false;
                }else if(TouchEvent.DIRECTION_UP != dir && TouchEvent.DIRECTION_DOWN != dir){
                    intercept = false;
                }else{
                    intercept = true;
                }
                break;
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        boolean handled = true;
        switch(event.getAction()){
            // Claiming the down keeps later events of the gesture coming to this view.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int direction = touchEvent.getDirection(event);
                if(refreshHeader != null && TouchEvent.DIRECTION_DOWN == direction){
                    refreshHeader.setVisibility(View.VISIBLE);
                    onTouchMove(event);
                }else{
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both end the drag; false is returned so the event is not
                // reported as handled.
                onTouchUp();
                handled = false;
                break;
            default:
                handled = false;
                Console.log("事件类型:" + event.getAction());
                break;
        }

        return handled;
    }

    public int getContextHeight(){
        if(listView == null) listView = getRefreshLoadListView(this);

        int mY = 0;
        if(listView != null){
            mY = listView.getMY();

            // A positive list offset also discounts the header; example: height 1800, getMY 200,
            // header 100 gives 1800 - 300 = 1500, while getMY -50 gives 1850.
            mY = mY > 0 ? (mY + getHeaderHeight()) : mY;
        }

        return getMeasuredHeight() - mY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);


        int height = 0;
        // The parent must be a ViewGroup, or this cast fails; its measured height sizes a lone
        // child.
        int parentHeight = ((ViewGroup)this.getParent()).getMeasuredHeight();

        int counts = getChildCount();
        if(1 == counts){
            // Starting from minus the header height leaves the header out of the result; a single
            // child is measured at exactly the parent's height and counted with its margins.
            height -= (refreshHeader != null ? refreshHeader.getMeasuredHeight() : 0);

            View v = getChildAt(0);

            int heightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY);
            measureChild(v, widthMeasureSpec, heightSpec);

            ViewGroup.LayoutParams params = v.getLayoutParams();
            if(params instanceof ViewGroup.MarginLayoutParams)
            {
                height += ((ViewGroup.MarginLayoutParams) params).topMargin + v.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            }else{
                height += v.getMeasuredHeight();
            }

        }else{
            // Example with header 100 and one content child 1500 tall without margins: -100 + 100
            // + 1500 gives 1500.
            height -= (refreshHeader != null ? refreshHeader.getMeasuredHeight() : 0);
            int heighSize = View.MeasureSpec.getSize(heightMeasureSpec);
            Console.log("刷新加载高度:" + heighSize);

            for(int i=0;i<counts;i++){
                View v = getChildAt(i);
                measureChild(v, widthMeasureSpec, heightMeasureSpec);

                ViewGroup.LayoutParams params = v.getLayoutParams();
                if(params instanceof ViewGroup.MarginLayoutParams)
                {
                    height += ((ViewGroup.MarginLayoutParams) params).topMargin + v.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) params).bottomMargin;
                }else{
                    height += v.getMeasuredHeight();
                }
            }
        }

        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        int x = 0;
        int counts = getChildCount();
        for(int i=0;i<counts;i++){
            View v = getChildAt(i);
            if(v != null){

                int height;
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if(params instanceof ViewGroup.MarginLayoutParams)
                {
                    height = ((ViewGroup.MarginLayoutParams) params).topMargin + v.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) params).bottomMargin;
                }else{
                    height = v.getMeasuredHeight();
                }
                // Children are stacked from y 0. Margins advance y but do not offset the child
                // itself.
                v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
                y += height;
            }
        }

        // While the header is in its prepare state, each layout pass restores the offset from its
        // reset value.
        if(isPrepareRefresh()) refreshReset();
    }

    /**
     * 设置listview高度
     * @param height
     */
    public void setListViewHeightBasedScrollView(int height) {
        // Sets this view's own layout height; layout params must already be assigned, as when the
        // view sits in a parent.
        ViewGroup.LayoutParams params = getLayoutParams();;
        params.height = height;
        setLayoutParams(params);
    }

}
