/*
 * Runs once per process before any activity. It stores the Application in Globals.APPContext and
 * hands it to DataSave. It then initialises the shared ImageLoader with ImagesOptions as default
 * display options and a downloader that also reads plain absolute paths. Code that reads Globals
 * or DataSave, or calls ImageLoader.getInstance(), relies on this having run first.
 */
package com.nortevio.xjrzk;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nortevio.framework.lib.ImagesOptions;
import com.nortevio.quickui.lib.DataSave;
import com.nortevio.quickui.var.Globals;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the app context, the stored values and the image loader before any screen starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Globals.APPContext = this;
        DataSave.setSystemContext(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImagesOptions.getImageOptions())
                .imageDownloader(new BaseImageDownloader(this) {
                    // Media store and cache paths come without "file://".
                    @Override
                    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
                        // A URI such as /sdcard/a.jpg is opened as a file; any other URI goes to
                        // the base class's handling.
                        if (imageUri.startsWith("/")) return new FileInputStream(imageUri);
                        return super.getStreamFromOtherSource(imageUri, extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }
}
