package com.nortevio.quickui.view.refresh_load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Base of RefreshLoadView, which measures and lays out its children itself. Children inflated
 * into it get margin params.
 */
public abstract class BaseView extends ViewGroup {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
