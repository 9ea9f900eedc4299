package com.nordaren.core.sysInterface;

import android.graphics.Bitmap;

/**
 * Receives stream-type 8 (JPEG) frames after they are decoded.
 */
public interface OnJpgDecodedListener {
    /**
     * @param bitmap the decoded JPEG frame, null when it could not be decoded
     */
    void onJpgDecoded(Bitmap bitmap);
}
