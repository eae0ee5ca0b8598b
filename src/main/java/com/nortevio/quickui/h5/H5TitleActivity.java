/*
 * Supplies the titled H5 layout; the title and asset name are left to subclasses.
 */
package com.nortevio.quickui.h5;

import com.nortevio.quickui.R;

public abstract class H5TitleActivity extends H5Activity {
	@Override
	protected int getLayoutRid() {
		return R.layout.activity_h5;
	}
}
