/*
 * Keeps a process-wide Context and a SharedPreferences file named "share". Every value is stored
 * as a string. setSystemContext must run first: until then reads return their defaults and writes
 * do nothing.
 */
package com.nortevio.quickui.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSave {

    private static Context systemContext;
    public static SharedPreferences sp;

    public static void setSystemContext(Context systemContext) {
        DataSave.systemContext = systemContext;
        // Only the first call opens the preferences, so later calls replace the Context but keep
        // the preferences from the first one.
        if (sp == null) {
            sp = DataSave.systemContext.getSharedPreferences("share", Context.MODE_PRIVATE);
        }
    }

    public static Context getSystemContext() {
        return DataSave.systemContext;
    }

    /**
     * A missing key reads as "0". Text that is not a long, or a value stored as another type, ends
     * in the catch, so "12" gives 12 and "abc" gives 0.
     */
    public static long getLongCacheValue(final String key) {
        long reVal = 0;

        if (sp != null) {
            String val = "0";
            try {
                val = sp.getString(key, "0");
                reVal = Long.valueOf(val);
            } catch (Exception ex) {
            }
        }
        return reVal;
    }

    public static String getCacheValue(final String key) {
        String reVal = null;
        if (sp != null) {
            try {
                // Gives null for a missing key, and also when the stored value is not a string,
                // because that exception is swallowed.
                reVal = sp.getString(key, null);
            } catch (Exception ex) {
            }
        }
        return reVal;
    }

    public static void setCacheValue(final String key, String val) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(key, val);
            // apply writes to disk in the background, but the new value is visible to later reads
            // at once.
            edit.apply();
        }
    }

    public static void removeCacheValue(final String key) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.apply();
        }
    }


}
