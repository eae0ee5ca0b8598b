/*
 * Reads a display's current metrics and returns its width in pixels.
 */
package com.nortevio.framework.ui.lib;

import android.util.DisplayMetrics;
import android.view.Display;

public class UI {
    public static int getScreenWidth(Display display){
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;
    }
}
