/*
 * Lazily creates one shared IWXAPI from the application context and registers the app id on first
 * use; later calls return that instance.
 */
package com.nortevio.xjrzk.plugin.weixin;

import com.nortevio.quickui.var.Globals;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Weixin {

    private static IWXAPI iwxapi;

    public static IWXAPI getApi() {
        if(iwxapi==null) {
            iwxapi = WXAPIFactory.createWXAPI(Globals.APPContext, "YOUR_WX_APP_ID", true);
            iwxapi.registerApp("YOUR_WX_APP_ID");
        }
        return iwxapi;
    }
}
