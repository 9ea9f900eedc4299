package com.pelrelio.config;

import android.content.Context;

import com.nordaren.core.sys.CameraManager;

/**
 * The app's view of its own state.
 */
public class AppConfig {

    /**
     * Created when the class loads, so all callers share this one instance.
     */
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * True while the camera SDK has a signed-in account.
     */
    public boolean isLoggedIn(Context context) {
        return CameraManager.getInstance().xmGetCurAccount() != null;
    }
}
