/*
 * Stand-in for the host library's SignHelper (com.calbedor.mainlib.common.util), which cannot be
 * had. The sign is the lower-case hex MD5 of the pairs sorted by name, written "k=v" and joined
 * with "&", followed by the time stamp. Missing values count as "".
 */
package com.calbedor.mainlib.common.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignHelper {

    private SignHelper() {
    }

    public static String getInterfaceSign(List<NameValuePair> params, long timestamp) {
        List<String> pairs = new ArrayList<String>();
        if (params != null) {
            for (NameValuePair p : params) {
                pairs.add(p.getName() + "=" + (p.getValue() == null ? "" : p.getValue()));
            }
        }
        Collections.sort(pairs);
        return md5(String.join("&", pairs) + timestamp);
    }

    public static Map<String, String> convertNameValuePairToMap(List<NameValuePair> params) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params != null) {
            for (NameValuePair p : params) {
                map.put(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
        }
        return map;
    }

    /** The pairs plus _timestamp (seconds) and _sign over the pairs and _timestamp. */
    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> params) {
        long timestamp = Long.parseLong(TimeStampHelper.getTimeStamp());
        Map<String, String> map = convertNameValuePairToMap(params);
        map.put("_timestamp", String.valueOf(timestamp));
        List<NameValuePair> signed = new ArrayList<NameValuePair>();
        if (params != null) {
            signed.addAll(params);
        }
        signed.add(new BasicNameValuePair("_timestamp", String.valueOf(timestamp)));
        map.put("_sign", getInterfaceSign(signed, timestamp));
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
