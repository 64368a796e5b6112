/*
 * Stand-in for the host library's DeviceHelper. No real IMEI is read: a random device id is
 * made on first use and kept in the host preferences, so it is stable for the install.
 */
package com.calbedor.mainlib.common.util;

import android.content.SharedPreferences;

import com.calbedor.mainlib.business.db.SpHelper;

import java.util.UUID;

public class DeviceHelper {
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getIMEI() {
        SharedPreferences prefs = SpHelper.getPreferences();
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }
}
