package com.pelrelio.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.nordaren.core.sys.CameraManager;
import com.nordaren.core.sysInterface.IXmSystem;

/**
 * What every page fragment shares: its host screen, the camera SDK and view lookup.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;
    protected Context mContext;
    /**
     * Taken when the page is created, so the camera SDK is at hand before the page is attached.
     */
    protected IXmSystem xmSystem = CameraManager.getInstance();
    /**
     * What ActivityLauncher opens settings from, so the launched screen's result comes back to this
     * page's onActivityResult.
     */
    protected final Fragment launchHost = this;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so getActivity and getContext already answer the host screen.
        setup();
    }

    /**
     * Takes the host screen and context from the activity the page is attached to.
     */
    public void setup() {
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) getActivity();
        mContext = getContext();
    }

    public View findView(int viewId) {
        // Only valid once onCreateView has returned a view; before that, or after the view is
        // destroyed, getView is null.
        return getView().findViewById(viewId);
    }

    /**
     * Called when the page should react to back; the host screen keeps its own back handling.
     */
    public void onBackPressed() {
    }
}
