package com.pelrelio.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrelio.R;
import com.pelrelio.myutil.permission.permissiongen.PermissionGen;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.MessageDialog;
import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.utils.PreferenceUtil;
import com.nordaren.utils.ToastUtil;

/**
 * What every screen of the app shares: the shared title bar, clicks sent to onClick, results of
 * launched screens sent to a listener, the loading dialog, the slide transitions, small settings,
 * and permission results handed to PermissionGen.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Hears the result of a screen started with startActivityForResult(intent, code, listener).
     */
    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Aliases of this for use inside anonymous classes.
     */
    protected BaseActivity activity = this;
    protected Context context = this;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());
    protected IXmSystem xmSystem = CameraManager.getInstance();

    /**
     * Listeners waiting for a result, keyed by request code. Each is removed when its result
     * arrives, so it runs at most once.
     */
    private final SparseArray<ActivityResultListener> resultListeners = new SparseArray<ActivityResultListener>();
    private Dialog loadingDialog;

    /**
     * By default the title bar's back button (when bound with bindClick) leaves the screen.
     */
    @Override
    public void onClick(View v) {
        // Other views bound with bindClick do nothing here unless a subclass overrides onClick.
        if (v.getId() == R.id.btn_bar_back) {
            finish();
            playExitAnimation();
        }
    }

    public void setBarTitle(int titleRes) {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(titleRes);
    }

    public void setBarTitleText(String title) {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(title);
    }

    /**
     * Sends clicks on the view to onClick.
     */
    public void bindClick(int viewId) {
        // The view must exist in the current layout, or this throws NullPointerException.
        findViewById(viewId).setOnClickListener(this);
    }

    /**
     * Sends clicks on the view to onClick and returns the view.
     */
    public View findClickableView(int viewId) {
        View view = findViewById(viewId);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Starts the screen; its result goes to the listener (and to onActivityResult as usual).
     */
    public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
        // Registered before starting so the result finds it. A second start with the same code
        // replaces the first listener.
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no listener, such as fragment starts, only reach super.
        ActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            // Removed before the call, so a listener that starts another screen under the same
            // code keeps its new registration.
            resultListeners.remove(requestCode);
            listener.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionGen gets every permission result, after the framework has handled it.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Builds a message dialog; a null button text keeps the default one, a null listener does
     * nothing. The caller shows it.
     */
    public MessageDialog createDialog(int titleRes, int messageRes, String positiveText, String negativeText,
                                      ConfirmListener confirmListener, DialogCancelListener cancelListener) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(titleRes);
        dialog.setMessage(messageRes);
        dialog.setPositiveButton(positiveText, confirmListener);
        dialog.setNegativeButton(negativeText, cancelListener);
        return dialog;
    }

    /**
     * Tells the user about the errors that every screen treats alike: a session that is no longer
     * signed in and a camera that is offline. Returns false for any other error, which the caller
     * reports itself.
     */
    public boolean handleError(int errId, int errCode) {
        // Both known errors show a short toast and count as handled.
        if (errId == CameraManager.ERR_ID_NOT_SIGNED_IN) {
            ToastUtil.showShort(this, R.string.session_expired);
            return true;
        }
        if (errId == CameraManager.ERR_ID_OFFLINE) {
            ToastUtil.showShort(this, R.string.device_offline);
            return true;
        }
        return false;
    }

    public String getSpString(String key, String defaultValue) {
        String value = PreferenceUtil.getValue(this, key);
        // A setting that was never stored reads as the default.
        return value != null ? value : defaultValue;
    }

    public void putSpString(String key, String value) {
        PreferenceUtil.setValue(this, key, value);
    }

    /**
     * Shows the loading dialog; may be called from any thread.
     */
    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing screen can no longer show a dialog, and trying would fail.
                if (isFinishing()) {
                    return;
                }
                // Built on the first show and reused. The user cannot cancel it, so only
                // dismissLoadingDialog or onDestroy hides it.
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(BaseActivity.this);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(R.layout.dialog_loading);
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * Hides the loading dialog; may be called from any thread.
     */
    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * The transition after starting a screen: the new one slides in from the right.
     */
    public void playEnterAnimation() {
        // Must follow startActivity directly to apply to that start.
        overridePendingTransition(R.anim.anim_slide_in_from_right, R.anim.anim_slide_out_to_left);
    }

    /**
     * The transition after finishing: the screen below slides back in from the left.
     */
    public void playExitAnimation() {
        overridePendingTransition(R.anim.anim_slide_in_from_left, R.anim.anim_slide_out_to_right);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
