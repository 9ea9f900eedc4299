package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for QRCodeView of the BGAQRCode scanner library (cn.bingoogolapple), which no registry
 * here serves, with the library's member names. The camera is a device, so this view only keeps
 * the scanner's state (camera open, frame shown, reading) and hands a read code to the delegate.
 * Whether a camera can be opened is the static cameraAvailable.
 */
public class QRCodeView extends FrameLayout {

    /** The scanner's delegate. */
    public interface Delegate {
        /** A code was read. */
        void onScanQRCodeSuccess(String result);

        /** The camera could not be opened. */
        void onScanQRCodeOpenCameraError();
    }

    public static boolean cameraAvailable = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    protected Delegate delegate;
    protected boolean cameraOpen;
    protected boolean frameShown;
    protected boolean reading;

    private final Runnable startReading = new Runnable() {
        @Override
        public void run() {
            reading = cameraOpen;
        }
    };

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera; tells the delegate when it cannot. */
    public void startCamera() {
        if (cameraOpen) {
            return;
        }
        if (!cameraAvailable) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        cameraOpen = true;
    }

    /** Starts reading codes after the delay in ms. */
    public void startSpotDelay(int delayMs) {
        handler.removeCallbacks(startReading);
        handler.postDelayed(startReading, delayMs);
    }

    /** Shows the scan frame. */
    public void showScanRect() {
        frameShown = true;
    }

    /** Closes the camera. */
    public void stopCamera() {
        handler.removeCallbacks(startReading);
        reading = false;
        frameShown = false;
        cameraOpen = false;
    }

    /** Releases the scanner. */
    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public boolean isReading() {
        return reading;
    }

    /**
     * Hands a read code to the delegate when reading; reading then stops until startSpotDelay() is called again.
     */
    protected void onCodeRead(String result) {
        if (!reading || result == null) {
            return;
        }
        reading = false;
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
    }
}
