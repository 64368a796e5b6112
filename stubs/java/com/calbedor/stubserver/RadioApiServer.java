/*
 * Stand-in for the radio API server (all seven API hosts, the media host and the image host),
 * which cannot be had. A small HTTP server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1. The plug-in swaps scheme and host of every address for getBaseUrl(), so requests
 * are routed on the path alone. Parameters are merged from "k=v" path segments, the query string
 * and a form body (createapp.json's body is GB2312 unless the Content-Type names a charset).
 * Data comes from /stubserver/ on the class path (see RadioData); nothing is checked for
 * signatures or common parameters.
 */
package com.calbedor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class RadioApiServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final RadioData data;
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    private RadioApiServer(int port) throws IOException {
        try {
            data = new RadioData();
        } catch (JSONException e) {
            throw new IOException("bad stub server data", e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radio-stub-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with fresh state from the data files; port 0 picks a free port. */
    public static RadioApiServer start(int port) throws IOException {
        return new RadioApiServer(port);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        RadioApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
    }

    // ---- what tests can set and read ---------------------------------------------------------

    /** The news/radio state and message from now on: 0 normal, 1 radio blocked, 2 error prompt. */
    public void setRadioState(int state, String message) {
        data.setRadioState(state, message);
    }

    /**
     * Sets the server's clock (news/radio: the day the schedule is laid on and the reply's
     * timestamp) to serverNow; it runs on from there with this machine's clock.
     */
    public void setClock(java.time.LocalDateTime serverNow) {
        data.setClock(serverNow);
    }

    /** Copies of the forms posted to api/radio/Add, oldest first. */
    public List<Map<String, String>> getStatistics() {
        return data.statistics();
    }

    /** Copies of the parameters of every comment stored through createapp.json, plus its ReplyId. */
    public List<Map<String, String>> getPostedComments() {
        return data.postedComments();
    }

    /** Likes counted since start for liketype 1 (programme) or 2 (album) and that object id. */
    public int likeCount(int liketype, String objid) {
        return data.likeCount(liketype, objid);
    }

    /** The like count of a comment as it stands, or -1 for an unknown comment id. */
    public int upCount(int replyId) {
        return data.upCount(replyId);
    }

    /**
     * Requests seen per route: "news/radio", "newsmyradiolist", "newsonewradiolist",
     * "newsgetprograminfo", "radiocomments", "createapp.json", "upcommentapp.json",
     * "like/set.json", "GetUserInfo.ashx", "api/radio/Add", "files", "img", "unknown".
     */
    public int requestCount(String route) {
        AtomicInteger n = counts.get(route);
        return n == null ? 0 : n.get();
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            List<String> segments = new ArrayList<>();
            Map<String, String> params = new LinkedHashMap<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (s.contains("=")) {
                    parseForm(s, StandardCharsets.UTF_8, params);
                } else if (!s.isEmpty()) {
                    segments.add(decode(s, StandardCharsets.UTF_8));
                }
            }
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
            String route = route(segments);
            counts.computeIfAbsent(route, k -> new AtomicInteger()).incrementAndGet();
            Map<String, String> body = new LinkedHashMap<>();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
                        bodyCharset(ex, route), body);
                params.putAll(body);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null || host.isEmpty() ? getBaseUrl() : "http://" + host;
            switch (route) {
                case "news/radio": json(ex, data.radio(params, base)); break;
                case "newsmyradiolist": json(ex, data.albums()); break;
                case "newsonewradiolist": json(ex, data.programList(params, base)); break;
                case "newsgetprograminfo": json(ex, data.programInfo(params, base)); break;
                case "radiocomments": json(ex, data.commentList(params)); break;
                case "createapp.json": json(ex, data.postComment(params)); break;
                case "upcommentapp.json": json(ex, data.upComment(params)); break;
                case "like/set.json": json(ex, data.like(params)); break;
                case "GetUserInfo.ashx": json(ex, data.userInfo(params)); break;
                case "api/radio/Add": json(ex, data.statistics(body)); break;
                case "files": audio(ex, segments.get(1)); break;
                case "img": image(ex, segments.get(1)); break;
                default: send(ex, 404, "application/json; charset=utf-8",
                        RadioData.error(404, "no such path").toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The route is named by the last path segments; files and images by their first. */
    private static String route(List<String> seg) {
        int n = seg.size();
        String first = n > 0 ? seg.get(0).toLowerCase(Locale.ROOT) : "";
        String last = n > 0 ? seg.get(n - 1).toLowerCase(Locale.ROOT) : "";
        String prev = n > 1 ? seg.get(n - 2).toLowerCase(Locale.ROOT) : "";
        if (n == 2 && (first.equals("files") || first.equals("img"))) {
            return first;
        }
        switch (last) {
            case "radio": return prev.equals("news") ? "news/radio" : "unknown";
            case "newsmyradiolist":
            case "newsonewradiolist":
            case "newsgetprograminfo":
            case "radiocomments":
            case "createapp.json":
            case "upcommentapp.json":
                return last;
            case "set.json": return prev.equals("like") ? "like/set.json" : "unknown";
            case "getuserinfo.ashx": return "GetUserInfo.ashx";
            case "add": return prev.equals("radio") && n > 2 && seg.get(n - 3).equalsIgnoreCase("api")
                    ? "api/radio/Add" : "unknown";
            default: return "unknown";
        }
    }

    private static Charset bodyCharset(HttpExchange ex, String route) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
        if (at >= 0) {
            try {
                return Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", ""));
            } catch (IllegalArgumentException ignored) {
                // fall through to the route's default
            }
        }
        // GBK decodes every GB2312 byte sequence the same way and more besides.
        return "createapp.json".equals(route) ? Charset.forName("GBK") : StandardCharsets.UTF_8;
    }

    /** Splits k=v pairs on '&' and decodes both sides; later sources override earlier ones. */
    private static void parseForm(String raw, Charset cs, Map<String, String> out) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(decode(pair.substring(0, eq), cs), decode(pair.substring(eq + 1), cs));
            }
        }
    }

    /** Percent-decoding into bytes read in cs; chars up to 0xFF stand for the raw bytes sent. */
    private static String decode(String s, Charset cs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else if (c <= 0xFF) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(cs));
            }
        }
        return new String(out.toByteArray(), cs);
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }

    private static void json(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Programme files and the live file all serve the one silent MP3; ranges are honoured. */
    private void audio(HttpExchange ex, String name) throws IOException {
        if (!data.isAudioFile(name)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] all = data.audio;
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = RadioData.num(r[0], 0);
            int to = r.length > 1 && !r[1].isEmpty() ? Math.min(RadioData.num(r[1], all.length - 1), all.length - 1)
                    : all.length - 1;
            if (from >= all.length || to < from) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, "audio/mpeg", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(all, from, part, 0, part.length);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 206, "audio/mpeg", part);
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, 200, "audio/mpeg", all);
    }

    private void image(HttpExchange ex, String name) throws IOException {
        byte[] png = name.matches("[A-Za-z0-9_.-]+\\.png") ? RadioData.bytes("img/" + name) : null;
        if (png == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "image/png", png);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
