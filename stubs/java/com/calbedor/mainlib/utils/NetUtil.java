/*
 * Stand-in for the host library's NetUtil (com.calbedor.mainlib.utils), which cannot be had.
 * Only the connectivity check, made against the running AHBaseApplication.
 */
package com.calbedor.mainlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.mainlib.core.AHBaseApplication;

public class NetUtil {

    private NetUtil() {
    }

    /** True when the active network is connected; false with no network or no application. */
    public static boolean CheckNetState() {
        AHBaseApplication app = AHBaseApplication.getInstance();
        if (app == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
