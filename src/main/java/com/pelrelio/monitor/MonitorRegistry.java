package com.pelrelio.monitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The app's monitors, each registered once at start under its tag (the device monitor under
 * "TAG_DEV_MONITOR") and looked up by the screens that watch it.
 */
public class MonitorRegistry {

    /**
     * Static, so registrations last as long as the process.
     */
    private static final Map<String, Observable> monitors = new HashMap<>();

    public static synchronized void register(String tag, Observable monitor) {
        // Registering a tag again replaces the earlier monitor.
        monitors.put(tag, monitor);
    }

    /** The monitor registered under tag, or null when none is. */
    public static synchronized Observable get(String tag) {
        return monitors.get(tag);
    }
}
