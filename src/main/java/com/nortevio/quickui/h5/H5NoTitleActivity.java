/*
 * Supplies the no-title layout and an empty title; the asset name is left to subclasses.
 */
package com.nortevio.quickui.h5;

import com.nortevio.quickui.R;

public abstract class H5NoTitleActivity extends H5TitleActivity {
	@Override
	protected int getLayoutRid() {
		return R.layout.activity_h5_no_title;
	}

	@Override
	protected String title() {
		return "";
	}
}
