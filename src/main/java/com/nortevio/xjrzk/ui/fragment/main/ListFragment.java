/*
 * Inflates page_home_list and returns it, with no data loading or listeners; the view is also kept
 * in fragmentView.
 */
package com.nortevio.xjrzk.ui.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortevio.framework.ui.BaseFragment;
import com.nortevio.xjrzk.R;

/**
 * 列表  Fragment
 */
public class ListFragment extends BaseFragment {
    private View fragmentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.page_home_list,container, false);
        return fragmentView;
    }

}
