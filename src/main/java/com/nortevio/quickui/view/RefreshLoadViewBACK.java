/*
 * A vertical container for pull-to-refresh and load-more. It stacks its children top to bottom,
 * places a load-more footer 50 pixels below the content, and moves itself along Y while the user
 * drags down. onInterceptTouchEvent records where a gesture starts and takes over vertical moves.
 * onTouchEvent then drags the refresh header, and on release either starts a refresh on every
 * registered Loader or snaps back. Loaders report back through noticeRefreshFinish and
 * noticeLoadFinish, and the header is finished only once isAllLoaderFinished sees every loader
 * loaded. The footer reference is picked up in onLayout, so load-more calls do nothing before the
 * first layout.
 */
package com.nortevio.quickui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nortevio.quickui.R;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.event.TouchEvent;
import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.ui.UITimer;
import com.nortevio.quickui.var.Config;
import com.nortevio.quickui.view.refresh_load.LoadAnimateView;
import com.nortevio.quickui.view.refresh_load.RefreshAnimateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RefreshLoadViewBACK extends RefreshLoadView {

    /**
     * Holds one of NONE, ONLY_REFRESH, ONLY_LOAD or BOTH, taken from the XML model attribute in
     * the constructor.
     */
    private int mModel = NONE;              //显示模式
    /**
     * Added to the wrapped height in onMeasure and subtracted again in getContextHeight.
     */
    private int loadMarginTop = 50;         //底部与列表内容的下边距

    /**
     * Stays null unless the model is ONLY_REFRESH or BOTH, so most uses check it for null first.
     */
    private RefreshAnimateView refreshHeader;                   //刷新区域
    /**
     * Not created here; onLayout keeps the first child that is a LoadAnimateView.
     */
    private LoadAnimateView loadAnimateView;                         //加载更多区域
    /**
     * Keeps the gesture's start point from ACTION_DOWN; direction and dy on later moves are
     * measured against it, and it is reset on release.
     */
    private TouchEvent touchEvent;

    public static final int NONE = 0;                   //禁用刷新与加载更多
    public static final int ONLY_REFRESH = 1;           //只启用刷新
    public static final int ONLY_LOAD = 2;              //只启用加载更多
    public static final int BOTH = 3;                   //同时启用刷新与加载更多


    public RefreshLoadViewBACK(Context context,AttributeSet attrs) {
        super(context,attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RefreshLoadView, 0, 0);

        touchEvent = new TouchEvent();

        int model = a.getInt(R.styleable.RefreshLoadView_model,NONE);
        setModel(model);
        // The header goes in at index 0 so that onLayout's top-to-bottom stacking places it above
        // every other child.
        if(ONLY_REFRESH == model || BOTH == model){
            refreshHeader = new RefreshAnimateView(this);
            addView(refreshHeader,0);
        }
        a.recycle();

    }


    /**
     * 告知加载更多结束
     * @param totals
     * @param isLastPage
     */
    @Override
    public void noticeLoadFinish(long totals,boolean isLastPage) {
        // A total below 1 means there are no items at all, so the footer is hidden whatever
        // isLastPage says; for example, totals 0 hides the footer and totals 5 shows the finished
        // state.
        if(loadAnimateView != null && totals < 1){
            loadAnimateView.hide();
        }else if(loadAnimateView != null){
            if(isLastPage){
                loadAnimateView.finish("已经是最后一页了");
            }else{
                loadAnimateView.finish();
            }
        }
    }

    @Override
    public boolean isPrepareRefresh() {
        // onLayout uses this to decide whether to put the view back at its rest position.
        return refreshHeader != null && refreshHeader.getRefreshStatus() == RefreshAnimateView.STATUS_PREPARE;
    }

    /**
     * 加载更多
     */
    @Override
    public void loadNextPageData(){

        // Nothing happens until loaders are set and the footer reports that it can load; the
        // footer switches to loading before each loader is asked for its next page.
        if(loaders != null && loadAnimateView != null && loadAnimateView.isCanLoad()){
            loadAnimateView.setLoading();
            for(Loader loader : loaders){
                loader.loadNextPage();
            }
        }
    }

    /**
     * 设置数据加载器
     * @param loaders
     */
    List<Loader> loaders;
    /**
     * Adds each entry through setLoader(Loader), so null entries and loaders already in the list
     * are skipped and the existing ones are kept.
     */
    @Override
    public void setLoader(Loader[] loaders){
        if(this.loaders == null){
            this.loaders = new ArrayList<Loader>();
        }

        for(Loader loader : loaders){
            setLoader(loader);
        }
    }
    @Override
    public void initLoader(Loader[] loaders){
        // Clearing first makes the list hold only the loaders passed in.
        if(this.loaders != null){
            this.loaders.clear();
        }
        setLoader(loaders);
    }
    @Override
    public void setLoader(Loader loader){
        if(loaders == null){
            loaders = new ArrayList<Loader>();
        }
        // contains compares with equals; each new loader is given this view through
        // setRefreshLoadView before it is added.
        if(loader != null && !loaders.contains(loader)){
            loader.setRefreshLoadView(this);
            loaders.add(loader);
        }
    }



    /**
     * 检测所有Loader是否都已经加载完成
     * @return
     */
    @Override
    protected synchronized boolean isAllLoaderFinished(){
        // No list, or an empty one, counts as finished; otherwise the first loader whose isLoaded
        // is false makes the result false.
        if(loaders != null){
            for (int i = 0;i < loaders.size();i++){
                if(!loaders.get(i).isLoaded()){
                    return false;
                }
            }
            return true;
        }
        return true;
    }


    /**
     * 判断正在加载更多
     * @return
     */
    @Override
    public boolean isLoading() {
        return loadAnimateView != null && LoadAnimateView.STATUS_LOADING == loadAnimateView.getStatus();
    }
    @Override
    public boolean isRefreshing(){
        return refreshHeader != null && RefreshAnimateView.STATUS_REFRESHING == refreshHeader.getRefreshStatus();
    }


    /**
     * 刷新完成
     */
    @Override
    public void noticeRefreshFinish(){

        // The view snaps to Y 0 at once, even while loaders are still pending; only the header's
        // finish waits until every loader is done.
        setY(0);

        if(refreshHeader != null && isAllLoaderFinished()){
            refreshHeader.finish();
        }
    }

    @Override
    public void refreshReset(){
        if(refreshHeader != null){
            // The Y value returned by the header's reset becomes the view's offset; without a
            // header the view rests at 0.
            setY(refreshHeader.reset());
        }else{
            setY(0);
        }
    }

    /**
     * 加载更多reset
     */
    @Override
    public void loadReset(){
        if(loadAnimateView != null){
            loadAnimateView.reset();
        }
    }

    /**
     * 移动View到指定位置Y
     */
    @Override
    protected void animateToY(float y,long time){

        float currentY = this.getY();
        long unitTime = 83;         //每次移动的时间间隔（毫秒）

        // Example: moving from Y 20 to 0 over 500 ms gives 6 steps and 20/6, about 3.3 per step,
        // which is raised to 5, so four ticks set 15, 10, 5 and then exactly 0. Moving from 120 to
        // 0 over 150 ms gives 1 step of 120.
        long timeSteps = time / unitTime;
        // 每步至少移动5
        final float perY = !((currentY - y) / timeSteps < 5) ? (currentY - y) / timeSteps : 5;

        // Each call starts its own Timer, which is cancelled only by the tick that reaches y.
        Timer timer = new Timer();

        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                // The timer thread only times the steps; each step moves the view on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        float nextY = RefreshLoadViewBACK.this.getY() - perY;
                        // Clamping to exactly y keeps the last step from overshooting the target.
                        if(nextY <= y){
                            RefreshLoadViewBACK.this.setY(y);
                            timer.cancel();
                        }else{
                            RefreshLoadViewBACK.this.setY(nextY);
                        }
                    }
                });
            }
        },0,unitTime);
    }

    /**
     * On release, either start a refresh or snap back. touchEvent is reset in both cases, ready for
     * the next gesture.
     */
    private void onTouchUp(){
        // When the header allows a refresh, it switches to refreshing, the content animates to Y 0
        // over 150 ms, and every loader is told to refresh.
        if(refreshHeader != null && refreshHeader.isCanRefresh()){
            refreshHeader.setRefreshing();
            animateToY(0,150);

            if(loaders != null){
                for(Loader loader : loaders){
                    loader.refresh();
                }
            }

            // 刷新超时
            UITimer timer = new UITimer(getContext());
            // After Config.connectionTime, a header that is neither in no-refresh status nor
            // finished is closed with a timeout message.
            timer.schedue(new UITimer.OnUITimerListener() {
                @Override
                public void run(Object tag) {
                    if(refreshHeader.getRefreshStatus() != RefreshAnimateView.STATUS_NO_REFRESH && RefreshAnimateView.STATUS_REFRESH_FINISH != refreshHeader.getRefreshStatus()){
                        refreshHeader.finish("刷新超时");
                    }
                }
            },Config.connectionTime);

        }else{
            refreshReset();
        }
        touchEvent.reset();
    }

    private void onTouchMove(MotionEvent event){
        // dy is measured from the start point stored on ACTION_DOWN, and the header's toMove turns
        // it into the view's Y.
        if(TouchEvent.DIRECTION_DOWN == touchEvent.getDirection(event)){
            float dy = touchEvent.getDY(event);
            setY(refreshHeader.toMove(dy));
        }
    }


    /**
     * DOWN records the start point in touchEvent. A MOVE in direction 1 or 2 takes the gesture away
     * from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Console.log(this,"onInterceptTouchEvent",ev);

        // ACTION_DOWN is never intercepted, so children still receive taps; only a vertical move
        // takes the gesture away.
        boolean isIntercept = false;                        //是否拦截
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // init has to run on DOWN before getDirection or getDY can be used for the MOVE
                // events that follow.
                touchEvent.init(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int direction = touchEvent.getDirection(ev);
                if(TouchEvent.DIRECTION_UP == direction || TouchEvent.DIRECTION_DOWN == direction){
                    isIntercept = true;
                }
                break;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Console.log(this,"onTouchEvent",ev);

        switch (ev.getAction()){
            // CANCEL is handled like UP, so an interrupted drag still refreshes or snaps back.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                ViewParent viewParent = getParent();
                if(viewParent instanceof DScrollView){
                }

                onTouchUp();
                break;
            case MotionEvent.ACTION_DOWN:
                // Consuming DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                int direction = touchEvent.getDirection(ev);

                // Only a downward drag with a header present moves the view; any other move
                // returns false.
                if(refreshHeader != null && TouchEvent.DIRECTION_DOWN == direction){
                    refreshHeader.setVisibility(VISIBLE);
                    onTouchMove(ev);
                    return true;
                }
                break;
            default:
                Console.log("事件类型:"+ev.getAction());
                break;
        }

        return false;

    }

    /**
     * 设置显示样式
     * @param model
     */
    @Override
    protected void setModel(int model) {
        if(mModel != model){
            mModel = model;
        }
    }

    @Override
    public int getContextHeight() {
        // Example: a measured height of 1000 with a 100-pixel footer and a 50-pixel margin gives
        // 850. It uses the footer found in onLayout.
        return this.getMeasuredHeight() - loadAnimateView.getMeasuredHeight() - loadMarginTop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        // Sums each child's measured height plus its vertical margins. Unless the height mode is
        // EXACTLY, that sum plus loadMarginTop becomes the height; for example, children of 40,
        // 600 and 80 give 770. Width is always the spec size.
        int height = 0;
        int counts = this.getChildCount();
        for(int i = 0;i < counts;i++){

            View view = this.getChildAt(i);
            // Each child is measured against the full parent spec, without subtracting the height
            // already used.
            this.measureChild(view,widthMeasureSpec,heightMeasureSpec);
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            if (lp instanceof ViewGroup.MarginLayoutParams){
                height += view.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) lp).topMargin + ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
            }else {
                height += view.getMeasuredHeight();
            }
        }

        this.setMeasuredDimension(widthSize,MeasureSpec.EXACTLY != heightModel?(height + loadMarginTop):sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int curHeight = 0;
        int curWidth = 0;

        int counts = this.getChildCount();
        for(int i = 0;i < counts;i++) {

            View view = this.getChildAt(i);
            if(view != null){
                // The footer is skipped while stacking and laid out after all the others, whatever
                // its child index.
                if(view instanceof LoadAnimateView){
                    if(loadAnimateView == null){
                        loadAnimateView = (LoadAnimateView)view;
                    }
                }else{
                    ViewGroup.LayoutParams lp = view.getLayoutParams();

                    int height = 0;
                    if (lp instanceof ViewGroup.MarginLayoutParams){
                        height += view.getMeasuredHeight() + ((ViewGroup.MarginLayoutParams) lp).topMargin + ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
                    }else {
                        height += view.getMeasuredHeight();
                    }

                    // Margins are added to the running height but not to this child's top, so a
                    // top margin moves the next child down rather than this one.
                    view.layout(curWidth,curHeight,curWidth+view.getMeasuredWidth(),curHeight+view.getMeasuredHeight());
                    curHeight += height;
                }
            }
        }

        if(loadAnimateView != null){
            // A fixed 50-pixel gap separates the footer from the last content child.
            curHeight += 50;
            loadAnimateView.layout(curWidth,curHeight,curWidth + loadAnimateView.getMeasuredWidth(),curHeight+loadAnimateView.getMeasuredHeight());

            // 布局后显示加载更多
            loadReset();
        }

        // 布局后重置Y座标（回到初始位置）
        if(isPrepareRefresh()){
            refreshReset();
        }
    }
}
