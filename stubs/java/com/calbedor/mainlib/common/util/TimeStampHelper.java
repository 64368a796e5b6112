/*
 * Stand-in for the host library's TimeStampHelper (com.calbedor.mainlib.common.util), which cannot
 * be had. There is no host time service: the time stamp is the local clock, and the server time
 * stamp is unknown (""), so callers fall back to the timestamp in the server's own replies.
 */
package com.calbedor.mainlib.common.util;

public class TimeStampHelper {

    private TimeStampHelper() {
    }

    /** Local Unix time in seconds. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Always "" (no server time is known). */
    public static String getServerTimeStamp() {
        return "";
    }
}
