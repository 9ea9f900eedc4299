package com.nordaren.core.model;

/**
 * A camera's ONVIF/RTSP switch: state 1 on, 0 off.
 */
public class XmRtspSetting {
    /**
     * Defaults to 0, so a new setting reads as off.
     */
    public int state;
}
