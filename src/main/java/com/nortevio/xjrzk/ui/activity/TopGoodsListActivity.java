/*
 * Shows the goods list for one top position whose label arrives in the "label" extra. onCreate
 * only binds the views and the adapter. loadData, run from onStart, requests "top.detail" to set
 * the title from the TopPosition name, and gives the DScrollView a TopGoodsListLoader for the same
 * label. Because onStart runs each time the activity becomes visible, both steps repeat then.
 */
package com.nortevio.xjrzk.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.quickui.data.Loader;
import com.nortevio.quickui.lib.Json2Bean;
import com.nortevio.quickui.net.Api;
import com.nortevio.quickui.net.OnHttpRequestListener;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.fragment.main.adapter.GoodsListAdapter;
import com.nortevio.xjrzk.ui.loader.home.TopGoodsListLoader;
import com.nortevio.xjrzk.util.TopPosition;

import java.util.HashMap;
import java.util.Map;

public class TopGoodsListActivity extends BaseActivity {
    /**
     * Label from the intent, sent as the top.detail parameter and passed to the loader.
     */
    String postionLabel;

    GoodsListAdapter adapter;
    RefreshLoadListView lstView;
    TextView barTitle;
    DScrollView dScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_top_goods_list);
        postionLabel = getIntent().getStringExtra("label");

        barTitle = (TextView)findViewById(R.id.BRA_TITLE);
        adapter = new GoodsListAdapter(this);
        lstView = (RefreshLoadListView)findViewById(R.id.ID_FAVORITE);
        lstView.setAdapter(adapter);
        dScrollView = (DScrollView)findViewById(R.id.scrollView);
    }

    protected void loadData() {
        Map<String, Object> mData = new HashMap<>();
        mData.put("label", postionLabel);
        Api.request(this, "top.detail", mData, new OnHttpRequestListener() {
            @Override
            public void parse(String json) {
                TopPosition item = Json2Bean.parseJson(json, TopPosition.class);
                barTitle.setText(item.getName());
            }

            @Override
            public void parseList(String listJson, long page, long totals) {
            }
        });

        // The loader is rendered with this activity's inflater and then handed over as the only
        // entry in the Loader array.
        dScrollView.initLoader(new Loader[]{
                TopGoodsListLoader.getInstance(postionLabel, adapter).render(getLayoutInflater(), this)
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so the title and list are requested again each
        // time.
        loadData();
    }
}
