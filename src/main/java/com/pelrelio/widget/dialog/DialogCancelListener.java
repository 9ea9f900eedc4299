package com.pelrelio.widget.dialog;

/**
 * Hears the negative button of a dialog, and the dialog being cancelled.
 */
public interface DialogCancelListener {
    /**
     * Called once the dialog is cancelled, by the negative button or by any other cancel.
     */
    void onCancel();
}
