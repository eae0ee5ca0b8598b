/*
 * Abstract ScrollView base with no behaviour of its own. Each shorter constructor chains to the
 * four-argument one, filling in null attributes, a zero style attribute or a zero style resource.
 * That four-argument ScrollView constructor needs API level 21 or higher.
 */
package com.nortevio.quickui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public abstract class BaseScrollView extends ScrollView {

    public BaseScrollView(Context context) {
        this(context, null);
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
