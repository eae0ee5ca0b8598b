package com.nortevio.quickui.view.refresh_load;

public abstract class OnLoadListener {

    /**
     * Package-private, so only subclasses in this package can implement onLoad.
     */
    abstract void onLoad();
}
