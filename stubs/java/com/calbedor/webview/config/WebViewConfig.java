/*
 * Stand-in for the host web-view library's configuration (fluent setters; only the cache path
 * is used: WebViewCacheManager makes its folder).
 */
package com.calbedor.webview.config;

public class WebViewConfig {
    private String mCachePath;

    public WebViewConfig setmCacheEnable(boolean cacheEnable) {
        return this;
    }

    public WebViewConfig setmCacheFilter(Object cacheFilter) {
        return this;
    }

    public WebViewConfig setmCachePath(String cachePath) {
        mCachePath = cachePath;
        return this;
    }

    public WebViewConfig setShouldOverLoadingURL(boolean shouldOverLoadingURL) {
        return this;
    }

    public WebViewConfig setUseCustomView(boolean useCustomView) {
        return this;
    }

    public String getCachePath() {
        return mCachePath;
    }

}
