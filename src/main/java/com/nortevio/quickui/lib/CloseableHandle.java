package com.nortevio.quickui.lib;

import java.io.Closeable;
import java.io.IOException;

public class CloseableHandle {

    /**
     * Closes quietly; null is allowed. A failure is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Console.log(e);
            }
        }
    }
}
