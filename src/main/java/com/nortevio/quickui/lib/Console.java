/*
 * Writes debug logs under the "quickui" tag, and only while Config.isDebug is set. The view
 * overloads format MotionEvents with the action and coordinates, and they pass any other object on
 * to log(Object), which prints a Throwable's stack trace and logs anything else as text.
 */
package com.nortevio.quickui.lib;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Console {

    /**
     * Codes other than the four handled ones come back as their number, so 5 gives "5".
     */
    private static String getMotionActionName(int actionCode) {
        String actionName = "" + actionCode;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                actionName = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                actionName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionName = "ACTION_CANCEL";
                break;
        }
        return actionName;
    }

    public static void log(View view, String viewName, Object obj) {
        if (obj instanceof MotionEvent) {
            if (com.nortevio.quickui.var.Config.isDebug) {
                String className = view.getClass().getName();
                // The part of the name from the last dot onward is kept, dot included, so
                // "android.widget.Button" becomes ".Button".
                className = className.substring(className.lastIndexOf("."));
                MotionEvent event = (MotionEvent) obj;
                String logStr = String.format("MotionEvent:%s-%s, action: %s, x:%f, y:%f", className, viewName, getMotionActionName(event.getAction()), event.getX(), event.getY());
                Log.i("quickui", logStr);
            }
        } else {
            log(obj);
        }
    }

    public static void log(View view, Object obj) {
        if (obj instanceof MotionEvent) {
            if (com.nortevio.quickui.var.Config.isDebug) {
                MotionEvent event = (MotionEvent) obj;
                // Unlike the overload above, this logs the full class name and the raw action
                // number.
                String logStr = String.format("MotionEvent:%s, action: %d, x:%f, y:%f", view.getClass().getName(), event.getAction(), event.getX(), event.getY());
                Log.i("quickui", logStr);
            }
        } else {
            log(obj);
        }
    }

    public static void log(Object obj) {
        if (com.nortevio.quickui.var.Config.isDebug) {
            if (obj instanceof Throwable) {
                ((Throwable) obj).printStackTrace();
            } else {
                // Appending "" turns null into the text "null" instead of failing.
                Log.i("quickui", obj + "");
            }
        }
    }
}
