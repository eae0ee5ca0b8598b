/*
 * Runs a callback on the main thread of the given context. start() spawns a short-lived thread
 * that only posts an empty message to a Handler bound to the main looper, and that Handler's
 * handleMessage calls the Runable. The Runable is assigned after the Handler is built, but no
 * message can arrive before start().
 */
package com.nortevio.quickui.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class UIThread {
    private Handler handler;
    private Runable runable;
    private Context context;

    public static interface Runable {
        void run();
    }

    public UIThread(Context context, Runable runable) {
        this.handler = new Handler(context.getMainLooper()) {
            public void handleMessage(Message msg) {
                UIThread.this.runable.run();
            }
        };
        this.context = context;
        this.runable = runable;
    }

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                Message message = UIThread.this.handler.obtainMessage();
                UIThread.this.handler.sendMessage(message);
            }
        }).start();
    }
}
