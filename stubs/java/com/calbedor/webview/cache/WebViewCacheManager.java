/*
 * Stand-in for the host web-view library's cache manager: it keeps the configuration and
 * makes sure the cache folder exists. The plug-in shows no web pages itself.
 */
package com.calbedor.webview.cache;

import com.calbedor.webview.config.WebViewConfig;

import java.io.File;

public class WebViewCacheManager {
    private static final WebViewCacheManager INSTANCE = new WebViewCacheManager();

    private volatile WebViewConfig mConfig;

    private WebViewCacheManager() {
    }

    public static WebViewCacheManager getInstence() {
        return INSTANCE;
    }

    public void init(WebViewConfig config) {
        mConfig = config;
        if (config != null && config.getCachePath() != null) {
            File dir = new File(config.getCachePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public WebViewConfig getConfig() {
        return mConfig;
    }
}
