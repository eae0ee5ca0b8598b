/*
 * ListView for use inside a RefreshLoadView, and possibly a DScrollView, that asks for the next
 * page and sizes itself from its surroundings. Touch events feed a TouchEvent. An upward move
 * while the last row is visible finds the enclosing RefreshLoadView and calls its
 * loadNextPageData. onMeasure takes its height either from the spec plus a non-positive XML
 * offset, or from getAutoHeight. getAutoHeight uses the nearest DScrollView's height minus the
 * list's siblings and the refresh header. noticeDataChanged swaps the list for a no-data
 * background on its parent when the list is empty.
 */
package com.nortevio.quickui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nortevio.quickui.R;
import com.nortevio.quickui.event.TouchEvent;
import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.lib.Pager;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.RefreshLoadView;
import com.nortevio.quickui.view.adapter.BaseRefreshLoadListAdapter;

public class RefreshLoadListView extends ListView {
    /**
     * Returns the height offset applied in the last onMeasure pass.
     */
    public int getMY() {
        return mY;
    }

    public Pager getPager() {
        if (pager == null) pager = Pager.builder();
        return pager;
    }

    private Pager pager;

    int mY;

    Drawable emptyView;

    public RefreshLoadListView(Context context) {
        this(context, null);
    }

    public RefreshLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The super call runs first, then a BaseRefreshLoadListAdapter is handed this list so it
        // can reach back to it.
        if (adapter instanceof BaseRefreshLoadListAdapter) {
            ((BaseRefreshLoadListAdapter) adapter).setRefreshLoadListView(this);
        }

    }

    public RefreshLoadListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // When the view is built from code with no attributes, the XML values, the footer settings
        // and the first noticeDataChanged are all skipped.
        if (attrs != null) {
            TypedArray ta
                    = context.obtainStyledAttributes(attrs, R.styleable.RefreshLoadListView, defStyleAttr, defStyleRes);
            mY = 0;
            int N = ta.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.RefreshLoadListView_empty_view) {
                    emptyView = ta.getDrawable(attr);
                } else if (attr == R.styleable.RefreshLoadListView_m_y) {
                    paramMY = ta.getInt(attr, 0);
                }
            }
            ta.recycle();
            setFooterDividersEnabled(false);
            setOverscrollFooter(null);
            // 0xFFFFFF has alpha 0, so this sets a fully transparent colour.
            setBackgroundColor(0xFFFFFF);
            noticeDataChanged();
        }
    }

    public boolean isEmpty() {
        // A null adapter counts as empty.
        return getAdapter() == null ? true : getAdapter().isEmpty();
    }

    /**
     * Callers invoke this after data changes; it does nothing while the view has no parent.
     */
    public void noticeDataChanged() {
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            if (isEmpty()) {
                group.setBackgroundResource(R.drawable.icon_no_data);
                setVisibility(View.GONE);
            } else {
                group.setBackground(null);
                setVisibility(View.VISIBLE);
            }
        }
    }


    public int getScrollMoveY() {
        View firstChild = this.getChildAt(0);
        int scrollHeight = 0;
        if (firstChild != null) {
            int firstVisiblePosition = this.getFirstVisiblePosition();
            int height = firstChild.getHeight();
            int top = firstChild.getTop();

            // All rows are taken to be as tall as the first visible child. Example: first visible
            // position 3, row height 50 and top -20 give 3*50+20 = 170 px scrolled.
            scrollHeight = firstVisiblePosition * height - top;
        }
        return scrollHeight;
    }

    RefreshLoadView mRefreshLoadView;

    protected RefreshLoadView getRefreshLoadView(View view, int depth) {
        // Checks this view and at most five ancestors (depth 0 to 5), and returns null past that.
        if (view == null || depth > 5) return null;
        if (view instanceof RefreshLoadView) return (RefreshLoadView) view;
        if (view instanceof View)
            return getRefreshLoadView((View) view.getParent(), depth + 1);
        return null;
    }

    TouchEvent touchEvent = new TouchEvent();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A row with its own click listener takes the DOWN, so the gesture's start is noted here.
        touchEvent.init(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //a.上拉加载
        touchEvent.init(ev);
        // Paging is requested only when the adapter's last row is the last visible one. The
        // RefreshLoadView ancestor is looked up once and cached.
        if (getAdapter() != null) {
            if (touchEvent.getDirection(ev) == TouchEvent.DIRECTION_UP) {
                if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                    if (mRefreshLoadView == null) mRefreshLoadView = getRefreshLoadView(this, 0);
                    if (mRefreshLoadView != null) {
                        mRefreshLoadView.loadNextPageData();
                    }

                }
            }
        }
        // Every event still goes on to ListView, so normal scrolling carries on alongside the
        // paging check.
        return super.onTouchEvent(ev);
    }

    /**
     * Returns the measured height of the nearest DScrollView ancestor within 21 levels. With none
     * found, only the top call (depth 0) falls back to the direct parent's height; otherwise it
     * returns 0.
     */
    protected int getRootHeight(View view, int depth) {
        int height = 0;
        if (depth <= 20) {
            ViewGroup parentView = (ViewGroup) view.getParent();
            if (parentView != null) {
                if (parentView instanceof DScrollView) {
                    height = parentView.getMeasuredHeight();
                } else {
                    height = getRootHeight(parentView, depth + 1);
                    // A zero from deeper levels means no DScrollView was found or it measured 0;
                    // only the top call then falls back to the direct parent.
                    if (height == 0) {
                        if (depth == 0) {
                            height = parentView.getMeasuredHeight();
                        }
                    }
                }
            }
        }
        return height;
    }


    /**
     * Walks up at most 20 ancestors, stopping at a DScrollView, and caches the first
     * RefreshLoadView found. A null result is not cached, so the search repeats on each call. Both
     * this and the recursive lookup write the same field.
     */
    protected RefreshLoadView getRefreshLoadView() {
        if (mRefreshLoadView == null) {
            int depth = 0;
            ViewGroup parent = (ViewGroup) getParent();
            while (depth < 20 && parent != null) {
                if (parent instanceof RefreshLoadView) {
                    mRefreshLoadView = (RefreshLoadView) parent;
                    break;
                }
                if (parent instanceof DScrollView) break;
                parent = (ViewGroup) parent.getParent();
                depth++;
            }
        }
        return mRefreshLoadView;
    }

    /**
     * The XML m_y value. Zero or below keeps the spec height shifted by it. Above zero sends
     * onMeasure down the auto-height path, where only its sign matters.
     */
    int paramMY;

    /**
     * Height left for the list: the root height minus every sibling that is not a
     * RefreshLoadListView, minus the refresh header. Example: root 1000, siblings 200 and 100, and
     * header 150 give 550; results below 0 become 0.
     */
    protected int getAutoHeight() {
        int height = 0;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            height = getRootHeight(this, 0);//根节点的布局长度
            Console.log("位差-父:" + height);
            // With no usable root height, this returns 0 at once and skips the subtractions.
            if (height == 0) return 0;
            int len = parent.getChildCount();
            for (int i = 0; i < len; i++) {
                View childView = parent.getChildAt(i);
                if (childView != null) {
                    if (!(childView instanceof RefreshLoadListView)) {
                        Console.log("位差-元:" + childView.getMeasuredHeight());
                        height -= childView.getMeasuredHeight();
                    }
                }
            }
            if (getRefreshLoadView() != null) {
                height -= getRefreshLoadView().getHeaderHeight();
            }
            if (height < 0) height = 0;
            Console.log("位差-实:" + height);

        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so ListView measures its rows; the dimension is overridden only when an
        // adapter is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getAdapter() != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The spec height is used when it is non-zero and m_y is not positive. mY then equals
            // paramMY, so a negative m_y shrinks the list. Example: spec 800 and m_y -50 give 750.
            if (height != 0 && paramMY <= 0) {
                mY = paramMY;
                height += mY;
            } else {
                // Otherwise the auto height is used. When m_y is positive, mY becomes the root
                // height minus the auto height and is added back, so the list reaches the root
                // height. Example: root 1000 and auto 550 give mY 450 and a height of 1000.
                height = getAutoHeight();
                if (paramMY > 0) {
                    mY = getRootHeight(this, 0) - height;
                    Console.log("列表位差:"+mY+"|"+getRootHeight(this, 0)+","+height);
                    if (mY < 0) mY = 0;
                    else{
                        height += mY;
                    }
                }
            }
            setMeasuredDimension(width, height);
        }
    }

    /**
     * getLayoutParams must not be null here, so call this after the view has been added to a
     * parent; setLayoutParams then requests a new layout.
     */
    public void setListViewHeightBasedScrollView(int height) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
