/*
 * Decodes an image file into a Bitmap. When Config.openMemoryCache is true it first reads only the
 * image size and then decodes with a sample size chosen for the target width. Otherwise it decodes
 * the file at full size and ignores targetWidth.
 */
package com.nortevio.quickui.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortevio.quickui.var.Config;

/**
 * Android本地图片压缩
 */
public class ZIP {
    /**
     * 压缩图片后重新载入
     * 目标宽度大于原图宽度时按原图宽度处理
     *
     * @param uri       图片文件路径
     * @param targetWidth The width of the final image.
     * @return A Bitmap of the requested scale.
     */
    public static Bitmap toZip(String uri, int targetWidth) {
        Bitmap bitmap = null;

        if (Config.openMemoryCache == false) {
            Console.log("未压缩：" + uri);
            bitmap = BitmapFactory.decodeFile(uri);
        }else{
            if(targetWidth > 0){
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without loading pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uri, options);

                // Caps the width at the source size, e.g. a target of 2000 for an 800-pixel-wide
                // image becomes 800.
                if(targetWidth > options.outWidth){
                    targetWidth = options.outWidth;
                }

                int targetHeight = (int) (targetWidth * ((float)options.outHeight / (float)options.outWidth));

                options.inJustDecodeBounds = false;
                // Func.calculateInSampleSize gets the measured options and the capped width.
                options.inSampleSize = Func.calculateInSampleSize(options, targetWidth);
                options.inPurgeable = true;

                // An exception here gives null, just as BitmapFactory returns null for a file it
                // cannot decode.
                try{
                    bitmap = BitmapFactory.decodeFile(uri, options);
                }catch (Exception e){
                    bitmap = null;
                }
            }else{
                // A target width of zero or less returns null without reading the file.
                Console.log("toZip：Cannot scale image because the targetW/targetH <= 0");
            }
        }

        return bitmap;
    }
}
