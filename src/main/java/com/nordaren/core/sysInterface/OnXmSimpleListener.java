/*
 * For calls without a result: success, or an error with its code.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmSimpleListener {
    void onSuc();

    void onErr(XmErrInfo errInfo);
}
