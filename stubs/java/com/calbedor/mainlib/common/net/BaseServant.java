/*
 * Stand-in for the host library's BaseServant (com.calbedor.mainlib.common.net), which cannot be
 * had. getData() sends one request with HttpURLConnection on a background thread to
 * ServerSetting.map(url): GET, or a form POST when getMethod() is 1. The UTF-8 body goes through
 * parseDataMakeCache(); results and failures reach the listener on the main thread.
 * With ReadCacheAndNet a cached body is delivered first (FromCache), then the network result.
 * When parsing fails on a reply with a non-zero returncode, that code and message are reported.
 */
package com.calbedor.mainlib.common.net;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.net.ServerSetting;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseServant<T> extends AHBaseServant<T> {
    /** errorcode of a network failure (connection, HTTP status >= 400). */
    public static final int ERROR_NET = -100;
    /** errorcode of any other failure (e.g. a JSON or runtime error while parsing). */
    public static final int ERROR_PARSE = -200;

    private static final int TIMEOUT_MS = 20000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "servant-request");
        t.setDaemon(true);
        return t;
    });
    private static Handler sMainHandler;

    public void getData(final String url, final ResponseListener<T> listener) {
        EXECUTOR.execute(() -> request(url, listener));
    }

    /** Parses a response body; the default returns null. */
    public T parseData(String body) throws Exception {
        return null;
    }

    public AHBaseServant.ParseResult<T> parseDataMakeCache(String body) throws Exception {
        return new AHBaseServant.ParseResult<T>(this, parseData(body), false);
    }

    @Override
    public String getCacheKey() {
        return getCachekey();
    }

    public String getCachekey() {
        return null;
    }

    /** 0 = GET, 1 = POST. */
    public int getMethod() {
        return 0;
    }

    public Map<String, String> getPostParams() {
        return null;
    }

    public String getPostParamEncoding() {
        return "UTF-8";
    }

    private void request(String url, ResponseListener<T> listener) {
        String key = getCacheKey();
        if (getReadPolicy() == ReadCachePolicy.ReadCacheAndNet && key != null) {
            String cached = HttpCacheManager.getInstance().getCache(key);
            if (cached != null) {
                try {
                    AHBaseServant.ParseResult<T> result = parseDataMakeCache(cached);
                    deliver(listener, result == null ? null : result.data, EDataFrom.FromCache);
                } catch (Exception e) {
                    // An unreadable cache entry is skipped; the network result follows.
                }
            }
        }
        String body = null;
        try {
            body = send(ServerSetting.map(url));
            AHBaseServant.ParseResult<T> result = parseDataMakeCache(body);
            if (result != null && result.needCache && key != null) {
                HttpCacheManager.getInstance().addCache(key, body,
                        String.valueOf(System.currentTimeMillis()), 0);
            }
            deliver(listener, result == null ? null : result.data, EDataFrom.FromNet);
        } catch (ApiException e) {
            fail(listener, new AHError(e.getCode(), e.getMessage()));
        } catch (IOException e) {
            fail(listener, new AHError(ERROR_NET, messageOf(e)));
        } catch (Exception e) {
            AHError reply = errorReply(body);
            fail(listener, reply != null ? reply : new AHError(ERROR_PARSE, messageOf(e)));
        }
    }

    /**
     * A body the parser could not read that is a reply envelope with a non-zero returncode: that
     * code and message, as the host hands them on; otherwise null.
     */
    private static AHError errorReply(String body) {
        try {
            JSONObject root = new JSONObject(body);
            int code = Integer.parseInt(root.getString("returncode").trim());
            return code == 0 ? null : new AHError(code, root.optString("message"));
        } catch (Exception e) {
            return null;
        }
    }

    private String send(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("User-Agent", NetConstant.USER_AGENT);
            if (getMethod() == 1) {
                String encoding = getPostParamEncoding() == null ? "UTF-8" : getPostParamEncoding();
                byte[] form = formEncode(getPostParams(), encoding).getBytes(StandardCharsets.US_ASCII);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + encoding);
                conn.setFixedLengthStreamingMode(form.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form);
                }
            }
            int status = conn.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String formEncode(Map<String, String> params, String encoding) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
            }
        }
        return sb.toString();
    }

    private static String messageOf(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    private void deliver(final ResponseListener<T> listener, final T data, final EDataFrom from) {
        if (listener != null) {
            mainHandler().post(() -> listener.onReceiveData(data, from, null));
        }
    }

    private void fail(final ResponseListener<T> listener, final AHError error) {
        if (listener != null) {
            mainHandler().post(() -> listener.onFailure(error, null));
        }
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
