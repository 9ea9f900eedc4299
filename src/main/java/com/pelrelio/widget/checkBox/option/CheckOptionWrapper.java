/*
 * Holds what CheckGroup reads to build its boxes: labels by position and the positions to check.
 * Both start empty, so a wrapper with nothing set gives no boxes.
 */
package com.pelrelio.widget.checkBox.option;

import java.util.Arrays;
import java.util.List;

/**
 * The labels a CheckGroup shows and which of them, by zero-based position, start checked.
 */
public class CheckOptionWrapper {

    private List<String> options = Arrays.asList();
    private int[] checkedPositions = new int[0];

    public void setOptions(String... options) {
        this.options = Arrays.asList(options);
    }

    public void setCheckedPositions(int... positions) {
        this.checkedPositions = positions;
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * A linear scan: repeated positions are harmless, and a position that matches no stored one
     * returns false.
     */
    public boolean isChecked(int position) {
        for (int checked : checkedPositions) {
            if (checked == position) {
                return true;
            }
        }
        return false;
    }
}
