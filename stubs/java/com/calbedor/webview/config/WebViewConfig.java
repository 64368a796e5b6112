/*
 * Stand-in for the host web-view library's configuration (fluent setters, plain getters).
 */
package com.calbedor.webview.config;

public class WebViewConfig {
    private boolean mCacheEnable;
    private Object mCacheFilter;
    private String mCachePath;
    private boolean mShouldOverLoadingURL;
    private boolean mUseCustomView;

    public WebViewConfig setmCacheEnable(boolean cacheEnable) {
        mCacheEnable = cacheEnable;
        return this;
    }

    public WebViewConfig setmCacheFilter(Object cacheFilter) {
        mCacheFilter = cacheFilter;
        return this;
    }

    public WebViewConfig setmCachePath(String cachePath) {
        mCachePath = cachePath;
        return this;
    }

    public WebViewConfig setShouldOverLoadingURL(boolean shouldOverLoadingURL) {
        mShouldOverLoadingURL = shouldOverLoadingURL;
        return this;
    }

    public WebViewConfig setUseCustomView(boolean useCustomView) {
        mUseCustomView = useCustomView;
        return this;
    }

    public String getCachePath() {
        return mCachePath;
    }

}
