/*
 * A BaseScrollView that passes each scroll position change on to one optional listener after the
 * superclass has handled it.
 */
package com.nortevio.quickui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.nortevio.quickui.view.widget.BaseScrollView;

public class XScrollView extends BaseScrollView {

    public XScrollView(Context context) {
        this(context,null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs,defStyleAttr,0);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnXScroll(OnXScrollListener listener){
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(onScrollListener != null){
            // Passes the new and old horizontal and vertical offsets in the order the framework
            // supplies them.
            onScrollListener.onScroll(l,t,oldl,oldt);
        }
    }


    private OnXScrollListener onScrollListener;
    public interface OnXScrollListener{
        public void onScroll(int l, int t, int oldl, int oldt);
    }
}
