/*
 * Application subclass that sets up process-wide services once, when the process starts: the
 * download provider, skin resources, the map SDK, the network config layer, the WebView cache and
 * a binding to the radio service. The static accessors cast the base class's shared instance to
 * this type, so they assume the running application is a RadioApplication. It also keeps one
 * random string per process that callers can reuse or regenerate.
 */
package com.calbedor.main.radio;

import android.content.Context;
import android.text.TextUtils;

import com.android.providers.downloads.DownloadProvider;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.mainlib.common.net.AntiHiJackHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.calbedor.webview.config.WebViewConfig;
import com.baidu.mapapi.SDKInitializer;
import com.miravex.autohome.common.downloads.AHDownloadProvider;

import java.io.File;

public class RadioApplication extends AHBaseApplication {
    private static final String TAG = "RadioApplication";
    /**
     * Stays null until the first getADRandom call, then lives as long as the process.
     */
    private String mADRandom;

    /**
     * Throws ClassCastException if the base class's instance is any other application type.
     */
    public static RadioApplication getInstance() {
        return (RadioApplication) AHBaseApplication.getInstance();
    }

    public static Context getContext() {
        return (RadioApplication) AHBaseApplication.getInstance();
    }

    /**
     * Returns a cached random string. A new one is generated when isRefresh is true or when none
     * exists yet.
     */
    public String getADRandom(boolean isRefresh) {
        if (isRefresh) {
            mADRandom = AntiHiJackHelper.randomString();
        }
        // Also covers the case where a fresh value came back empty, so one more value is generated
        // before returning.
        if (TextUtils.isEmpty(mADRandom)) {
            mADRandom = AntiHiJackHelper.randomString();
        }
        return mADRandom;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        DownloadProvider.init(this,AHDownloadProvider.class);
        ResUtil.initSkin();
        // The map SDK gets the plugin framework's context rather than this application object.
        SDKInitializer.initialize(PluginContext.getInstance().getContext());
        AHNetConfigs.getInstance().regist(getContext());
        AHNetConfigs.getInstance().enableRuntimeLog(true);

        // 初始化WebView
        WebViewConfig config = new WebViewConfig();
        // The SD-card cache directory may be null or not created yet, so the root cache directory
        // is the fallback.
        File path = DiskUtil.SaveDir.getSDCARDVcloudCache();
        // Caching is switched off and the filter is cleared, so the cache path set below only
        // records a location.
        config.setmCacheEnable(false).setmCacheFilter(null);// 取消所有的数据缓存
        if (path != null && path.exists()) {
            config.setmCachePath(path.getAbsolutePath());
        } else {
            config.setmCachePath(DiskUtil.SaveDir.getROOTVcloudCache().getAbsolutePath());
        }
        config.setShouldOverLoadingURL(false).setUseCustomView(false);
        // Runs after every setter on config, so the manager starts with the finished settings.
        WebViewCacheManager.getInstence().init(config);

        // 绑定收音机服务
        RadioServiceUtil.getInstance().bindRadioService(this);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
