/*
 * Lists goods that match the keyword received in the "keywords" extra. The keyword is shown, a
 * GoodsListAdapter is bound to the list, and the DScrollView is linked to the RefreshLoadView.
 * Finally a SearchListLoader, built from the list, the adapter, the record-count label and the
 * keyword, is refreshed and installed as the RefreshLoadView's loader.
 */
package com.nortevio.xjrzk.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.RefreshLoadView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.ui.loader.search.SearchListLoader;

public class SearchResultActivity extends BaseActivity {
    RefreshLoadView refreshLoadView;
    DScrollView scrollView;
    RefreshLoadListView lstView;
    TextView keywordsText;
    TextView recordNums;
    String keywords;
    GoodsListAdapter goodsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_result);
        keywords = getIntent().getStringExtra("keywords");
        goodsListAdapter = new GoodsListAdapter(this);
        lstView = (RefreshLoadListView)findViewById(R.id.lstView);
        lstView.setAdapter(goodsListAdapter);
        keywordsText = (TextView)findViewById(R.id.keywords);
        recordNums = (TextView)findViewById(R.id.ID_RECORD_NUMS);
        keywordsText.setText(keywords);
        refreshLoadView = (RefreshLoadView)findViewById(R.id.RefreshLoad);
        scrollView = (DScrollView)findViewById(R.id.scrollView);
        // Every view is looked up before onLoadData runs, because the loader is built from these
        // views.
        scrollView.setRefreshLoadView(refreshLoadView);
        onLoadData();
    }

    protected void onLoadData(){
        // refresh is called with this activity's inflater, and its result is what the
        // RefreshLoadView keeps as its loader.
        refreshLoadView.setLoader(
                SearchListLoader
                        .getInstance(lstView, goodsListAdapter, recordNums, keywords)
                        .refresh(getLayoutInflater(), this)
        );
    }
}
