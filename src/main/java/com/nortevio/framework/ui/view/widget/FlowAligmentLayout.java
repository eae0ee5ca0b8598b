package com.nortevio.framework.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The type icon grid: a FlowLayout whose children carry their own width (a quarter of the screen
 * less their margins), so four fill a row.
 */
public class FlowAligmentLayout extends FlowLayout {
    public FlowAligmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
