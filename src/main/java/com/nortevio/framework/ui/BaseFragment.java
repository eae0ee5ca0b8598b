/*
 * Empty common base for the app's android.app fragments.
 */
package com.nortevio.framework.ui;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
