/*
 * Like OnXmListener, but the success result is typed as an XmDeviceNetworkConfig.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmDeviceNetworkConfig;
import com.nordaren.core.model.XmErrInfo;

public interface OnXmNetConfigListener {
    void onSuc(XmDeviceNetworkConfig result);

    void onErr(XmErrInfo errInfo);
}
