/*
 * Shows the goods list for one type, passed in the launching intent as a long "type" plus a
 * "typeName" shown as the bar title. onCreate checks the id and binds the views, and every onStart
 * gives the scroll view a fresh TypeGoodsListLoader bound to that id and the list.
 */
package com.nortevio.xjrzk.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.loader.home.TypeGoodsListLoader;

public class TypeGoodsListActivity extends BaseActivity{
    TextView barTitle;
    RefreshLoadListView lstView;
    DScrollView scrollView;

    long typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_goods_list);
        // A missing extra reads as 0, which the check below treats like any other id under 1.
        typeId=this.getIntent().getLongExtra("type",0);
        if(typeId<1) {
            // Finishing inside onCreate makes Android skip onStart, so loadData never runs while
            // the views are unbound.
            finish();
        }else {
            barTitle = (TextView) findViewById(R.id.BRA_TITLE);
            barTitle.setText(this.getIntent().getStringExtra("typeName"));
            lstView = (RefreshLoadListView) findViewById(R.id.ID_FAVORITE);
            scrollView = (DScrollView) findViewById(R.id.scrollView);
        }
    }

    protected void loadData(){
        scrollView.initLoader(new Loader[]{TypeGoodsListLoader.getInstance(typeId,lstView).render(this.getLayoutInflater(),getActivity())});
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }
}
