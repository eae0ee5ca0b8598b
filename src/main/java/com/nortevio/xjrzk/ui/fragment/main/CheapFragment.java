/*
 * Builds the discount-list screen. onCreateView inflates the layout, gives a CheapAdapter to the
 * refreshable list view, makes the search view open SearchActivity, and links the scroll view to
 * the refresh/load view. It then calls onLoadData, which passes the list view, adapter and count
 * TextView to a CheapListLoader and installs the rendered result as the refresh view's loader.
 */
package com.nortevio.xjrzk.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevio.framework.ui.BaseActivity;
import com.nortevio.framework.ui.BaseFragment;
import com.nortevio.quickui.view.DScrollView;
import com.nortevio.quickui.view.RefreshLoadView;
import com.nortevio.quickui.view.widget.RefreshLoadListView;
import com.nortevio.xjrzk.R;
import com.nortevio.xjrzk.ui.activity.SearchActivity;
import com.nortevio.xjrzk.ui.fragment.main.adapter.CheapAdapter;
import com.nortevio.xjrzk.ui.loader.home.CheapListLoader;

public class CheapFragment extends BaseFragment {

    private CheapAdapter adapter;
    private RefreshLoadListView lstView;
    private RefreshLoadView refreshLoadView;
    private DScrollView scrollView;
    private TextView cheapNums;
    private View search;
    /**
     * Kept from onCreateView because onLoadData takes no inflater parameter but must pass one to
     * render.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_cheap, container, false);

        lstView = (RefreshLoadListView) view.findViewById(R.id.lstView);
        cheapNums = (TextView) view.findViewById(R.id.cheap_search_number);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        adapter = new CheapAdapter((BaseActivity) getActivity());
        lstView.setAdapter(adapter);
        search = view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        scrollView = (DScrollView) view.findViewById(R.id.scrollView);
        refreshLoadView = (RefreshLoadView) view.findViewById(R.id.RefreshLoad);

        // The scroll view is given the refresh/load view before onLoadData attaches a loader to
        // that view.
        scrollView.setRefreshLoadView(refreshLoadView);

        // Must come after every findViewById above, because onLoadData reads refreshLoadView,
        // lstView, adapter, cheapNums and inflater.
        onLoadData();

        return view;
    }


    /**
     * The loader is built from the fragment's current list, adapter and count view, so it depends
     * on state set in onCreateView.
     */
    void onLoadData() {
        refreshLoadView.setLoader(CheapListLoader.getInstance(lstView, adapter,cheapNums).render(inflater, getActivity()));
    }

}
