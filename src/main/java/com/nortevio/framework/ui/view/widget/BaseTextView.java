/*
 * TextView whose one constructor loads fonts/HYQiHei.ttf from the app assets as its typeface.
 */
package com.nortevio.framework.ui.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 全局默认字体
 */
public class BaseTextView extends TextView {
    public BaseTextView(Context context) {
        super(context);
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HYQiHei.ttf"));
    }
}
