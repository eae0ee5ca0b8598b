/*
 * Pull-down refresh header owned by a RefreshLoadView. It inflates a layout holding a status text
 * and measures itself as the sum of its children's heights. As the finger drags, it moves by setY.
 * toMove turns a drag distance into a header offset and a status, and setRefreshing pins the
 * header at y 0. finish shows the done text and, after 2000 ms, calls the owner's refreshReset.
 * The status starts at prepare, which reset() restores; reset() also returns the negative full
 * height, so the caller can place the header just above the top.
 */
package com.nortevio.quickui.view.refresh_load;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.quickui.R;
import com.nortevio.quickui.ui.UITimer;
import com.nortevio.quickui.view.RefreshLoadView;

/**
 * Desc:下拉刷新控制类
 **/
@SuppressLint("ViewConstructor")
public class RefreshAnimateView extends ViewGroup {
    public static final int STATUS_PREPARE = -1; //初始化
    public static final int STATUS_NO_REFRESH = 0;//下拉刷新
    public static final int STATUS_WAIT_REFRESH = 1;//等待刷新 或松开刷新
    public static final int STATUS_REFRESHING = 2;//刷新中
    public static final int STATUS_REFRESH_FINISH = 3;//刷新完成
    private int status;
    private TextView textView;
    private RefreshLoadView refreshLoadView;

    public int getRefreshStatus() {
        return status;
    }

    /**
     * Only the release-to-refresh state counts, and only toMove sets it, once the header has been
     * pulled fully into view.
     */
    public boolean isCanRefresh() {
        return STATUS_WAIT_REFRESH == status;
    }

    /***
     * 刷新标识移动
     *
     * @param dy
     */
    public float toMove(float dy) {
        // The drag is damped twice: the header moves by dy*0.36, while the returned value uses
        // dy*0.6. Example: real height 100 and dy 200 give mDy 120 and showY -100+72 = -28, so the
        // header is still pulling, and the method returns 20.
        float mDy = (float) (dy * 0.6);
        float showY = (float) ((getRealHeight() * -1f) + mDy * 0.6);
        // Once the header's top passes 0, it is clamped there and the state flips to
        // release-to-refresh; with a height of 100, this needs dy above about 277.8.
        if (showY > 0) {
            status = STATUS_WAIT_REFRESH;
            showY = 0;
            textView.setText("松开刷新");
        } else {
            status = STATUS_NO_REFRESH;
            textView.setText("下拉刷新");
        }
        setY(showY);
        setVisibility(VISIBLE);
        // The return value is not clamped, so it keeps growing with dy after the header has
        // stopped at 0.
        return (getRealHeight() * -1f) + mDy;
    }

    public void setRefreshing() {
        status = STATUS_REFRESHING;
        textView.setText("刷新中");
        // Clearing the padding makes getRealHeight equal the measured height from this point on.
        setPadding(0, 0, 0, 0);
        setY(0);
        setVisibility(VISIBLE);
    }

    public float reset() {
        status = STATUS_PREPARE;
        // Only the status changes here; the caller applies the returned offset, which puts the
        // header just above the top.
        return -1f * getRealHeight();
    }

    public void finish() {
        finish(null);
    }

    public void finish(String text) {
        if (text == null) text = "刷新完成";
        status = STATUS_REFRESH_FINISH;
        // Unlike the load footer, visibility is left unchanged, and the reset 2000 ms later goes
        // through the owning RefreshLoadView.
        setY(0);
        textView.setText(text);
        UITimer timer = new UITimer(getContext());
        timer.schedue(new UITimer.OnUITimerListener() {
            @Override
            public void run(Object tag) {
                refreshLoadView.refreshReset();
            }
        }, 2000);
    }

    public float getRealHeight() {
        // onMeasure counts only the children, so the vertical padding is added here on top of the
        // measured height.
        float height = getMeasuredHeight();
        float padding = getPaddingBottom() + getPaddingTop();
        return height + padding;
    }

    /**
     * The owner must be non-null: its context is used, and finish later calls back into it.
     */
    public RefreshAnimateView(RefreshLoadView refreshLoadView) {
        super(refreshLoadView.getContext());
        this.refreshLoadView = refreshLoadView;
        initLayout();
    }


    protected void initLayout() {
        status = STATUS_PREPARE;
        // Inflated with no parent and then added. The layout must contain ID_Refresh_Text, because
        // every state change writes to textView.
        View view = inflate(getContext(), R.layout.refresh_header, null);
        textView = (TextView) view.findViewById(R.id.ID_Refresh_Text);
        addView(view);
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width takes the spec size whatever its mode, and the height is the sum of all the
        // children's measured heights.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int countH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View viewChild = getChildAt(i);
            measureChild(viewChild, widthMeasureSpec, heightMeasureSpec);
            countH += viewChild.getMeasuredHeight();
        }
        //如果子View测量完成后，记录面条高度
        setMeasuredDimension(width, (countH));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childNums = getChildCount();
        // Every child gets the parent's left, top and right, and a bottom equal to its own
        // measured height.
        for (int i = 0; i < childNums; i++) {
            View viewChild = getChildAt(i);
            viewChild.layout(l, t, r, viewChild.getMeasuredHeight());
        }
    }
}
