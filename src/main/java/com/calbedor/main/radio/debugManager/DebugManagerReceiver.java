/*
 * Lets a debug broadcast switch networking features at runtime: the "type" extra picks HTTP DNS,
 * reverse proxy or anti-hijack, and the "isOpen" extra turns that feature on or off.
 */
package com.calbedor.main.radio.debugManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.net.AHNetConfigs;

public class DebugManagerReceiver extends BroadcastReceiver {

    private static String ACTION_DEBUG_MANAGER = "com.miravex.autohome.plugindebugmanager";
    boolean isDebug = AHClientConfig.getInstance().isDebug();

    private String httpDns = "httpdns";
    private String reverseProxy = "reverseProxy";
    private String antihijack = "antihijack";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_DEBUG_MANAGER)) {
            String type = intent.getStringExtra("type");
            boolean isOpen = intent.getBooleanExtra("isOpen", false);
            // Whenever any feature is switched on, the reverse-proxy list is replaced and the
            // network config re-initialised before the flag is set; switching off skips this step.
            if (isOpen) {
                AHNetConfigs.getInstance().setReverseProxys(new String[]{"203.0.113.20", "203.0.113.141"});
                AHNetConfigs.getInstance().init(context);
            }
            // An unknown or missing type changes no flag.
            if (httpDns.equals(type)) {
                AHNetConfigs.getInstance().setHttpDNSEnable(isOpen);
            } else if (reverseProxy.equals(type)) {
                AHNetConfigs.getInstance().setReverseProxyEnable(isOpen);
            } else if (antihijack.equals(type)) {
                AHNetConfigs.getInstance().setAntiHijackEnable(isOpen);
            }
        }
    }

}
