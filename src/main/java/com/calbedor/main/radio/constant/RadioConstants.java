/*
 * Fixed package and version name strings, copied into callers at compile time.
 */
package com.calbedor.main.radio.constant;

public class RadioConstants {
    public final static String packageName = "com.calbedor.main.radio";
    public final static String versionName = "1.9.0";
}
