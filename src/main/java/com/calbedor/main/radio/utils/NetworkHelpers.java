/*
 * Two-step check: getNetworkInfo reads the active network from ConnectivityManager, and
 * isNetworkAvailable tests it against the caller's mobile and roaming flags, so a null from the
 * first step simply makes the second return false.
 */
package com.calbedor.main.radio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks against the user's download/play network setting.
 */
public class NetworkHelpers {

    /** The active network, or null when there is none. */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Whether info is a connected network the flags allow: a mobile network only when allowMobile,
     * a roaming network only when allowRoaming.
     */
    public static boolean isNetworkAvailable(NetworkInfo info, boolean allowMobile, boolean allowRoaming) {
        // Null covers both a missing ConnectivityManager and a device with no active network.
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Example: a connected TYPE_MOBILE network with allowMobile false gives false; a Wi-Fi
        // network skips this test.
        if (isMobile(info.getType()) && !allowMobile) {
            return false;
        }
        if (info.isRoaming() && !allowRoaming) {
            return false;
        }
        return true;
    }

    /**
     * All five mobile types count as mobile, so a DUN or MMS connection is treated like ordinary
     * mobile data.
     */
    private static boolean isMobile(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return true;
            default:
                return false;
        }
    }
}
