/*
 * Bottom-sheet dialog offering to take a photo with the camera, to pick pictures from
 * ImageGridActivity, or to cancel. Both choices are started through the owning activity with
 * startActivityForResult, request code 1 for the camera and 2 for the picker. Their results
 * therefore come back to that activity's onActivityResult, not to this dialog.
 */
package com.nortevio.xjrzk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.nortevio.quickui.lib.AppCache;
import com.nortevio.quickui.lib.Console;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.activity.ImageGridActivity;

import java.io.File;
import java.io.IOException;

public class PhotoDialog extends Dialog implements View.OnClickListener {

    private OnTakePhotoListener listener;
    private Activity context;
    /**
     * Passed to the picker as the "count" extra; show(listener) sets it to 1.
     */
    private int count;

    public PhotoDialog(Activity context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_add);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        this.findViewById(R.id.take_photo).setOnClickListener(this);
        this.findViewById(R.id.select).setOnClickListener(this);
        this.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                // A timestamped name in the app cache gives each capture its own file, which is
                // created empty before the camera writes to it.
                String imagePath = AppCache.getCachePath(getContext(), "/IMG_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(imagePath);
                if (!file.exists()) {
                    try {
                        if (!file.createNewFile()) {
                            // If the file can't be created, the method returns before dismiss and
                            // the dialog stays open.
                            return;
                        }
                    } catch (IOException e) {
                        Console.log(e);
                        return;
                    }
                }
                if (listener != null) {
                    // The listener learns the path before the camera starts, because the camera's
                    // result reaches the activity and not this dialog, and the path is needed when
                    // it arrives.
                    listener.onTakePhoto(imagePath);
                }
                // The camera gets a content URI from the FileProvider whose authority is the
                // package name plus ".fileprovider".
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                context.startActivityForResult(intent, 1);
                break;
            case R.id.select:
                Intent i = new Intent(context, ImageGridActivity.class);
                i.putExtra("count", count);
                context.startActivityForResult(i, 2);
                break;
            case R.id.cancel:
                break;
        }
        dismiss();
    }

    public void show(int count, OnTakePhotoListener listener) {
        this.count = count;
        this.listener = listener;
        show();
    }
    public void show( OnTakePhotoListener listener){
        show(1,listener);
    }


    public interface OnTakePhotoListener {
        void onTakePhoto(String path);
    }


}
