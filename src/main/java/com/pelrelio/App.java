/*
 * Runs once per process start, before any activity. It sets up the SDK identity, gives the SDK its
 * configuration provider, prepares file paths and registers the wired-device monitor.
 */
package com.pelrelio;

import android.app.Application;

import com.nordaren.core.config.SdkIdentifier;
import com.nordaren.core.provider.ProviderRegistry;
import com.pelrelio.config.AppConfigProvider;
import com.pelrelio.monitor.MonitorRegistry;
import com.pelrelio.monitor.WiredDeviceMonitor;
import com.pelrelio.myutil.file.FilePathHelper;

/**
 * Prepares what the program needs before any screen opens.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkIdentifier.init(this);
        ProviderRegistry.setConfigProvider(new AppConfigProvider(this));
        FilePathHelper.init(this);
        // The monitor is registered under the "TAG_DEV_MONITOR" key.
        MonitorRegistry.register("TAG_DEV_MONITOR", new WiredDeviceMonitor(this));
    }
}
