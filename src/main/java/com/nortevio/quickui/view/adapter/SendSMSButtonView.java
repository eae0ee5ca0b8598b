/*
 * A text button that runs a resend countdown. A click while idle calls the send listener, switches
 * to the sending background, and counts down once a second from timerLength, showing the seconds
 * left, then returns to the idle text and background. The remaining count lives in the UITimer
 * tag, and isSending ignores clicks until the countdown ends. All setup happens only when attrs is
 * non-null, so the one-argument constructor leaves the view with no timer and no click handler.
 */
package com.nortevio.quickui.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nortevio.quickui.R;
import com.nortevio.quickui.ui.UITimer;

/**
 * 发送验证码按钮view
 */

public class SendSMSButtonView extends TextView {

    /**
     * Countdown length in seconds.
     */
    int timerLength = 60;
    UITimer timer;
    boolean isSending;

    OnSendListener sendListener;
    Drawable backgroundNoSend,backgroundSending;

    public SendSMSButtonView(Context context){
        this(context,null,0,0);
    }
    public SendSMSButtonView(Context context, AttributeSet attrs) {
        this(context, attrs,0,0);
    }

    public SendSMSButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public SendSMSButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Without attrs, the backgrounds, timer and click handler are never set up.
        if(attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SendSMSButtonView,defStyleAttr,defStyleRes);
            int counts  = array.getIndexCount();
            int attr;
            for(int i = 0;i < counts;i++){
                attr= array.getIndex(i);
                if(attr == R.styleable.SendSMSButtonView_background_nosend){
                    backgroundNoSend = array.getDrawable(attr);
                }else if(attr == R.styleable.SendSMSButtonView_background_sending){
                    backgroundSending = array.getDrawable(attr);
                }
            }
            setStatusNoSend();

            timer = new UITimer(getContext());

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks during a countdown are ignored.
                    if(!isSending){
                        if(sendListener != null){
                            // The listener runs before the view switches to its sending state.
                            sendListener.onSend();
                        }
                        setStatusSending();
                        timer.setTag(timerLength);
                        timer.schedue(new UITimer.OnUITimerListener() {
                            @Override
                            public void run(Object tag) {
                                // The first tick fires at once, so the text shows 59 down to 1,
                                // and the tick after 1 restores the idle state.
                                int secondsLeft =timer.getIntTag()-1;

                                if(secondsLeft <= 0){
                                    setStatusNoSend();
                                    timer.cancel();
                                }else{
                                    timer.setTag(secondsLeft);
                                    setText(secondsLeft +"秒");
                                }
                            }
                        },0,1000);
                    }
                }
            });
        }
    }


    public void setOnSendListener(OnSendListener onSendListener){
        this.sendListener = onSendListener;
    }

    public void setStatusNoSend(){
        isSending = false;
        setText("获取验证码");
        // If the attribute was absent, the drawable is null and the background is cleared.
        this.setBackground(backgroundNoSend);
    }
    public void setStatusSending(){
        isSending = true;
        this.setBackground(backgroundSending);
    }

    public interface OnSendListener{
        public void onSend();
    }
}
