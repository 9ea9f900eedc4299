package com.pelrelio.widget.dialog;

import android.content.Context;

import com.pelrelio.R;

/**
 * Asks for a name for a newly added device, filled with its current name. Skip keeps the name.
 */
public class RenameDeviceDialog extends MessageDialog {

    public RenameDeviceDialog(Context context, String name) {
        super(context);
        // The title and the input hint use the same text.
        setTitle(R.string.name_your_camera);
        showInput(true, R.string.name_your_camera);
        setInputText(name);
        // Back and outside touches cannot close the dialog, so only Skip or Confirm can.
        setCancelable(false);
    }

    public void setListeners(DialogCancelListener cancelListener, ConfirmListener confirmListener) {
        setNegativeButton(R.string.skip, cancelListener);
        setPositiveButton(R.string.confirm, confirmListener);
    }

    public String getInputName() {
        // Trimmed, so input made only of spaces comes back as an empty string.
        return getInputText().trim();
    }
}
