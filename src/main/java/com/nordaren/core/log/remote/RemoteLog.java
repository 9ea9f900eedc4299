package com.nordaren.core.log.remote;

import com.nordaren.core.sys.CameraManager;

/**
 * Lines meant for the SDK's uploaded log; they go to the SDK logger.
 */
public class RemoteLog {
    public static void log(String message) {
        // Asks the CameraManager singleton for its logger on every call.
        CameraManager.getInstance().getLogger().log(message);
    }
}
