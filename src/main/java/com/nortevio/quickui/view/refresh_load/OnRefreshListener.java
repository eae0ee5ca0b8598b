/*
 * Abstract callback type whose single onRefresh hook subclasses implement.
 */
package com.nortevio.quickui.view.refresh_load;

public abstract class OnRefreshListener {

    public abstract void onRefresh();
}
