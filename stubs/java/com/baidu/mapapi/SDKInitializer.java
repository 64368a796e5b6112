/*
 * Stand-in for the map SDK's initializer. No map SDK is used here, so this does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Does nothing here, while the real map SDK's initialize sets up the SDK before any map use.
     */
    public static void initialize(Context context) {
    }
}
