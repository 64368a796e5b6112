/*
 * Stand-in for the host library's client configuration: the debug switch and the host version.
 */
package com.calbedor.mainlib.common.constant;

public class AHClientConfig {
    private static final AHClientConfig INSTANCE = new AHClientConfig();

    private volatile boolean mDebug = false;

    private AHClientConfig() {
    }

    public static AHClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public String getAhClientVersion() {
        return "7.2.0";
    }
}
