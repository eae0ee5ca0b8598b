package com.nortevio.framework.ui.view.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The one-row menu inside RScrollView: its items stand side by side.
 */
public class RowScrollLayout extends LinearLayout {
    public RowScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
