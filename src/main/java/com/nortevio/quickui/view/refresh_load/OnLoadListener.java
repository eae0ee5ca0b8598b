/*
 * Abstract callback type whose single onLoad hook subclasses implement.
 */
package com.nortevio.quickui.view.refresh_load;

public abstract class OnLoadListener {

    public abstract void onLoad();
}
