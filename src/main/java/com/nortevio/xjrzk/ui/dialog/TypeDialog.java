/*
 * Plain dialog whose content, the dialog_type layout, is already set in the constructor.
 */
package com.nortevio.xjrzk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.nortevio.xjrzk.R;

public class TypeDialog  extends Dialog{

    public TypeDialog(Context context) {
        super(context);
        this.setContentView(R.layout.dialog_type);
    }
}
