/*
 * Declares one no-argument action that a helper runs to continue its flow.
 */
package com.pelrelio.callback;

public interface Callback {
    void onAction();
}
