package com.nordaren.core.model;

/**
 * One memory card in a camera; sizes in MB.
 */
public class XmTFCard {
    public int index;
    public long totalSize;
    /**
     * Plain values as reported; freeSize is not checked against totalSize.
     */
    public long freeSize;

    public XmTFCard(int index, long totalSize, long freeSize) {
        this.index = index;
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }
}
