/*
 * Thin wrapper that forwards to the host library's DeviceHelper, so radio code reads the device id
 * through one place.
 */
package com.calbedor.main.radio.utils;

import com.calbedor.mainlib.common.util.DeviceHelper;

/**
 * Device identity for request parameters ("sessionid", "deviceid").
 */
public class PhoneHelper {

    /** The device id the host app uses. */
    public static String getIMEI() {
        return DeviceHelper.getIMEI();
    }
}
