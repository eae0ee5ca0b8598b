/*
 * Runs a listener on the main thread after a delay, once or repeatedly, by letting a
 * java.util.Timer background thread post messages to a Handler bound to the context's main looper.
 * Each schedue call replaces the handler and cancels any running timer first, so one UITimer keeps
 * at most one live timer. An optional tag is stored and handed to the listener on each run.
 */
package com.nortevio.quickui.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class UITimer {

    private Context context;
    private Timer timer;
    private Handler handler;

    private Object tag;

    public UITimer(Context context){
        this.context = context;
    }

    public UITimer setTag(Object tag){
        this.tag = tag;
        return this;
    }

    public int getIntTag(){
        // Throws ClassCastException unless the tag is an Integer, and NullPointerException when no
        // tag is set.
        return (int) this.tag;
    }
    public String getStringTag(){
        return (String) this.tag;
    }

    public Object getTag(){
        return this.tag;
    }

    public void cancel(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public void schedue(final OnUITimerListener listener, long time){

        this.handler = new Handler(this.context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Reads the tag field when the message is handled, so a setTag after scheduling is
                // seen by later runs.
                listener.run(tag);
            }
        };

        this.cancel();

        // The one-shot timer ends its own thread once it has fired.
        final Timer timer = new Timer();
        this.timer = timer;
        this.timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
                timer.cancel();
            }
        }, time);

    }

    /**
     * Periodic form: the first run comes after time ms, then one every loctTime ms until cancel()
     * is called.
     */
    public void schedue(final OnUITimerListener listener, long time,long loctTime){

        this.handler = new Handler(this.context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                listener.run(tag);
            }
        };

        this.cancel();

        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }, time,loctTime);

    }


    public interface OnUITimerListener {
        public void run(Object tag);
    }

}
