package com.nordaren.core.model;

/**
 * A base station's control values; value 0 is the wireless channel.
 */
public class XmBaseStationControl {
    private int[] values;

    public XmBaseStationControl(int... values) {
        this.values = values;
    }

    public int getValue(int index) {
        // An index past the values given throws ArrayIndexOutOfBoundsException.
        return values[index];
    }
}
