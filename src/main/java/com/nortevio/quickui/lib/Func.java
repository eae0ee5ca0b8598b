package com.nortevio.quickui.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.nortevio.quickui.var.Globals;

public class Func {

    /**
     * This app's versionCode; 0 if the package cannot be read.
     */
    public static int getVersionCode() {
        try {
            return Globals.APPContext.getPackageManager().getPackageInfo(Globals.APPContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The alpha for a share from 0 to 1 as two lower-case hex digits: 0.5 gives "80". Shares
     * outside 0..1 are clamped.
     */
    public static String getTransparentForPercent(float percent) {
        return String.format("%02x", Math.round(Math.max(0f, Math.min(1f, percent)) * 255));
    }

    /**
     * Masks the middle four digits: 13812345678 gives 138****5678. Text shorter than 11
     * characters, or null, is returned as it is.
     */
    public static String encShowMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * The largest power of two that keeps the decoded width at or above targetWidth.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth) {
        int inSampleSize = 1;
        while (targetWidth > 0 && options.outWidth / (inSampleSize * 2) >= targetWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
