/*
 * Stand-in for the data side of the radio API server, which cannot be had. It loads
 * /stubserver/*.json (albums, live schedule, users, comments) from the class path and keeps
 * what clients post (comments, comment likes, likes, listening statistics) in memory.
 * Every method builds a reply envelope {returncode, message, result} with org.json.
 */
package com.calbedor.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RadioData {
    static final String IMG = "http://img.radio.example/img/";
    static final String SHARE = "http://share.radio.example/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class Album {
        int id;
        int zan;
        String name;
        String type;
        String description;
        final List<String> anchors = new ArrayList<>();
        final List<Program> programs = new ArrayList<>();
    }

    static final class Program {
        int id;
        int join;
        int zan;
        String title;
        String guest;
        LocalDate date;
        Album album;
    }

    static final class Comment {
        int id;
        int floor;
        int up;
        int replytype;
        String objid;
        String content;
        String time;
        JSONObject user;
        Comment quote;
    }

    final byte[] audio;
    private final String audioLength;
    private final Map<Integer, Album> albums = new LinkedHashMap<>();
    private final Map<Integer, Program> programs = new HashMap<>();
    private final JSONArray schedule;
    private final Set<Integer> liveIds = new HashSet<>();
    private final int participants;
    private int radioState;
    private String radioMessage = "";
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, List<Comment>> comments = new HashMap<>();
    private final Map<Integer, Comment> commentsById = new HashMap<>();
    private int nextCommentId = 50001;
    private final Set<String> likeSessions = new HashSet<>();
    private final Map<String, Integer> likes = new HashMap<>();
    private final List<Map<String, String>> statistics = new ArrayList<>();
    private final List<Map<String, String>> posted = new ArrayList<>();
    /** How far the server's clock runs ahead of this machine's (set by setClock). */
    private java.time.Duration clockOffset = java.time.Duration.ZERO;

    RadioData() throws IOException, JSONException {
        JSONObject albumData = new JSONObject(text("albums.json"));
        JSONObject media = albumData.getJSONObject("media");
        audio = bytes("files/" + media.getString("file"));
        audioLength = media.getString("length");
        JSONArray list = albumData.getJSONArray("albums");
        for (int i = 0; i < list.length(); i++) {
            loadAlbum(list.getJSONObject(i));
        }
        JSONObject scheduleData = new JSONObject(text("schedule.json"));
        participants = scheduleData.getInt("participants");
        schedule = scheduleData.getJSONArray("programmes");
        for (int i = 0; i < schedule.length(); i++) {
            liveIds.add(schedule.getJSONObject(i).getInt("id"));
        }
        JSONArray userList = new JSONObject(text("users.json")).getJSONArray("users");
        for (int i = 0; i < userList.length(); i++) {
            JSONObject u = userList.getJSONObject(i);
            users.put(u.getInt("userid"), u);
        }
        JSONArray objects = new JSONObject(text("comments.json")).getJSONArray("objects");
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; i < objects.length(); i++) {
            loadComments(objects.getJSONObject(i), now);
        }
    }

    private void loadAlbum(JSONObject a) throws JSONException {
        Album album = new Album();
        album.id = a.getInt("id");
        album.name = a.getString("name");
        album.type = a.getString("type");
        album.zan = a.getInt("zan");
        album.description = a.getString("description");
        JSONArray anchors = a.getJSONArray("anchors");
        for (int i = 0; i < anchors.length(); i++) {
            album.anchors.add(anchors.getString(i));
        }
        albums.put(album.id, album);
        JSONArray explicit = a.optJSONArray("programs");
        for (int i = 0; explicit != null && i < explicit.length(); i++) {
            JSONObject p = explicit.getJSONObject(i);
            addProgram(album, p.getInt("id"), p.getString("title"), p.getString("guest"),
                    LocalDate.parse(p.getString("date")), p.getInt("join"), p.optInt("zan"));
        }
        // A template and a count: programme n gets id firstId+n-1, one every everyDays days,
        // a topic and a guest taken in turn, and a join count spread by a fixed formula.
        JSONObject gen = a.optJSONObject("generate");
        if (gen != null) {
            JSONArray topics = gen.getJSONArray("topics");
            JSONArray guests = gen.getJSONArray("guests");
            LocalDate first = LocalDate.parse(gen.getString("firstDate"));
            for (int n = 1; n <= gen.getInt("count"); n++) {
                int id = gen.getInt("firstId") + n - 1;
                String title = String.format(gen.getString("title"), n, topics.getString((n - 1) % topics.length()));
                addProgram(album, id, title, guests.getString((n - 1) % guests.length()),
                        first.plusDays((long) (n - 1) * gen.getInt("everyDays")), 50 + (id * 7919) % 3001, 0);
            }
        }
    }

    private void addProgram(Album album, int id, String title, String guest, LocalDate date, int join, int zan) {
        Program p = new Program();
        p.id = id;
        p.title = title;
        p.guest = guest;
        p.date = date;
        p.join = join;
        p.zan = zan;
        p.album = album;
        album.programs.add(p);
        programs.put(id, p);
    }

    private void loadComments(JSONObject o, LocalDateTime now) throws JSONException {
        String objid = String.valueOf(o.getInt("objid"));
        JSONObject gen = o.optJSONObject("generate");
        if (gen != null) {
            JSONArray who = gen.getJSONArray("users");
            for (int n = 1; n <= gen.getInt("count"); n++) {
                long ago = gen.getLong("firstAgo") - (long) (n - 1) * gen.getInt("everyMinutes");
                addComment(objid, users.get(who.getInt((n - 1) % who.length())),
                        String.format(gen.getString("text"), n), now.minusMinutes(ago), null, 0);
            }
        }
        JSONArray list = o.optJSONArray("comments");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            List<Comment> before = comments.get(objid);
            int quoteFloor = c.optInt("quote");
            Comment quote = quoteFloor > 0 && before != null && quoteFloor <= before.size() ? before.get(quoteFloor - 1) : null;
            Comment added = addComment(objid, users.get(c.getInt("user")), c.getString("text"),
                    now.minusMinutes(c.getLong("ago")), quote, 0);
            added.up = c.optInt("up");
        }
    }

    private Comment addComment(String objid, JSONObject user, String content, LocalDateTime time, Comment quote,
            int replytype) {
        List<Comment> list = comments.computeIfAbsent(objid, k -> new ArrayList<>());
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.floor = list.size() + 1;
        c.objid = objid;
        c.user = user;
        c.content = content;
        c.time = time.format(MINUTE);
        c.quote = quote;
        c.replytype = replytype;
        list.add(c);
        commentsById.put(c.id, c);
        return c;
    }

    // ---- endpoints -------------------------------------------------------------------------

    /** news/radio: the schedule laid on today's date (day=0) or a later one (day=1 tomorrow). */
    synchronized JSONObject radio(Map<String, String> p, String base) throws JSONException {
        LocalDateTime now = LocalDateTime.now().plus(clockOffset);
        LocalDate date = now.toLocalDate().plusDays(Math.max(0, num(p.get("day"), 0)));
        int talk = 0;
        JSONArray list = new JSONArray();
        for (int i = 0; i < schedule.length(); i++) {
            JSONObject s = schedule.getJSONObject(i);
            int id = s.getInt("id");
            Album album = albums.get(s.getInt("albumid"));
            List<Comment> said = comments.get(String.valueOf(id));
            talk += said == null ? 0 : said.size();
            JSONObject item = new JSONObject();
            item.put("id", id);
            item.put("title", s.getString("title"));
            item.put("content", s.getString("content"));
            item.put("anchor", s.getString("anchor"));
            item.put("honoredguest", s.getString("guest"));
            item.put("radiopicurl", IMG + "album" + album.id + ".png");
            item.put("starttime", at(date, s.getString("start")).format(STAMP));
            item.put("endtime", at(date, s.getString("end")).format(STAMP));
            item.put("type", s.getInt("type"));
            item.put("album", album.name);
            item.put("albumid", album.id);
            item.put("shareurl", SHARE + "live/" + id + ".html");
            list.put(item);
        }
        JSONObject result = new JSONObject();
        result.put("id", Integer.parseInt(date.format(DateTimeFormatter.BASIC_ISO_DATE)));
        result.put("state", radioState);
        result.put("message", radioMessage);
        result.put("radioinfourl", base + "/files/live.mp3");
        result.put("timestamp", now.atZone(ZoneId.systemDefault()).toEpochSecond());
        result.put("participantsnum", participants + talk);
        result.put("list", list);
        return ok(result);
    }

    private static LocalDateTime at(LocalDate date, String hhmm) {
        return "24:00".equals(hhmm) ? date.plusDays(1).atStartOfDay() : date.atTime(LocalTime.parse(hhmm));
    }

    /** newsmyradiolist: every album, every value a string. */
    synchronized JSONObject albums() throws JSONException {
        JSONArray list = new JSONArray();
        for (Album a : albums.values()) {
            Program latest = a.programs.stream().max(Comparator.comparing((Program x) -> x.date)).orElse(null);
            JSONObject o = new JSONObject();
            o.put("album_id", String.valueOf(a.id));
            o.put("album_imgurl", IMG + "album" + a.id + ".png");
            o.put("album_bigImgurl", IMG + "album" + a.id + "_hd.png");
            o.put("album_name", a.name);
            o.put("album_zannum", String.valueOf(a.zan + likeCount(2, String.valueOf(a.id))));
            o.put("album_descrition", a.description);
            o.put("update_time", latest == null ? "" : latest.date.format(DAY) + "期");
            o.put("type", a.type);
            list.put(o);
        }
        return ok(new JSONObject().put("list", list));
    }

    /** newsonewradiolist: one page of an album, newest first (tp=0) or most joined first (tp=1). */
    synchronized JSONObject programList(Map<String, String> p, String base) throws JSONException {
        Album a = albums.get(num(p.get("aid"), -1));
        int page = Math.max(1, num(p.get("p"), 1));
        int size = Math.max(1, num(p.get("s"), 50));
        List<Program> all = a == null ? new ArrayList<>() : new ArrayList<>(a.programs);
        Comparator<Program> order = num(p.get("tp"), 0) == 1
                ? Comparator.comparingInt((Program x) -> x.join)
                : Comparator.comparing((Program x) -> x.date);
        all.sort(order.thenComparingInt(x -> x.id).reversed());
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            list.put(program(all.get(i), base, false));
        }
        JSONObject result = new JSONObject();
        result.put("radiozancount", a == null ? 0 : a.zan + likeCount(2, String.valueOf(a.id)));
        result.put("pagecount", (all.size() + size - 1) / size);
        result.put("rowcount", all.size());
        result.put("pageindex", page);
        result.put("content", a == null ? "" : a.description);
        result.put("albumimgage", a == null ? "" : IMG + "album" + a.id + ".png");
        result.put("albumname", a == null ? "" : a.name);
        result.put("list", list);
        return ok(result);
    }

    /** newsgetprograminfo: one programme with its like and comment counts as they stand. */
    synchronized JSONObject programInfo(Map<String, String> p, String base) throws JSONException {
        Program program = programs.get(num(p.get("pid"), -1));
        if (program == null) {
            return error(1001, "节目不存在");
        }
        return ok(program(program, base, true));
    }

    private JSONObject program(Program p, String base, boolean detail) throws JSONException {
        JSONObject o = new JSONObject();
        if (detail) {
            o.put("album_id", String.valueOf(p.album.id));
        }
        o.put("program_id", String.valueOf(p.id));
        o.put("program_title", p.title);
        o.put("program_join_num", p.join);
        o.put("program_time_length", audioLength);
        o.put("program_file_size", audio.length >= 1 << 20
                ? String.format(Locale.ROOT, "%.1fM", audio.length / 1048576.0) : String.format(Locale.ROOT, "%.1fK", audio.length / 1024.0));
        o.put("program_file_sizeByte", audio.length);
        o.put("program_fileurl", base + "/files/" + p.id + ".mp3");
        o.put("program_live_time", p.date.format(DAY));
        List<Comment> said = comments.get(String.valueOf(p.id));
        o.put("program_comment_num", said == null ? 0 : said.size());
        o.put("program_create_time", p.date.atTime(8, 0).format(STAMP));
        if (detail) {
            o.put("program_zan_num", p.zan + likeCount(1, String.valueOf(p.id)));
        }
        o.put("honoredguest", p.guest);
        o.put("shareurl", SHARE + "program/" + p.id + ".html");
        JSONArray anchors = new JSONArray();
        for (String name : p.album.anchors) {
            anchors.put(new JSONObject().put("username", name));
        }
        o.put("anchor", anchors);
        return o;
    }

    /** True for an audio file name the server serves: live.mp3 or a programme's id.mp3. */
    synchronized boolean isAudioFile(String name) {
        if ("live.mp3".equals(name)) {
            return true;
        }
        return name.endsWith(".mp3") && programs.containsKey(num(name.substring(0, name.length() - 4), -1));
    }

    /** radiocomments: newest first, ids below lastid (lastid 0 = first page), s per page. */
    synchronized JSONObject commentList(Map<String, String> p) throws JSONException {
        List<Comment> all = comments.getOrDefault(String.valueOf(num(p.get("p"), -1)), new ArrayList<>());
        int lastid = num(p.get("lastid"), 0);
        int size = Math.max(1, num(p.get("s"), 20));
        JSONArray list = new JSONArray();
        StringBuilder ids = new StringBuilder();
        int pageid = lastid;
        boolean more = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            Comment c = all.get(i);
            if (lastid > 0 && c.id >= lastid) {
                continue;
            }
            if (list.length() == size) {
                more = true;
                break;
            }
            list.put(comment(c));
            ids.append(ids.length() > 0 ? "," : "").append(c.id);
            pageid = c.id;
        }
        JSONObject result = new JSONObject();
        result.put("isloadmore", more);
        result.put("pageid", pageid);
        result.put("idlist", ids.toString());
        result.put("list", list);
        return ok(result);
    }

    private JSONObject comment(Comment c) throws JSONException {
        JSONObject o = new JSONObject();
        JSONObject q = c.quote == null ? null : c.quote.user;
        int chat = 1;
        for (Comment k = c.quote; k != null; k = k.quote) {
            chat++;
        }
        o.put("id", c.id);
        o.put("floor", c.floor);
        o.put("nameid", c.user.getInt("userid"));
        o.put("name", c.user.getString("name"));
        o.put("namepic", IMG + "user" + c.user.getInt("userid") + ".png");
        o.put("time", c.time);
        o.put("content", c.content);
        o.put("isadd", false);
        o.put("sourcenameid", q == null ? 0 : q.getInt("userid"));
        o.put("sourcename", q == null ? "" : q.getString("name"));
        o.put("sourcecontent", q == null ? "" : c.quote.content);
        o.put("issocialize", 0);
        o.put("iscarowner", c.user.getInt("iscarowner"));
        o.put("carname", c.user.getString("mycarname"));
        o.put("smallimageurl", "");
        o.put("bigimageurl", "");
        o.put("upcount", c.up);
        o.put("sourceupcount", q == null ? 0 : c.quote.up);
        o.put("isbusinessauth", c.user.getInt("isbusinessauth"));
        o.put("isanchor", c.user.getInt("anchor"));
        o.put("sourceisanchor", q == null ? 0 : q.getInt("anchor"));
        o.put("showchat", q != null);
        o.put("chatcount", q == null ? 0 : chat);
        o.put("radioid", c.objid);
        return o;
    }

    /** createapp.json: stores a comment, reply (TargetReplyId) or question (replytype 1). */
    synchronized JSONObject postComment(Map<String, String> p) throws JSONException {
        JSONObject user = userByToken(p.get("authorization"));
        String text = p.getOrDefault("txtcontent", "").trim();
        int objid = num(p.get("objid"), -1);
        int target = num(p.get("TargetReplyId"), 0);
        Comment quote = commentsById.get(target);
        if (user == null) {
            return error(2030101, "登录已失效，请重新登录");
        } else if (text.isEmpty()) {
            return error(2030201, "评论内容不能为空");
        } else if (!programs.containsKey(objid) && !liveIds.contains(objid)) {
            return error(2030202, "评论对象不存在");
        } else if (target != 0 && quote == null) {
            return error(2030203, "回复的评论不存在");
        }
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        Comment c = addComment(String.valueOf(objid), user, text, LocalDateTime.now(), quote,
                num(p.get("replytype"), 0));
        Map<String, String> record = new LinkedHashMap<>(p);
        record.put("ReplyId", String.valueOf(c.id));
        posted.add(record);
        JSONObject result = new JSONObject();
        result.put("RFloor", c.floor);
        result.put("ReplyId", c.id);
        result.put("replydate", c.time);
        result.put("RContent", c.content);
        result.put("RMemberId", user.getInt("userid"));
        result.put("RMemberName", user.getString("name"));
        if (quote != null) {
            JSONObject q = new JSONObject();
            q.put("RContent", quote.content);
            q.put("ImageUrl", "");
            q.put("RMemberName", quote.user.getString("name"));
            result.put("Quote", q);
        }
        return ok(result);
    }

    /** upcommentapp.json: one more like on a comment. */
    synchronized JSONObject upComment(Map<String, String> p) throws JSONException {
        Comment c = commentsById.get(num(p.get("replyid"), -1));
        if (c == null) {
            return error(2032001, "评论不存在");
        }
        c.up++;
        return error(0, "");
    }

    /** like/set.json: liketype 1 programme (live or on demand), 2 album; once per sessionid. */
    synchronized JSONObject like(Map<String, String> p) throws JSONException {
        int type = num(p.get("liketype"), 0);
        int id = num(p.get("objid"), -1);
        if (type != 1 && type != 2) {
            return error(2031002, "不支持的点赞类型");
        } else if (type == 1 ? !programs.containsKey(id) && !liveIds.contains(id) : !albums.containsKey(id)) {
            return error(2031003, "点赞对象不存在");
        } else if (!likeSessions.add(type + "|" + id + "|" + p.getOrDefault("sessionid", ""))) {
            return error(2031001, "您已经赞过了");
        }
        likes.merge(type + "|" + id, 1, Integer::sum);
        return error(0, "");
    }

    /** GetUserInfo.ashx: the profile of user u when au is that user's token; codes are strings. */
    synchronized JSONObject userInfo(Map<String, String> p) throws JSONException {
        JSONObject u = users.get(num(p.get("u"), -1));
        if (u == null || !u.getString("token").equals(p.get("au"))) {
            return new JSONObject().put("returncode", "2030101").put("message", "用户验证失败，请重新登录");
        }
        String pic = IMG + "user" + u.getInt("userid") + ".png";
        JSONArray medals = new JSONArray();
        JSONArray urls = u.getJSONArray("medals");
        for (int i = 0; i < urls.length(); i++) {
            medals.put(new JSONObject().put("imgurl", urls.getString(i)));
        }
        JSONObject r = new JSONObject();
        r.put("userid", u.getInt("userid"));
        r.put("name", u.getString("name"));
        r.put("sex", u.getString("sex"));
        r.put("areaname", u.getString("areaname"));
        r.put("iscarowner", u.getInt("iscarowner"));
        r.put("isphoneauth", 1);
        r.put("isbusinessauth", u.getInt("isbusinessauth"));
        r.put("allowpost", 1);
        r.put("minpic", pic);
        r.put("maxpic", pic);
        r.put("regtime", u.getString("regtime"));
        r.put("integral", u.getInt("integral"));
        r.put("authority", 0);
        r.put("mycarname", u.getString("mycarname"));
        r.put("flag", 0);
        r.put("stampcount", 0);
        r.put("medalsnum", medals.length());
        r.put("medalslist", medals);
        return new JSONObject().put("returncode", "0").put("message", "").put("result", r);
    }

    /** api/radio/Add: keeps the posted listening statistics. */
    synchronized JSONObject statistics(Map<String, String> body) throws JSONException {
        statistics.add(new LinkedHashMap<>(body));
        return error(0, "");
    }

    // ---- state for tests -------------------------------------------------------------------

    synchronized void setRadioState(int state, String message) {
        radioState = state;
        radioMessage = message;
    }

    synchronized void setClock(LocalDateTime serverNow) {
        clockOffset = java.time.Duration.between(LocalDateTime.now(), serverNow);
    }

    synchronized List<Map<String, String>> statistics() {
        List<Map<String, String>> copy = new ArrayList<>();
        statistics.forEach(m -> copy.add(new LinkedHashMap<>(m)));
        return copy;
    }

    synchronized List<Map<String, String>> postedComments() {
        List<Map<String, String>> copy = new ArrayList<>();
        posted.forEach(m -> copy.add(new LinkedHashMap<>(m)));
        return copy;
    }

    synchronized int likeCount(int liketype, String objid) {
        return likes.getOrDefault(liketype + "|" + objid, 0);
    }

    synchronized int upCount(int replyId) {
        Comment c = commentsById.get(replyId);
        return c == null ? -1 : c.up;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private JSONObject userByToken(String token) {
        for (JSONObject u : users.values()) {
            if (token != null && !token.isEmpty() && token.equals(u.optString("token"))) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return error(0, "").put("result", result);
    }

    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("returncode", code).put("message", message);
    }

    static int num(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static byte[] bytes(String name) throws IOException {
        try (InputStream in = RadioData.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String text(String name) throws IOException {
        byte[] b = bytes(name);
        if (b == null) {
            throw new IOException("missing /stubserver/" + name);
        }
        return new String(b, StandardCharsets.UTF_8);
    }
}
