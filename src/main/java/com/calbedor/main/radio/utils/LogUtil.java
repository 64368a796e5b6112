/*
 * Static wrappers around android.util.Log that write only when the client config reports debug
 * mode. The one-argument forms use a fixed default tag. Each logging method reads the config again
 * on every call.
 */
package com.calbedor.main.radio.utils;

import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;

/**
 * Log utils
 */
public class LogUtil {
    private static String TAG = "AUTOHOME";
    /**
     * Read once when the class loads, while the logging methods check the config on every call. If
     * the config changes later, isDebug() can disagree with what actually gets logged.
     */
    private static boolean isDebug = AHClientConfig.getInstance().isDebug();

    public static boolean isDebug() {
        return isDebug;
    }

    public static void d(String msg) {

        if (AHClientConfig.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {

        if (AHClientConfig.getInstance().isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String msg) {

        if (AHClientConfig.getInstance().isDebug()) {
            Log.w(TAG, msg);
        }
    }
    
    public static void w(String tag, String msg) {

        if (AHClientConfig.getInstance().isDebug()) {
            android.util.Log.w(tag, msg);
        }
    }
    /**
     * Logs only the throwable, with no message.
     */
    public static void w(String tag, Throwable tr) {

        if (AHClientConfig.getInstance().isDebug()) {
            android.util.Log.w(tag, tr);
        }
    }
    public static void w(String tag, String msg, Throwable tr) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String msg) {

        if (AHClientConfig.getInstance().isDebug()) {
            android.util.Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            android.util.Log.e(tag, msg);
        }
    }
    
    public static void e(String tag, String msg, Throwable tr) {
        if (AHClientConfig.getInstance().isDebug()) {
            android.util.Log.e(tag, msg, tr);
        }
    }

    public static void i(String msg) {

        if (AHClientConfig.getInstance().isDebug()) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {

        if (AHClientConfig.getInstance().isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void v(String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            android.util.Log.v(TAG, msg);
        }
    }


    public static void v(String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            Log.v(tag, msg);
        }
    }
    
    /**
     * Returns 0 when logging is suppressed; otherwise it returns Log.println's result, the number
     * of bytes written.
     */
    public static int println(int priority ,String tag, String msg) {
        if (AHClientConfig.getInstance().isDebug()) {
            return Log.println(priority, tag, msg);
        }
        return 0;
    }

}
