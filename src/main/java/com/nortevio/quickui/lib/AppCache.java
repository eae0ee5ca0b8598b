/*
 * Keeps downloaded data and bitmaps in the app's private files directory, one file per source
 * path. getCachePath and isExists derive the same file name from the path, and the saveCache
 * overloads write to that file and return its absolute path, or null on failure.
 */
package com.nortevio.quickui.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppCache {

    /**
     * 获取缓存全路径
     *
     * @param context systemContext
     * @param path    地址
     * @return 缓存路径
     */
    public static String getCachePath(final Context context, String path) {
        // A null hash makes every caller give up: getCachePath returns null, isExists returns
        // false and saveCache returns null.
        String name = Md5.encode(path);
        if (name == null) {
            return null;
        }
        // The file name is the path's hash plus ".cae", so a repeated path always maps to the same
        // file and a new save overwrites the old one.
        return new File(context.getFilesDir(), name + ".cae").getAbsolutePath();
    }

    /**
     * 查看是否缓存存在
     *
     * @param context systemContext
     * @param path    地址
     * @return 缓存存在true
     */
    public static boolean isExists(final Context context, String path) {
        String name = Md5.encode(path);
        if (name == null) {
            return false;
        }
        return new File(context.getFilesDir(), name + ".cae").exists();
    }

    /**
     * 保存缓存
     *
     * @param context systemContext
     * @param path    地址
     * @param in      输入流
     */
    public static String saveCache(final Context context, String path, InputStream in) {
        String filePath = getCachePath(context, path);
        if (filePath == null) {
            return null;
        }
        File file = null;
        FileOutputStream outStream = null;
        int length;

        try {
            file = new File(filePath);

            // An existing file is reused and is truncated when the output stream opens. If the
            // file neither exists nor can be created, null is returned.
            if (file.exists() || file.createNewFile()) {
                outStream = new FileOutputStream(file);
            } else {
                return null;
            }
            byte[] cache = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1. The input stream is not closed
            // here, so it stays the caller's to close.
            while ((length = in.read(cache)) != -1) {
                outStream.write(cache, 0, length);
            }

        } catch (IOException e) {
            // A partly written file is deleted so that isExists does not report it, and the
            // exception is logged only when the delete succeeds.
            if (file.delete()) {
                Console.log(e);
            }
            return null;
        } finally {
            CloseableHandle.close(outStream);
        }
        return filePath;
    }

    /**
     * 保存缓存
     *
     * @param context systemContext
     * @param path    地址
     * @param bitmap  图片对象
     */
    public static String saveCache(final Context context, String path, Bitmap bitmap) {
        if (bitmap == null) {
            Console.log("图片对象为空");
            return null;
        }

        String filePath = getCachePath(context, path);
        if (filePath == null) {
            return null;
        }
        File file = null;
        FileOutputStream outStream = null;

        try {
            file = new File(filePath);

            if (file.exists() || file.createNewFile()) {
                // Only the header of the file already on disk is read, to keep its image format. A
                // newly created empty file gives no MIME type and falls through to JPEG.
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, ops);
                // Opening the stream truncates the file, so it must come after decodeFile, or the
                // format would always be lost.
                outStream = new FileOutputStream(file);
                if ("image/png".equals(ops.outMimeType)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 72, outStream);
                } else if ("image/webp".equals(ops.outMimeType)) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 72, outStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 72, outStream);
                }


            } else {
                return null;
            }

        } catch (IOException e) {
            if (file.delete()) {
                Console.log(e);
            }
            return null;
        } finally {
            CloseableHandle.close(outStream);
        }
        return filePath;
    }

}
