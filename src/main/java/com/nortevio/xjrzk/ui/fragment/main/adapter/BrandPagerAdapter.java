package com.nortevio.xjrzk.ui.fragment.main.adapter;

/**
 * The brand pages: the same pager over pushed views.
 */
public class BrandPagerAdapter extends HomePagerAdapter {
}
