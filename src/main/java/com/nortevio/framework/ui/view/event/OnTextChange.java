/*
 * Gives two of TextWatcher's three callbacks empty bodies, so subclasses implement only
 * afterTextChanged, which stays abstract.
 */
package com.nortevio.framework.ui.view.event;

import android.text.TextWatcher;

/**
 * A TextWatcher whose users override afterTextChanged only.
 */
public abstract class OnTextChange implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
