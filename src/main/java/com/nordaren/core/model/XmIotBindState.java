package com.nordaren.core.model;

/**
 * A camera's bind state: 0 new, 1 bound to this account, 2 bound by another account.
 */
public class XmIotBindState {
    private int bindState;

    public XmIotBindState(int bindState) {
        this.bindState = bindState;
    }

    /**
     * Values other than 0, 1 or 2 are passed through as given.
     */
    public int getBindState() {
        return bindState;
    }
}
