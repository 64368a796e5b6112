/*
 * Stand-in for the host library's HttpHttpsManager (com.calbedor.mainlib.common.util), which
 * cannot be had. There is no host scheme switch, so URLs are kept as they are.
 */
package com.calbedor.mainlib.common.util;

public class HttpHttpsManager {
    private static final HttpHttpsManager INSTANCE = new HttpHttpsManager();

    private HttpHttpsManager() {
    }

    public static HttpHttpsManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentUrl(String url) {
        return url;
    }
}
