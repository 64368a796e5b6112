/*
 * Stand-in for the plug-in framework's context holder. The plug-in runs as an ordinary app,
 * so its context is the application itself.
 */
package com.calbedor.framework.core;

import android.content.Context;

import com.calbedor.mainlib.core.AHBaseApplication;

public class PluginContext {
    private static final PluginContext INSTANCE = new PluginContext();

    private PluginContext() {
    }

    public static PluginContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AHBaseApplication.getInstance();
    }
}
