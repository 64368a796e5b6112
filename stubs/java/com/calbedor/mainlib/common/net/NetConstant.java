/*
 * Stand-in for the host library's NetConstant (com.calbedor.mainlib.common.net), which cannot be
 * had. Only the user-agent string the plug-in sends as a form field.
 */
package com.calbedor.mainlib.common.net;

public class NetConstant {
    public static final String USER_AGENT = "Android 15; radio-plugin 1.9.0; client 7.2.0";

    private NetConstant() {
    }
}
