/*
 * Stand-in for the host library's URLFormatter (com.calbedor.mainlib.common.util), which cannot be
 * had. URL_PARAM puts the pairs in a query (base?k=v&k=v); HTML_PARAM puts them in the path
 * (base/k=v/k=v). Names and values are URL-encoded in UTF-8 (space as %20). The common params
 * chosen by EParamInfo follow the caller's pairs in the same form:
 * NULL none, PM pm=2, PM_V pm=2&version=<v>, A_PM_V a=2&pm=2&v=<v>,
 * where v is the client version from AHClientConfig, or 7.2.0 when it has none.
 */
package com.calbedor.mainlib.common.util;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class URLFormatter {
    public static final String DEFAULT_VERSION = "7.2.0";

    public enum EParamType {
        URL_PARAM,
        HTML_PARAM
    }

    public enum EParamInfo {
        NULL,
        PM,
        PM_V,
        A_PM_V
    }

    private final EParamType mType;
    private final EParamInfo mInfo;
    private final List<NameValuePair> mParams;
    private final String mBaseUrl;

    public URLFormatter(EParamType type, EParamInfo info, List<NameValuePair> params, String baseUrl) {
        mType = type;
        mInfo = info;
        mParams = params;
        mBaseUrl = baseUrl;
    }

    public String getFormatUrl() {
        List<String> parts = new ArrayList<String>();
        if (mParams != null) {
            for (NameValuePair p : mParams) {
                parts.add(pair(p.getName(), p.getValue()));
            }
        }
        if (mInfo == EParamInfo.A_PM_V) {
            parts.add(pair("a", "2"));
        }
        if (mInfo == EParamInfo.PM || mInfo == EParamInfo.PM_V || mInfo == EParamInfo.A_PM_V) {
            parts.add(pair("pm", "2"));
        }
        if (mInfo == EParamInfo.PM_V) {
            parts.add(pair("version", version()));
        } else if (mInfo == EParamInfo.A_PM_V) {
            parts.add(pair("v", version()));
        }
        if (parts.isEmpty()) {
            return mBaseUrl;
        }
        if (mType == EParamType.HTML_PARAM) {
            String base = mBaseUrl.endsWith("/") ? mBaseUrl.substring(0, mBaseUrl.length() - 1) : mBaseUrl;
            return base + "/" + String.join("/", parts);
        }
        return mBaseUrl + (mBaseUrl.indexOf('?') < 0 ? "?" : "&") + String.join("&", parts);
    }

    private static String version() {
        String v = AHClientConfig.getInstance().getAhClientVersion();
        return v == null || v.isEmpty() ? DEFAULT_VERSION : v;
    }

    private static String pair(String name, String value) {
        return encode(name) + "=" + encode(value == null ? "" : value);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
