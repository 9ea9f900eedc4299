package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

public interface AudioDecoder {
    /**
     * Pairs with stepDecode, which releases what this sets up.
     */
    boolean initDecode();

    boolean startDecode();

    boolean stopDecode();

    boolean pauseDecode(boolean pause);

    /**
     * Releases what initDecode set up.
     */
    boolean stepDecode();

    /**
     * @return true when the frame was taken
     */
    boolean decode(XmPlayStreamInfo info);

    /**
     * @return true when the decoder takes audio frames now
     */
    boolean isReady();

    /**
     * Turns the sound on or off; frames are still taken while it is off.
     */
    void setRenderEnable(boolean enable);

    /**
     * Whether sound is on, as setRenderEnable last set it.
     */
    boolean isEnabled();
}
