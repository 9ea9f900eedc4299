/*
 * Carries the error id and code that onErr listeners receive.
 */
package com.nordaren.core.model;

public class XmErrInfo {
    public int errId;
    public int errCode;

    public XmErrInfo(int errId, int errCode) {
        this.errId = errId;
        this.errCode = errCode;
    }
}
