/*
 * Footer for a pull-up load: a centred TextView whose text follows an int status through no-load,
 * loading and finished. finish() shows the done text, and after 2000 ms a UITimer calls reset().
 * reset() restores the no-load text and keeps the view visible. The constructor builds the text
 * view and then hides the whole footer, so it starts out of sight.
 */
package com.nortevio.quickui.view.refresh_load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevio.quickui.ui.UITimer;

/**
 * Desc:加载动画
 **/
public class LoadAnimateView extends LinearLayout {
    public static final int STATUS_NO_LOAD = 0;
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS__FINISH = 3;
    private int status;
    private TextView textView;

    public int getStatus() {
        return status;
    }

    /**
     * True only in the no-load and wait states, so no new load starts while one is loading or
     * while its finish text is showing.
     */
    public boolean isCanLoad() {
        return STATUS_WAIT == status || status == STATUS_NO_LOAD;
    }

    public void setLoading() {
        status = STATUS_LOADING;
        textView.setText("加载中");
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void reset() {
        status = STATUS_NO_LOAD;
        textView.setText("上拉加载");
        show();
    }

    public void finish() {
        finish(null);
    }

    public void finish(String text) {
        if (text == null) text = "加载完成";
        status = STATUS__FINISH;
        textView.setText(text);
        show();
        // Each call creates a new UITimer, so calling finish twice schedules two resets.
        UITimer timer = new UITimer(getContext());
        timer.schedue(new UITimer.OnUITimerListener() {
            @Override
            public void run(Object tag) {
                reset();
            }
        }, 2000);
    }

    protected void initLayout() {
        status = STATUS_NO_LOAD;
        textView = new TextView(getContext());
        textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        addView(textView);
        reset();
    }

    public LoadAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
        // reset() inside initLayout made the view visible, so hide() must come after it for the
        // footer to start hidden.
        hide();
    }

    public LoadAnimateView(Context context) {
        this(context, null);
    }

}
