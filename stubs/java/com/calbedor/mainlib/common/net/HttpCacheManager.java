/*
 * Stand-in for the host library's HttpCacheManager (com.calbedor.mainlib.common.net), which cannot
 * be had. Raw response bodies by key, kept in the SharedPreferences "http_cache" of the running
 * AHBaseApplication so they survive restarts (in memory only while no application exists).
 */
package com.calbedor.mainlib.common.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;
import java.util.Map;

public class HttpCacheManager {
    public static final String PREFS_NAME = "http_cache";
    private static final String TIME_SUFFIX = "#time";
    private static final HttpCacheManager INSTANCE = new HttpCacheManager();

    private final Map<String, String> mMemory = new HashMap<String, String>();

    private HttpCacheManager() {
    }

    public static HttpCacheManager getInstance() {
        return INSTANCE;
    }

    /** Stores content under key with the time it was made (flag is accepted and ignored). */
    public synchronized void addCache(String key, String content, String timeString, int flag) {
        if (key == null || content == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            mMemory.put(key, content);
            mMemory.put(key + TIME_SUFFIX, timeString);
        } else {
            prefs.edit().putString(key, content).putString(key + TIME_SUFFIX, timeString).apply();
        }
    }

    /** The cached content for key, or null. */
    public synchronized String getCache(String key) {
        if (key == null) {
            return null;
        }
        SharedPreferences prefs = prefs();
        return prefs == null ? mMemory.get(key) : prefs.getString(key, null);
    }

    private static SharedPreferences prefs() {
        AHBaseApplication app = AHBaseApplication.getInstance();
        return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
