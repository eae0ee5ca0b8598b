/*
 * Reads two device facts from the platform: the ANDROID_ID secure setting, and whether
 * WRITE_EXTERNAL_STORAGE is currently granted.
 */
package com.nortevio.quickui.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class Device {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // Checked at call time, so the answer can change while the app runs.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
