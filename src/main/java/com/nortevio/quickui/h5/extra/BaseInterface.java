/*
 * Holds the H5Activity passed in at construction, so JavaScript bridge subclasses can reach its
 * WebView and start activities through it.
 */
package com.nortevio.quickui.h5.extra;

import android.content.Intent;

import com.nortevio.quickui.h5.H5Activity;

public abstract class BaseInterface {

    protected H5Activity activity;

    public BaseInterface(H5Activity activity) {
        this.activity = activity;
    }

    protected void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

}
