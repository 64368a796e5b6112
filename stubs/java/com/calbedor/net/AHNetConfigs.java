/*
 * Stand-in for the host network library's AHNetConfigs (com.calbedor.net), which cannot be had.
 * It only keeps the switches (HTTP DNS, reverse proxy, anti-hijack, runtime log) as readable
 * state; nothing here sends traffic. Requests go where ServerSetting.map() says.
 */
package com.calbedor.net;

import android.content.Context;

public class AHNetConfigs {
    private static final AHNetConfigs INSTANCE = new AHNetConfigs();

    private Context mContext;
    private boolean mRuntimeLog;
    private boolean mHttpDNSEnable;
    private boolean mReverseProxyEnable;
    private boolean mAntiHijackEnable;
    private String[] mReverseProxys = new String[0];

    private AHNetConfigs() {
    }

    public static AHNetConfigs getInstance() {
        return INSTANCE;
    }

    public synchronized void regist(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public synchronized void init(Context context) {
        if (mContext == null) {
            regist(context);
        }
    }

    public synchronized void enableRuntimeLog(boolean enable) {
        mRuntimeLog = enable;
    }

    public synchronized void setReverseProxys(String[] ips) {
        mReverseProxys = ips == null ? new String[0] : ips.clone();
    }

    public synchronized void setHttpDNSEnable(boolean enable) {
        mHttpDNSEnable = enable;
    }

    public synchronized void setReverseProxyEnable(boolean enable) {
        mReverseProxyEnable = enable;
    }

    public synchronized void setAntiHijackEnable(boolean enable) {
        mAntiHijackEnable = enable;
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public synchronized boolean isRuntimeLogEnabled() {
        return mRuntimeLog;
    }

    public synchronized boolean isHttpDNSEnable() {
        return mHttpDNSEnable;
    }

    public synchronized boolean isReverseProxyEnable() {
        return mReverseProxyEnable;
    }

    public synchronized boolean isAntiHijackEnable() {
        return mAntiHijackEnable;
    }

    public synchronized String[] getReverseProxys() {
        return mReverseProxys.clone();
    }
}
