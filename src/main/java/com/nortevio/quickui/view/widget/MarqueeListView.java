/*
 * ListView that scrolls its rows automatically, like a ticker. The four-argument constructor
 * starts a repeating UITimer that fires every 3000 ms after a first delay of 3000 ms. Each tick
 * smooth-scrolls towards a later row and then snaps the selection. It acts only for a
 * BaseListAdapter with an item height of at least 1 and more than two rows. onViewResume clears
 * the scroll offset and the first child's top, so a list returning to the screen lines up with its
 * first visible row.
 */
package com.nortevio.quickui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.nortevio.quickui.ui.UITimer;
import com.nortevio.quickui.view.adapter.BaseListAdapter;

public class MarqueeListView extends ListView {

    UITimer timer;

    public void onViewResume() {
        setScrollY(0);
        if (getChildCount() > 0) {
            View v = getChildAt(0);
            if (v != null) v.setTop(0);
        }
        setSelection(getFirstVisiblePosition());
    }

    public MarqueeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        timer = new UITimer(getContext());
        timer.schedue(new UITimer.OnUITimerListener() {
            @Override
            public void run(Object tag) {
                if (getAdapter() != null) {
                    if (getAdapter() instanceof BaseListAdapter) {
                        BaseListAdapter adapter = (BaseListAdapter) getAdapter();
                        if (adapter.getItemHeight() < 1 || adapter.getCount() <= 2) return;
                        // The scroll offset and first child top are cleared before each step, so
                        // that step starts from row-aligned positions.
                        MarqueeListView.this.setScrollY(0);
                        if (getChildCount() > 0) {
                            View v = getChildAt(0);
                            if (v != null) v.setTop(0);
                        }
                        // The target is two rows past the last visible one, wrapping near the end.
                        // Example: with 10 rows and row 4 last visible, the list scrolls to 6 and
                        // later selects 5. With row 7 last visible, 9 is above 8, so the list
                        // jumps to row 1, scrolls to 0 and later selects 0.
                        int position = getLastVisiblePosition() + 2;
                        if (position > adapter.getCount() - 2) {
                            position = 0;
                            setSelection(1);
                        }
                        final int scrollPosition = position - 1 < 0 ? 0 : position - 1;
                        smoothScrollToPositionFromTop(position, 0, 700);
                        // The 850 ms delay falls after the 700 ms smooth scroll, so the snap to
                        // scrollPosition comes once the animation has ended.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSelection(scrollPosition);
                            }
                        }, 850);
                    }
                }
            }
        }, 3000, 3000);
    }

    public MarqueeListView(Context context) {
        this(context, null);
    }

    public MarqueeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
