/*
 * Stand-in part of the host's network library (com.calbedor.net), which cannot be had.
 * The one setting of the network layer: the Java system property "radio.server"
 * (for example http://127.0.0.1:8080) replaces the scheme and host of every http(s)
 * address the plug-in names, keeping path and query. API calls, images and file
 * downloads all go through map(). Unset, addresses are used as they are.
 */
package com.calbedor.net;

public final class ServerSetting {
    public static final String PROPERTY = "radio.server";

    private ServerSetting() {
    }

    public static String map(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || !url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }
}
