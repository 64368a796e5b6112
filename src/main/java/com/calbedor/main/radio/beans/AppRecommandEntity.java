/*
 * Read-only holder of one recommended app: the constructor sets all three fields once and the
 * getters read them back, with Serializable letting it go into a Bundle or Intent extra.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;

/**
 * A recommended app: its package name, wanted version and download address.
 */
public class AppRecommandEntity implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** package name of the app */
    private String appUrlScheme;
    private String versionName;
    /** download url, or a value starting "insidebrowser" */
    private String downUrl;

    public AppRecommandEntity(String appUrlScheme, String versionName, String downUrl) {
        this.appUrlScheme = appUrlScheme;
        this.versionName = versionName;
        this.downUrl = downUrl;
    }

    public String getAppUrlScheme() {
        return appUrlScheme;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownUrl() {
        return downUrl;
    }
}
