/*
 * Writes a byte array to a file, replacing what the file held.
 */
package com.nortevio.quickui.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileBuilder {

    /**
     * 保存数据到文件
     *
     * @param bytes 数据字节
     * @param file  要保存的文件
     */
    public static boolean saveToFile(byte[] bytes, File file) {
        // Stays false for a null file or any IOException, and becomes true only once the write and
        // close have both succeeded.
        boolean success = false;
        if (file != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(bytes);
                out.close();
                success = true;
            } catch (IOException e) {
                Console.log(e);
            } finally {
                // Closes again after the close above, so the stream is still closed when write
                // throws.
                CloseableHandle.close(out);
            }
        }
        return success;
    }

}
