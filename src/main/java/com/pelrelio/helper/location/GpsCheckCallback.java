package com.pelrelio.helper.location;

/**
 * The outcome of GpsChecker.check.
 */
public interface GpsCheckCallback {
    /** Location is on. */
    void onEnabled();

    /** Location is off. */
    void onDisabled();

    /** The phone has no GPS, so there is nothing to switch on. */
    void onUnavailable();

    /** The screen that asked is closing, so nobody waits for the answer. */
    void onCancel();
}
