/*
 * Base activity that colors the status bar, clears the fullscreen flag, creates an image loader
 * per activity and recycles it in onDestroy. In onStart it wires an optional ID_BACK view to
 * finish(). onResume and onPause report page start and end plus resume and pause to MobclickAgent,
 * always under the runtime subclass's simple name. It also offers a reflection-based binder that
 * fills a holder's View fields by matching field names to view ids.
 */
package com.nortevio.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortevio.framework.lib.ImageM;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.activity.H5Activity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Created in onCreate and recycled in onDestroy, so it is usable only between those two
     * callbacks; BannerView reaches it through getImageLoader.
     */
    protected ImageM imageLoader;
    View btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.colorPrimary);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageLoader = ImageM.initialize();
    }

    protected Activity getActivity(){
        return this;
    }

    /**
     * The target activity receives the address under the "url" extra key.
     */
    protected void startWebActivity(Class<? extends H5Activity> c, String url){
        Intent intent = new Intent(this, c);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lookup runs only while btnBack is null, so a second onStart does not attach another
        // listener; if the layout has no ID_BACK view, the lookup is simply retried on each
        // onStart.
        if(btnBack == null){
            btnBack = findViewById(R.id.ID_BACK);
            if(btnBack != null) {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Creates a holder instance and fills each of its View fields with the view whose id matches the field name.
     */
    protected <T> T findViewHolder(Class<T> hodlerCls){
        T holder = null;
        try {
            String  pkName = getPackageName();
            // newInstance needs an accessible no-argument constructor; if it fails, or if setting
            // a field fails, the error is printed and null is returned instead of a partly filled
            // holder.
            holder = hodlerCls.newInstance();
            Field fields[] = hodlerCls.getDeclaredFields();
            int len = fields.length;
            for (int i = 0; i < len; ++i){
                Field field = fields[i];
                // Only fields typed as View or a View subclass are bound; getDeclaredFields skips
                // inherited fields, and other fields keep their defaults.
                if (View.class.isAssignableFrom(field.getType())){
                    // The field name is the id name, so a field named tvTitle is looked up as
                    // R.id.tvTitle in the app package; getIdentifier returns 0 when no such id
                    // exists.
                    int rId = getResources().getIdentifier(field.getName(), "id", pkName);
                    field.setAccessible(true);
                    field.set(holder, findViewById(rId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder = null;
        }
        return holder;
    }

    /**
     * The getColor overload that takes a Theme exists from API 23, so older versions fall back to
     * the one-argument form.
     */
    protected int _getColor(@ColorRes int colorRes){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(colorRes, getTheme());
        }else{
            return getResources().getColor(colorRes);
        }
    }

    protected void setStatusBarColor(@ColorRes int colorRes){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            _setStatusBarColor(getResources().getColor(colorRes, getTheme()));
        }else {
            _setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for a string it cannot parse.
     */
    protected void setStatusBarColor(String strColor){
        _setStatusBarColor(Color.parseColor(strColor));
    }

    /**
     * Clearing the translucent flag and adding the system-bar-background flag lets the window
     * paint the bar itself; the color is only applied on API 23 and above, so older versions only
     * get the flag changes.
     */
    private void _setStatusBarColor(int color){
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the runtime class, so each subclass is reported separately;
        // onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
    }

    public ImageM getImageLoader() {
        return imageLoader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this call getImageLoader still returns the same, now recycled, instance.
        imageLoader.recycle();
    }
}
