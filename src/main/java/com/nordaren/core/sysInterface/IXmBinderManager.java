package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmQRCodeBindInfo;

/**
 * Builds what a camera reads to join the home Wi-Fi and the account.
 */
public interface IXmBinderManager {
    /**
     * The text of the QR code a camera scans in QR setup.
     */
    String createQRCodeStr(String ssid, String password, XmQRCodeBindInfo bindInfo);

    /**
     * Starts sending the bind info over the phone's network (smart setup): a camera waiting for
     * setup hears it from the air, a wired camera over the cable, until stopSmartConfig.
     */
    void startSmartConfig(XmBindInfo bindInfo);

    /**
     * Until this is called, cameras keep hearing the bind info, Wi-Fi password included.
     */
    void stopSmartConfig();
}
