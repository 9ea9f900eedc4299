package com.nordaren.core.view.decoderView;

import com.nordaren.core.model.XmSysDataDef.XmPlayStreamInfo;

final class FrameBytes {
    private FrameBytes() {
    }

    /**
     * The frame's bytes as an array, whether they came in buff or in byteBuffer.
     */
    static byte[] of(XmPlayStreamInfo info) {
        if (info.byteBuffer == null) {
            // buff itself, not a copy; it may be longer than buffersize.
            return info.buff;
        }
        // Copies through a duplicate, so the caller's buffer position does not move.
        byte[] bytes = new byte[info.buffersize];
        info.byteBuffer.duplicate().get(bytes);
        return bytes;
    }
}
