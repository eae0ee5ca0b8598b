/*
 * Holds the app-wide Context and lazily builds, then caches, the upload cache path under the
 * package's data folder on external storage.
 */
package com.nortevio.quickui.var;

import android.content.Context;
import android.os.Environment;

import com.nortevio.quickui.lib.ValidateType;

public class Globals {

    //全局Context
    public static Context APPContext;
    //上传缓存路径
    private static  String uploadCachePath;


    public static String getPhoneSavePath()
    {
        // APPContext must be set before the first call; the result looks like <external
        // storage>/Android/data/<package>/cache/upload.
        if(ValidateType.isEmpty(uploadCachePath)){
            String path = Environment.getExternalStorageDirectory() + "/Android/data/" + APPContext.getPackageName() + "/cache";
            uploadCachePath = path + "/upload";

        }
        return uploadCachePath;
    }
}
