/*
 * Receives an activity result, with a public tags field for the caller's own data.
 */
package com.nortevio.quickui.h5.extra;

import android.content.Intent;

public abstract class OnComplateListener {

    public Object tags;

    public abstract void onComplate(int requestCode, int resultCode, Intent data);

}
