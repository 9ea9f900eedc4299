package com.pelrelio.activity.addDevice;

/**
 * Moves the bind flow between its pages.
 */
public interface AddDeviceFlowHost {

    void onNextStep();

    void onPrevStep();

    void resetToFirstStep();

    /**
     * Called once the device is bound; deviceName is the name offered for renaming.
     */
    void showRenameDialog(String deviceName);
}
