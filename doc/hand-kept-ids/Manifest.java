/*
 * Holds two custom permission names as string constants in a nested permission class, for code
 * that refers to them by name.
 */
package com.calbedor.main.radio;

public final class Manifest {
    public static final class permission {
        public static final String getui = "getui.permission.GetuiService.autohome.getui";
        public static final String baidulocation = "android.permission.BAIDU_LOCATION_SERVICE.autohome.baidulocation";
    }
}
