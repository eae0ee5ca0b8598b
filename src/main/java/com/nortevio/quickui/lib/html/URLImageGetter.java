package com.nortevio.quickui.lib.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives Html.fromHtml an empty drawable for each img source and fills it once the Universal Image
 * Loader has the image (scaled down to the TextView's width), then sets the text again so the
 * TextView redraws.
 */
public class URLImageGetter implements Html.ImageGetter {
    private Context context;
    private TextView textView;
    private List<NonViewAware> pending = new ArrayList<NonViewAware>();

    public URLImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        final NonViewAware aware = new NonViewAware(source, new ImageSize(width, width), ViewScaleType.FIT_INSIDE);
        pending.add(aware);
        ImageLoader.getInstance().displayImage(source, aware, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // After recycle the aware is gone, so a late image is dropped.
                if (!pending.remove(aware) || bitmap == null) return;
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int max = textView.getWidth();
                if (max > 0 && w > max) {
                    h = h * max / w;
                    w = max;
                }
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setLevel(1);
                drawable.setBounds(0, 0, w, h);
                textView.setText(textView.getText());
            }
        });
        return drawable;
    }

    /**
     * Cancels the loads still pending and forgets their drawables.
     */
    public void recycle() {
        for (NonViewAware aware : pending) {
            ImageLoader.getInstance().cancelDisplayTask(aware);
        }
        pending.clear();
    }
}
