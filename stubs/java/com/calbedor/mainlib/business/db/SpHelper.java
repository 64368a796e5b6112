/*
 * Stand-in for the host library's preference facade (mainlib SpHelper). Everything lives in
 * one real SharedPreferences file of the application.
 */
package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

public class SpHelper {
    public static final String FILE_NAME = "ahlib_host_prefs";

    private static final String KEY_RADIO_ERROR_PROMPT = "radio_error_prompt";
    private static final String KEY_RADIO_ERROR_DIALOG = "radio_error_dialog";
    private static final String KEY_LOCAL_LA = "local_la";
    private static final String KEY_LOCAL_LO = "local_lo";
    private static final String KEY_CLUB_SUB_TIME_STAMP = "club_sub_time_stamp";

    public static SharedPreferences getPreferences() {
        return AHBaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getRadioErrorPrompt() {
        return getPreferences().getBoolean(KEY_RADIO_ERROR_PROMPT, true);
    }

    public static void setRadioErrorPrompt(boolean value) {
        commitBoolean(KEY_RADIO_ERROR_PROMPT, value);
    }

    public static boolean getRadioErrorDialog() {
        return getPreferences().getBoolean(KEY_RADIO_ERROR_DIALOG, true);
    }

    public static void setRadioErrorDialog(boolean value) {
        commitBoolean(KEY_RADIO_ERROR_DIALOG, value);
    }

    public static void commitBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static String getLocalLa() {
        return getPreferences().getString(KEY_LOCAL_LA, "");
    }

    public static String getLocalLo() {
        return getPreferences().getString(KEY_LOCAL_LO, "");
    }

    /** Stores the last known position, as the host's location service would. */
    public static void commitLocalLocation(String la, String lo) {
        getPreferences().edit().putString(KEY_LOCAL_LA, la).putString(KEY_LOCAL_LO, lo).commit();
    }

    public static long getClubSubTimeStamp(long def) {
        return getPreferences().getLong(KEY_CLUB_SUB_TIME_STAMP, def);
    }

    public static boolean containsClubSubTimeStamp() {
        return getPreferences().contains(KEY_CLUB_SUB_TIME_STAMP);
    }

    public static void commitClubSubTimeStamp(long value) {
        getPreferences().edit().putLong(KEY_CLUB_SUB_TIME_STAMP, value).commit();
    }
}
