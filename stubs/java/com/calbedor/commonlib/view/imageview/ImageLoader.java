/*
 * Part of the stand-ins for the host's common library image views, which cannot be had.
 * Loads a remote image off the main thread: HttpURLConnection to ServerSetting.map(url), decoded
 * with BitmapFactory, delivered on the main thread. Failures deliver nothing. Decoded bitmaps
 * are kept in a small memory cache keyed by mapped address and sample size.
 */
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.calbedor.net.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ImageLoader {

    public interface Callback {
        /** Called on the main thread with the decoded image. */
        void onLoaded(String url, Bitmap bitmap);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount());
        }
    };

    private ImageLoader() {
    }

    /**
     * Loads url, decoding with the given BitmapFactory sample size (1 = full size). A cached
     * image is delivered at once; otherwise the callback runs later on the main thread.
     */
    public static void load(final String url, final int sampleSize, final Callback callback) {
        if (url == null || url.length() == 0) {
            return;
        }
        final String address = ServerSetting.map(url);
        final String key = sampleSize + "|" + address;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            callback.onLoaded(url, cached);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(address, sampleSize);
                if (bitmap != null) {
                    CACHE.put(key, bitmap);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(url, bitmap);
                        }
                    });
                }
            }
        });
    }

    private static Bitmap fetch(String address, int sampleSize) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sampleSize);
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
