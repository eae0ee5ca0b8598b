/*
 * Plain mutable pair of double coordinates held in public fields.
 */
package com.nortevio.quickui.view.refresh_load;

public class XY {
    public double x;
    public double y;
}
