/*
 * Takes a call's result, typed as that call documents, or its error.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmListener {
    void onSuc(Object result);

    void onErr(XmErrInfo errInfo);
}
