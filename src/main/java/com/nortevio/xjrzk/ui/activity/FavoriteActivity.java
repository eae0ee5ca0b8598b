/*
 * Shows the favorites list by handing the DScrollView one FavoriteListLoader bound to the list
 * view. The loader is started with refresh rather than render. The RefreshLoadView is looked up
 * but takes no further part here.
 */
package com.nortevio.xjrzk.ui.activity;

import android.os.Bundle;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.RefreshLoadView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.loader.other.FavoriteListLoader;

public class FavoriteActivity extends BaseActivity {

    DScrollView dScrollView;
    RefreshLoadListView listView;
    RefreshLoadView refreshLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);

        dScrollView = (DScrollView)findViewById(R.id.scrollView);
        listView = (RefreshLoadListView)findViewById(R.id.lstView);
        refreshLoadView = (RefreshLoadView)findViewById(R.id.RefreshLoad);

        onLoadData();
    }

    protected void onLoadData() {

        // Uses initLoader with a one-element array, whereas the brand screen calls setLoader.
        dScrollView.initLoader(new Loader[] {
                FavoriteListLoader.getInstance(listView).refresh(getLayoutInflater(), this)
        });
    }
}
