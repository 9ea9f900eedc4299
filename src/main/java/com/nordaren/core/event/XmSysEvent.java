/*
 * Keeps a list of logout listeners and calls each one, in order of registration, when
 * dispatchLogouted runs. The list is copy-on-write, so a listener may register or unregister
 * during a dispatch without disturbing the loop in progress.
 */
package com.nordaren.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's system event distributor: listeners registered here hear when the session is logged
 * out.
 */
public class XmSysEvent {

    public interface OnLogoutedListener {
        void onLogouted(String userId, String sessionId);
    }

    private final List<OnLogoutedListener> logoutedListeners = new CopyOnWriteArrayList<OnLogoutedListener>();

    public void registerOnLogoutedListener(OnLogoutedListener listener) {
        // The contains check keeps duplicates out, so a listener hears each logout only once.
        if (!logoutedListeners.contains(listener)) {
            logoutedListeners.add(listener);
        }
    }

    public void unregisterOnLogoutedListener(OnLogoutedListener listener) {
        logoutedListeners.remove(listener);
    }

    public void dispatchLogouted(String userId, String sessionId) {
        for (OnLogoutedListener listener : logoutedListeners) {
            listener.onLogouted(userId, sessionId);
        }
    }
}
