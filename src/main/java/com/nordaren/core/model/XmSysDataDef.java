package com.nordaren.core.model;

import java.nio.ByteBuffer;

/**
 * Only a holder for nested data types.
 */
public class XmSysDataDef {

    /**
     * One frame of a played stream, as the SDK hands it to the decode controller.
     */
    public static class XmPlayStreamInfo {
        /**
         * 0 I-frame, 1 P-frame, 2 and 3 audio, 8 JPEG.
         */
        public int streamType;
        /**
         * 1 when the frame is encrypted and cannot be decoded.
         */
        public int encryptType;
        public boolean useRtsp;
        /**
         * Size of the video picture.
         */
        public int width;
        public int height;
        /**
         * The frame's bytes: the first buffersize bytes of buff, or of byteBuffer from its
         * position when the frame comes in a ByteBuffer (buff is then unused).
         */
        public byte[] buff;
        /**
         * Counted from the start of buff, or from the position of byteBuffer; it must not exceed
         * what remains there.
         */
        public int buffersize;
        public ByteBuffer byteBuffer;
    }
}
