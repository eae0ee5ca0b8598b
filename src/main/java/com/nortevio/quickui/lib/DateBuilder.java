/*
 * Returns the current wall-clock time in milliseconds since the epoch.
 */
package com.nortevio.quickui.lib;

import java.util.Date;

public class DateBuilder {

    public static long getSystemTime() {
        return new Date().getTime();
    }

}
