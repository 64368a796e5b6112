/*
 * Stand-in for the host library's FileUtil (file deletion only).
 */
package com.calbedor.mainlib.utils;

import java.io.File;

public class FileUtil {
    /** Deletes the file at path; true when it existed and is gone. */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
