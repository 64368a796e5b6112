/*
 * Stand-in for the host library's AHBaseApplication (com.calbedor.mainlib.core), which cannot be
 * had. It only makes the running Application reachable through getInstance().
 * It must not declare an instance getContext(): RadioApplication declares a static one.
 */
package com.calbedor.mainlib.core;

import android.app.Application;
import android.content.Context;

public class AHBaseApplication extends Application {
    private static volatile AHBaseApplication sInstance;

    public static AHBaseApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
