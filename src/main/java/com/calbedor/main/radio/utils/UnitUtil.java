/*
 * Formats byte counts as short size strings with binary units: UNIT_KB is 1024 bytes, and each
 * larger unit is 1024 of the one below it.
 */
package com.calbedor.main.radio.utils;

/**
 *@ClassName UnitUtil
 */
public class UnitUtil {
	public final static long UNIT_KB = 1024;
	public final static long UNIT_MB = UNIT_KB * 1024;
	public final static long UNIT_GB = UNIT_MB * 1024;

    /**
     * Switches to the next unit at 1000 of the smaller one. For example, 1500 bytes gives 1.5 KB,
     * 512 bytes gives 512.0 B and zero gives 0 B.
     */
    private static String convertStorage1(long size) {
        String strSize;
        float sizeF = size;
        String unit = "B";
        
        if (size >= 1000 * UNIT_MB) {
            unit = "GB";
            sizeF = size / (float) UNIT_GB;
            
        } else if (size >= 1000 * UNIT_KB) {
            unit = "MB";
            sizeF = size / (float) UNIT_MB;
        } else if (size >= 1000) {
            unit = "KB";
            sizeF = size / (float) UNIT_KB;
        }
        
        if (sizeF >= 10) {
            strSize = String.format("%.1f %s", sizeF, unit);
        } else if (size >= 1) {
            strSize = String.format("%.1f %s", sizeF, unit);
        } else if (size > 0) {
            strSize = String.format("%.2f %s", sizeF, unit);
        } else {
            strSize = String.format("%.0f %s", sizeF, unit);
        }
        return strSize;
    }

    /**
     * Below one GB the value is shown in M with one decimal, and from one GB up in G with two, so
     * 1610612736 bytes gives 1.50 G. Values of 0.1 or less, such as 100000 bytes, become 0M with
     * no space. Digits follow the default locale.
     */
    public static String convertStorage(long size) {
        String strSize;
        String unit = "M";
        float sizeF = size / (float) UNIT_MB;
        if (size >= UNIT_GB) {
            unit = "G";
            sizeF = size / (float) UNIT_GB;
            strSize = String.format("%.2f %s", sizeF, unit);
        }else{
            strSize = String.format("%.1f %s", sizeF, unit);
        }
        if (sizeF <= 0.1f){
            strSize = "0M";
        }
        return strSize;
    }
   
}
