/*
 * Lazy singleton whose initCache writes two bundled JSON strings into HttpCacheManager under the
 * TAG keys of AlbumlistServant and FmMenuServant, skipping any key that already holds data.
 */
package com.calbedor.main.radio.utils;

import android.text.TextUtils;

import com.calbedor.main.radio.dataService.AlbumlistServant;
import com.calbedor.main.radio.dataService.FmMenuServant;
import com.calbedor.mainlib.common.net.HttpCacheManager;

/**
 * Seeds the HTTP cache with the built-in album list and live schedule (RadioInitDataContants), so
 * the first radio page has something to show before, or without, the network.
 */
public class RadioInitDataHelper {

    private static final String TAG = "RadioInitDataHelper";

    private static RadioInitDataHelper sInstance;

    private RadioInitDataHelper() {
    }

    /**
     * synchronized, so two threads calling at once still get the same single instance.
     */
    public static synchronized RadioInitDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RadioInitDataHelper();
        }
        return sInstance;
    }

    /**
     * A key that already holds a cached response is left alone, so the seed is written once and
     * never replaces newer data.
     */
    public synchronized void initCache() {
        seed(AlbumlistServant.TAG, RadioInitDataContants.RADIO_ALBUM_DATA);
        seed(FmMenuServant.TAG, RadioInitDataContants.RADIO_ALIVE_DATA);
    }

    private void seed(String key, String json) {
        HttpCacheManager cache = HttpCacheManager.getInstance();
        if (!TextUtils.isEmpty(cache.getCache(key))) {
            LogUtil.d(TAG, "cache already present: " + key);
            return;
        }
        // The current time in milliseconds, as a string, is stored as the entry's cache time.
        cache.addCache(key, json, String.valueOf(System.currentTimeMillis()), 0);
    }
}
