/*
 * A horizontal scroll view with over-scroll effects off, no persistent drawing cache, and no
 * scrolling when focus moves to a child. Each of the three constructors applies the same two
 * settings.
 */
package com.nortevio.framework.ui.view.widget.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class RScrollView extends HorizontalScrollView {
	public RScrollView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_NEVER); // 去掉滚动的阴影
		setPersistentDrawingCache(PERSISTENT_NO_CACHE);
	}

	public RScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER); // 去掉滚动的阴影
		setPersistentDrawingCache(PERSISTENT_NO_CACHE);
	}

	public RScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOverScrollMode(OVER_SCROLL_NEVER); // 去掉滚动的阴影
		setPersistentDrawingCache(PERSISTENT_NO_CACHE);
	}

	// 不随子视图获得焦点而自动滚动
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// The base class scrolls by the returned amount, so zero leaves the view where it is.
		return 0;
	}

}
