/*
 * Stand-in for the host library's DiskUtil (only the WebView cache folders are used).
 * The folders are real and are created on first use.
 */
package com.calbedor.mainlib.utils;

import android.content.Context;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

public class DiskUtil {
    private static final String VCLOUD_CACHE = "vcloud_cache";

    public static class SaveDir {
        /** The cache folder on external storage, or null when there is none. */
        public static File getSDCARDVcloudCache() {
            Context context = AHBaseApplication.getInstance();
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                return null;
            }
            return makeDir(new File(base, VCLOUD_CACHE));
        }

        /** The cache folder in the app's internal files dir; never null. */
        public static File getROOTVcloudCache() {
            Context context = AHBaseApplication.getInstance();
            return makeDir(new File(context.getFilesDir(), VCLOUD_CACHE));
        }

        private static File makeDir(File dir) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
    }
}
