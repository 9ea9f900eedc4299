package com.pelrelio.widget.dialog;

/**
 * Hears the positive button of a dialog.
 */
public interface ConfirmListener {
    /**
     * Called after the dialog has already been dismissed.
     */
    void onConfirm();
}
