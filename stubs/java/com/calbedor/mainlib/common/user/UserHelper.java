/*
 * Stand-in for the host library's UserHelper. Sign-in belongs to the host app and is not
 * rebuilt: a user exists only after signIn(User) (a run or a test does that). The relogin and
 * bind-phone requests are only counted and logged.
 */
package com.calbedor.mainlib.common.user;

import android.util.Log;

public class UserHelper {
    private static final String TAG = "UserHelper";
    private static volatile User sUser;
    private static volatile int sReloginRequests;
    private static volatile int sBindPhoneRequests;

    public static void signIn(User user) {
        sUser = user;
    }

    public static void signOut() {
        sUser = null;
    }

    public static User getUser() {
        return sUser;
    }

    public static boolean isLogin() {
        return sUser != null;
    }

    public static synchronized void showRelogin() {
        sReloginRequests++;
        Log.i(TAG, "relogin requested");
    }

    public static synchronized void invokeBindPhone() {
        sBindPhoneRequests++;
        Log.i(TAG, "bind phone requested");
    }

    public static int getReloginRequests() {
        return sReloginRequests;
    }

    public static int getBindPhoneRequests() {
        return sBindPhoneRequests;
    }

    /** Signs out and zeroes the request counters. */
    public static synchronized void reset() {
        sUser = null;
        sReloginRequests = 0;
        sBindPhoneRequests = 0;
    }
}
