package com.nortevio.framework.lib;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options that keep loaded images in the memory and the disk cache.
 */
public class ImagesOptions {
    public static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
