package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * STAND-IN for QRCodeView of the BGAQRCode scanner library (cn.bingoogolapple), which no registry
 * here serves; its member names are the obfuscated ones the callers use. The camera is a device, so
 * this view only keeps the scanner's state (camera open, frame shown, reading) and hands a read
 * code to the delegate. Whether a camera can be opened is the static cameraAvailable.
 */
public class QRCodeView extends FrameLayout {

    /** The scanner's delegate. */
    public interface a_2 {
        /** A code was read. */
        void a(String result);

        /** The camera could not be opened. */
        void a();
    }

    public static boolean cameraAvailable = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    protected a_2 delegate;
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

    public void setDelegate(a_2 delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera; tells the delegate when it cannot. */
    public void a() {
        if (cameraOpen) {
            return;
        }
        if (!cameraAvailable) {
            if (delegate != null) {
                delegate.a();
            }
            return;
        }
        cameraOpen = true;
    }

    /** Starts reading codes after the delay in ms. */
    public void b(int delayMs) {
        handler.removeCallbacks(startReading);
        handler.postDelayed(startReading, delayMs);
    }

    /** Shows the scan frame. */
    public void c() {
        frameShown = true;
    }

    /** Closes the camera. */
    public void d() {
        handler.removeCallbacks(startReading);
        reading = false;
        frameShown = false;
        cameraOpen = false;
    }

    /** Releases the scanner. */
    public void g() {
        d();
        delegate = null;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public boolean isReading() {
        return reading;
    }

    /**
     * Hands a read code to the delegate when reading; reading then stops until b() is called again.
     */
    protected void onCodeRead(String result) {
        if (!reading || result == null) {
            return;
        }
        reading = false;
        if (delegate != null) {
            delegate.a(result);
        }
    }
}
