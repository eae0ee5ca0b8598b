/*
 * Shows text as a short Android toast on the global application Context, skipping silently when
 * none is set and logging any exception instead.
 */
package com.nortevio.quickui.ui;

import com.nortevio.quickui.lib.Console;
import com.nortevio.quickui.var.Globals;

/**
 * 小吐司
 */

public class Toast {

    public static void show(String text){
        if(Globals.APPContext != null){
            try{
                android.widget.Toast.makeText(Globals.APPContext, text, android.widget.Toast.LENGTH_SHORT).show();
            }catch(Exception e){
                Console.log(e);
            }
        }
    }

}
