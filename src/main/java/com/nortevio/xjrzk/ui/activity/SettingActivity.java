/*
 * Settings screen for changing the avatar and logging out. Tapping the avatar opens PhotoDialog;
 * its callback stores the chosen path in avatorUploadPath and displays it. onActivityResult
 * handles results returned to this activity: for request 2 it takes the first Picture's path from
 * "pics", and for any OK result it redisplays avatorUploadPath. Logout goes through LoginManager,
 * and its callback finishes the activity.
 */
package com.nortevio.xjrzk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevio.framework.lib.LoginManager;
import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.dialog.PhotoDialog;
import com.nortevio.xjrzk.util.Picture;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {
    class Holder {
        ImageView avatorView;
        TextView btnLogout;
    }

    Holder holder;
    /**
     * Path of the most recently chosen avatar image, shared by the dialog callback and
     * onActivityResult.
     */
    String avatorUploadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);

        holder = new Holder();
        holder.btnLogout = (TextView) findViewById(R.id.ID_SAFE_LOGOUT);
        holder.avatorView = (ImageView) findViewById(R.id.ID_ME_AVATOR);

        holder.avatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDialog dialog = new PhotoDialog(getActivity());
                dialog.show(new PhotoDialog.OnTakePhotoListener() {
                    @Override
                    public void onTakePhoto(String pathName) {
                        avatorUploadPath = pathName;
                        ImageLoader.getInstance().displayImage(avatorUploadPath, holder.avatorView);
                    }
                });
            }
        });
        holder.btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs inside the logout listener, so the screen closes only once
                // LoginManager reports the logout.
                LoginManager.logout(getActivity(), new LoginManager.OnLogoutListener() {
                    @Override
                    public void logout() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK leaves the current avatar unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 2) {
            ArrayList<Picture> pics = data.getParcelableArrayListExtra("pics");
            // An empty picture list returns without changing the path or the image.
            if (pics.isEmpty()) return;
            avatorUploadPath = pics.get(0).path;
        }
        // The camera (1) has now written the photo into its file; the picked one (2) is kept the same way.
        ImageLoader.getInstance().displayImage(avatorUploadPath, holder.avatorView);
    }
}
