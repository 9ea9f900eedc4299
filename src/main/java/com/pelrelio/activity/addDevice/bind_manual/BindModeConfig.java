package com.pelrelio.activity.addDevice.bind_manual;

/**
 * What the manual-bind guide shows for one device type and bind way: the way's label, a title and
 * detail text, and icons shown in turn, each for delay ms (0 leaves the first icon standing).
 */
public class BindModeConfig {
    /**
     * A value of 0 means none, and the page then keeps the layout's own text.
     */
    public int labelRes;
    public int titleRes;
    public int detailRes;
    public int[] iconResIds;
    /**
     * The blink also needs more than one icon, and a delay below 1 leaves the first icon shown.
     */
    public int delay;
}
