package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

/**
 * Decides for each stream whether it must be decoded in software.
 */
public interface SoftDecodeRule {
    /**
     * @return true when this stream has to be decoded in software
     */
    boolean needSoftDecoder(XmPlayStreamInfo info);
}
