package com.nortevio.framework.lib;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * One per activity: shows images through the Universal Image Loader and, on recycle, cancels the
 * loads still pending for the views it was given.
 */
public class ImageM {
    private Set<ImageView> views = new HashSet<ImageView>();

    public static ImageM initialize() {
        return new ImageM();
    }

    public void display(String url, ImageView imageView) {
        views.add(imageView);
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void recycle() {
        for (ImageView imageView : views) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
        views.clear();
    }
}
