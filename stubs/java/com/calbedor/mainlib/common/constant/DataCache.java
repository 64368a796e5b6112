/*
 * Stand-in for the host library's DataCache: the user's chosen city and province.
 * Plain defaults (Beijing) until a setter changes them.
 */
package com.calbedor.mainlib.common.constant;

public class DataCache {
    private static volatile int sMycityid = 110100;
    private static volatile String sMyprovinceId = "110000";

    public static int getMycityid() {
        return sMycityid;
    }

    public static void setMycityid(int cityId) {
        sMycityid = cityId;
    }

    public static String getMyprovinceId() {
        return sMyprovinceId;
    }

    public static void setMyprovinceId(String provinceId) {
        sMyprovinceId = provinceId;
    }
}
