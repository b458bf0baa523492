// Stands in for the app's back end (accounts with SMS codes, shelf and annotation sync with USNs, store search,
// home page, audio books, reading tasks, community, ratings, sharing, uploads, behaviour logs, file downloads):
// a small HTTP server on loopback that keeps its state in memory and reads its catalogue from catalogue.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {
    private static final String A = "/rest/sxreaderapp/", S = "/rest/sxreader/";
    private static final Gson GSON = new Gson();
    private static final List<Object[]> ROUTES = new ArrayList<>();
    private static final Map<String, U> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    private static final Map<String, String[]> sms = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, JsonObject> posts = new LinkedHashMap<>();
    private static final Map<String, Set<String>> likes = new HashMap<>();
    private static HttpServer http;
    private static JsonObject cat;
    private static int ids;

    static class U {
        String id, phone, password, role, token = "", avatar = "", fairy = "", taskBook = "", direction = "";
        int logins, progress = 1;
        boolean pop = true;
        final List<long[]> reading = new ArrayList<>();
        final Map<String, JsonObject> shelf = new LinkedHashMap<>(), audio = new HashMap<>();
        final Map<String, Map<String, JsonObject>> ann = new HashMap<>();
        final Map<String, Integer> usn = new HashMap<>();
    }

    static class R {
        String method, path, host, type;
        byte[] raw;
        U u;
        List<String> p;
        final Map<String, String> q = new HashMap<>();

        JsonObject b() {
            JsonObject b = GSON.fromJson(new String(raw, UTF_8), JsonObject.class);
            if (s(b, "attachIds") == null) return b;
            JsonArray ids = new JsonArray();
            for (String id : s(b, "attachIds").split(",")) if (!id.isEmpty()) ids.add(id);
            b.add("attachIds", ids);
            return b;
        }
        JsonArray list() { return GSON.fromJson(new String(raw, UTF_8), JsonArray.class); }
        int qi(String k) { return Integer.parseInt(q.getOrDefault(k, "0")); }
        String url(String file) { return "http://" + host + "/files/" + file; }
    }

    interface H { Object run(R r) throws Exception; }

    static class Halt extends RuntimeException {
        final int code;
        Halt(int code, String msg) { super(msg); this.code = code; }
    }

    /** Starts once on loopback (port 0 = a free one), points the app's sxreader.server setting at it, returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (http == null) {
            Path f = Paths.get("stubs/server/catalogue.json");
            try (Reader in = Files.exists(f) ? Files.newBufferedReader(f, UTF_8)
                    : new InputStreamReader(AppServer.class.getResourceAsStream("/server/catalogue.json"), UTF_8)) {
                cat = GSON.fromJson(in, JsonObject.class);
            }
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", AppServer::handle);
            http.start();
            System.setProperty("sxreader.server", InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort());
        }
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The last SMS code sent to this phone, as its owner would read it. */
    public static synchronized String smsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    /** Copies of what the server keeps of a kind (feedback, work, topic, comment, dialog, file, log), oldest first. */
    public static synchronized List<JsonObject> stored(String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : of(kind)) l.add(p.deepCopy());
        return l;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dsxreader.server=" + System.getProperty("sxreader.server") + " (port " + port + ")");
    }

    private static void handle(HttpExchange ex) throws IOException {
        R r = new R();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.type = ex.getRequestHeaders().getFirst("Content-Type");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            r.q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            r.raw = bo.toByteArray();
        }
        Object out;
        int status = 200;
        try {
            synchronized (AppServer.class) {
                String t = ex.getRequestHeaders().getFirst("Authorization");
                r.u = tokens.get(t != null ? t : r.q.getOrDefault("Authorization", ""));
                if (r.u == null && r.q.containsKey("userId")) r.u = users.get(r.q.get("userId"));
                out = dispatch(r);
            }
        } catch (Halt h) {
            status = h.code;
            out = fail(h.code, h.getMessage());
        } catch (Exception e) {
            status = 500;
            out = fail(500, String.valueOf(e));
        }
        boolean bin = out instanceof byte[];
        byte[] body = bin ? (byte[]) out : GSON.toJson(out).getBytes(UTF_8);
        String ext = r.path.substring(r.path.lastIndexOf('.') + 1);
        ex.getResponseHeaders().set("Content-Type", !bin ? "application/json;charset=UTF-8" : ext.equals("epub") ? "application/epub+zip"
                : ext.equals("wav") ? "audio/wav" : ext.equals("png") ? "image/png" : r.path.contains(".") ? "application/octet-stream" : "text/html;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Object dispatch(R r) throws Exception {
        String[] segs = r.path.substring(1).split("/");
        for (Object[] route : ROUTES) {
            String[] pat = (String[]) route[1];
            if (!route[0].equals(r.method)) continue;
            List<String> cap = new ArrayList<>();
            boolean rest = pat[pat.length - 1].equals("**"), ok = rest ? segs.length >= pat.length : segs.length == pat.length;
            for (int i = 0; ok && i < pat.length; i++) {
                if (pat[i].equals("**")) cap.add(String.join("/", Arrays.copyOfRange(segs, i, segs.length)));
                else ok = pat[i].equals("*") ? cap.add(segs[i]) : pat[i].equals(segs[i]);
            }
            if (ok) {
                r.p = cap;
                return ((H) route[2]).run(r);
            }
        }
        throw new Halt(404, "no such endpoint: " + r.method + " " + r.path);
    }

    private static void on(String spec, H h) {
        String[] s = spec.split(" ");
        ROUTES.add(new Object[]{s[0], s[1].substring(1).split("/"), h});
    }

    static {
        // accounts
        on("POST " + A + "smsVerification", r -> {
            JsonObject b = r.b();
            String phone = s(b, "mobile"), type = s(b, "verType");
            if (phone == null || !phone.matches("1\\d{10}")) return fail(205401, "请输入合法的手机号");
            if ("userRegister".equals(type) && byPhone(phone) != null) return fail(417, "手机号已注册");
            if ("updatePassword".equals(type) && byPhone(phone) == null) return fail(417, "该手机号未注册");
            String code = String.format("%06d", new Random().nextInt(1000000));
            sms.put(phone, new String[]{code, type, r.q.getOrDefault("role", "ROLE_Student")});
            System.out.println("SMS to " + phone + ": " + code);
            return ok(null);
        });
        on("POST " + A + "verificationCode", r -> {
            JsonObject b = r.b();
            return codeOk(s(b, "mobile"), s(b, "verifyCode")) ? ok(s(b, "mobile")) : fail(417, "请输入正确的验证码");
        });
        on("POST " + A + "userRegister", r -> {
            JsonObject b = r.b();
            String phone = s(b, "mobilePhone");
            if (!codeOk(phone, s(b, "secCode"))) return fail(417, "请输入正确的验证码");
            if (byPhone(phone) != null) return fail(417, "手机号已注册");
            U u = new U();
            u.id = "u" + ++ids;
            u.phone = phone;
            u.password = s(b, "password");
            u.role = sms.remove(phone)[2];
            users.put(u.id, u);
            return ok(null);
        });
        on("POST " + A + "login", r -> {
            JsonObject b = r.b();
            U u = byPhone(s(b, "username"));
            if (u == null || !u.password.equals(s(b, "password"))) return fail(417, "账号或密码错误");
            tokens.remove(u.token);
            u.token = UUID.randomUUID().toString();
            tokens.put(u.token, u);
            u.logins++;
            return ok(o("event", event(u)));
        });
        on("PUT " + A + "updateUserPassword", r -> {
            JsonObject b = r.b();
            U u = byPhone(s(b, "mobilePhone"));
            if (u == null || !codeOk(u.phone, s(b, "secCode"))) return fail(417, "请输入正确的验证码");
            u.password = s(b, "newPassword");
            sms.remove(u.phone);
            return ok(null);
        });
        on("GET " + A + "appUserInfo", r -> ok(event(me(r))));
        on("GET " + A + "getUserProfile", r -> {
            U u = me(r);
            return ok(o("schoolName", school("schoolName"), "userId", u.id, "userManagement", "B端用户", "className", school("groupName"),
                    "gender", "", "avatarUrl", u.avatar, "phone", u.phone, "fullName", name(u), "fullNameModify", false));
        });
        on("PUT " + A + "updateUserAvatar", r -> {
            JsonObject f = get("file", s(r.b(), "url"));
            if (f == null) return fail(404, "文件不存在");
            me(r).avatar = s(f, "href");
            return ok(null);
        });
        on("GET " + A + "userPersonalCenterInfo", r -> {
            U u = me(r);
            int xp = xp(u);
            List<Object> medals = new ArrayList<>();
            for (JsonObject m : all("medals")) {
                int need = m.get("need").getAsInt();
                medals.add(o("orderNo", medals.size() + 1, "medalId", s(m, "medalId"), "medalName", s(m, "medalName"), "id", s(m, "medalId"),
                        "attachId", r.url("medals/" + s(m, "medalId") + (xp >= need ? ".png" : "_grey.png")),
                        "medalGradeDescr", xp >= need ? "已获得" : "还差" + (need - xp) + "经验"));
            }
            return ok(o("rewardEvent", o("xp", xp, "xpProgress", xp % 100, "scion", xp, "id", u.id, "grade", 1 + xp / 100), "medalList", medals));
        });
        on("GET " + A + "weekReadingTime", r -> {
            long week = System.currentTimeMillis() - 7L * 24 * 3600 * 1000, secs = 0;
            for (long[] d : me(r).reading) if (d[0] >= week) secs += d[1];
            return ok(o("times", secs));
        });
        on("POST " + A + "bookReadDuration", r -> {
            U u = me(r);
            for (JsonElement e : r.list()) {
                long begin = time(s(e.getAsJsonObject(), "beginTime")), end = time(s(e.getAsJsonObject(), "endTime"));
                if (end > begin && begin > 0) u.reading.add(new long[]{end, (end - begin) / 1000});
            }
            return ok(null);
        });
        on("POST " + A + "addCustomerFeedback", r -> ok(post("feedback", r.b(), me(r))));

        // store and books
        on("GET " + A + "bookStore/search", r -> {
            String c = r.q.getOrDefault("condition", "");
            List<Object> hits = new ArrayList<>();
            for (JsonObject b : all("books"))
                if ((s(b, "bookName") + s(b, "author") + s(b, "contentAbstract")).contains(c))
                    hits.add(o("bookInfoId", s(b, "bookInfoId"), "bookName", s(b, "bookName"), "author", s(b, "author"),
                            "coverUrl", r.url("covers/" + s(b, "bookInfoId") + ".png"), "contentAbstract", s(b, "contentAbstract")));
            return hits.isEmpty() ? ok(null) : ok(o("list", page(hits, r), "paging", paging(hits.size(), r), "userUsn", o("lastSyncBefore", System.currentTimeMillis(), "usn", 0)));
        });
        on("GET " + A + "getReadInfo/*", r -> ok(info(r, r.p.get(0))));
        on("GET " + A + "getHomePageInfo", r -> {
            List<Object> books = new ArrayList<>(), audio = new ArrayList<>(), banners = new ArrayList<>(), lists = new ArrayList<>(), works = new ArrayList<>();
            List<JsonObject> hot = all("books");
            hot.sort((x, y) -> readers(s(y, "bookInfoId")) - readers(s(x, "bookInfoId")));
            for (JsonObject b : all("books")) {
                books.add(o("id", s(b, "bookInfoId"), "bookName", s(b, "bookName"), "coverUrl", r.url("covers/" + s(b, "bookInfoId") + ".png")));
                banners.add(o("attachId", r.url("covers/" + s(b, "bookInfoId") + ".png"), "type", 1, "eventId", s(b, "bookInfoId")));
            }
            for (JsonObject a : all("audio"))
                audio.add(o("id", s(a, "audioListenId"), "audioListenId", s(a, "audioListenId"), "bookName", s(a, "bookName"), "coverUrl", r.url("covers/" + s(a, "audioListenId") + ".png")));
            for (JsonObject l : all("bookLists"))
                lists.add(o("id", s(l, "id"), "title", s(l, "title"), "attachId", r.url("covers/" + s(l, "id") + ".png")));
            for (JsonObject w : of("work")) works.add(0, work(r, w));
            List<Object> hotList = new ArrayList<>();
            for (JsonObject b : hot) if (readers(s(b, "bookInfoId")) > 0) hotList.add(books.get(all("books").indexOf(b)));
            JsonArray daily = cat.getAsJsonArray("dailyReading");
            return ok(o("allBookList", books, "audioListenList", audio, "schoolmateHotBookList", hotList, "bannerList", banners,
                    "brilliantBookListList", lists, "greatStudentDynamic", works, "dailyReading", o("currentTime", System.currentTimeMillis(),
                            "title", daily.get((int) (System.currentTimeMillis() / 86400000L % daily.size())).getAsString())));
        });
        on("GET " + A + "getAudioListenById/*", r -> {
            U u = me(r);
            JsonObject a = find("audio", "audioListenId", r.p.get(0)), at = u.audio.get(r.p.get(0));
            if (a == null) return fail(404, "音频不存在");
            String cur = at == null ? "" : s(at, "currentContentId");
            List<Object> ch = new ArrayList<>();
            Map<String, Object> now = o();
            for (JsonObject c : all(a.getAsJsonArray("chapters"))) {
                Map<String, Object> m = o("contentId", s(c, "contentId"), "audioListenUrlTime", c.get("seconds").getAsLong() * 1000,
                        "audioListenUrl", r.url("audio/" + s(c, "contentId") + ".wav"), "contentsDetail", s(c, "contentsDetail"));
                ch.add(m);
                if (s(c, "contentId").equals(cur)) now = m;
            }
            JsonObject onShelf = u.shelf.get(r.p.get(0));
            return ok(o("bookId", s(a, "bookId"), "bookName", s(a, "bookName"), "coverUrl", r.url("covers/" + r.p.get(0) + ".png"),
                    "bookshelf", onShelf != null && onShelf.get("status").getAsInt() == 1, "chapterCnt", ch.size(),
                    "currentAudioTime", at == null ? 0 : at.get("currentAudioTime").getAsLong(), "currentAudioListenUrl", now.get("audioListenUrl"),
                    "currentContentId", cur, "audioListenId", r.p.get(0), "currentContentsDetail", now.get("contentsDetail"),
                    "listenUrlList", ch, "audioListenUrlTime", now.get("audioListenUrlTime")));
        });
        on("POST " + A + "saveBookAudioListenProgress", r -> {
            JsonObject b = r.b();
            me(r).audio.put(s(b, "audioListenId"), b);
            return ok(null);
        });

        // shelf and annotations, each kind with its own USN counter per user
        on("GET " + A + "bookShelf", r -> {
            U u = me(r);
            int usn = r.qi("usn");
            return ok(o("event", o("bookShelfAppEventList", since(u.shelf.values(), usn), "bookReadProgressList",
                    since(ann(u, "bookReadProgress").values(), usn), "usnEvent", usns(u)), "paging", paging(u.shelf.size(), r),
                    "userUsn", o("lastSyncBefore", System.currentTimeMillis(), "usn", usn(u, "myBook"))));
        });
        on("GET " + A + "getServerAccountSyncState", r -> ok(usns(me(r))));
        on("POST " + A + "bookShelf", r -> {
            U u = me(r);
            for (JsonElement e : r.list()) {
                JsonObject b = e.getAsJsonObject();
                shelve(r, u, s(b, "bookId"), b.get("status").getAsInt(), b.get("orderNo").getAsInt());
            }
            return ok(null);
        });
        on("POST " + A + "singleBookSync", r -> {
            JsonObject b = r.b(), e = shelve(r, me(r), s(b, "bookId"), b.has("status") ? b.get("status").getAsInt() : 1,
                    b.has("orderNo") ? b.get("orderNo").getAsInt() : 0);
            if (s(b, "originBookId") != null) e.addProperty("originBookId", s(b, "originBookId"));
            return ok(null);
        });
        on("PUT " + A + "bookShelf", r -> {
            U u = me(r);
            for (String id : s(r.b(), "ids").split(",")) {
                JsonObject e = u.shelf.get(id);
                if (e == null) continue;
                e.addProperty("status", 0);
                e.addProperty("usn", next(u, "myBook"));
            }
            return ok(null);
        });
        on("POST " + A + "bookShelf/AnnotationInfoByBookId", r -> {
            U u = me(r);
            JsonObject b = r.b();
            String id = s(b, "bookId");
            JsonObject e = shelve(r, u, id, 1, b.get("orderNo").getAsInt());
            return ok(o("domain", o("bookShelfList", Arrays.asList(e), "bookDigestList", ofBook(u, "bookDigest", id), "bookNoteList", ofBook(u, "bookNote", id),
                    "bookMarkList", ofBook(u, "bookMark", id), "bookReadProgressList", ofBook(u, "bookReadProgress", id),
                    "userUsn", o("lastSyncBefore", System.currentTimeMillis(), "usn", usn(u, "myBook")))));
        });
        on("POST " + A + "getBookInfoAndAudioListens", r -> {
            U u = me(r);
            JsonObject b = r.b();
            return ok(o("domain", o("myBookList", since(u.shelf.values(), b.get("myBookUsn").getAsInt()),
                    "bookDigestList", since(ann(u, "bookDigest").values(), b.get("bookDigestUsn").getAsInt()),
                    "bookMarkList", since(ann(u, "bookMark").values(), b.get("bookMarkUsn").getAsInt()),
                    "bookNoteList", since(ann(u, "bookNote").values(), b.get("bookNoteUsn").getAsInt()),
                    "bookReadProgressList", since(ann(u, "bookReadProgress").values(), b.get("bookReadProgressUsn").getAsInt()),
                    "pdfReadProgressList", since(ann(u, "pdfReadProgress").values(), b.get("pdfReadProgressUsn").getAsInt()),
                    "maxUsnInfoEvent", usns(u))));
        });
        for (String[] k : new String[][]{{"bookNotes", "bookNote"}, {"bookMarks", "bookMark"}, {"bookDigests", "bookDigest"}, {"bookReadProgress", "bookReadProgress"}}) {
            on("GET " + A + k[0], r -> {
                U u = me(r);
                List<JsonObject> l = since(ann(u, k[1]).values(), r.qi("usn"));
                Map<String, Object> m = ok(o("list", l));
                m.putAll(o("paging", paging(l.size(), r), "userUsn", o("lastSyncBefore", System.currentTimeMillis(), "usn", usn(u, k[1])), "list", page(l, r)));
                return m;
            });
            on("POST " + A + k[0], r -> {
                U u = me(r);
                for (JsonElement e : r.list()) {
                    JsonObject j = e.getAsJsonObject();
                    String key = s(j, "uid") != null ? s(j, "uid") : s(j, "bookId") != null ? s(j, "bookId") : s(j, "bookInfoId");
                    j.addProperty("userId", u.id);
                    j.addProperty("usn", next(u, k[1]));
                    ann(u, k[1]).put(key, j);
                    if (k[1].equals("bookReadProgress") && u.taskBook.equals(key) && u.progress >= 3 && u.progress < 7) {
                        long all = j.has("totalWords") ? j.get("totalWords").getAsLong() : 0, at = j.has("currentWords") ? j.get("currentWords").getAsLong() : 0;
                        int step = all > 0 && at >= all ? 7 : 3 + (int) Math.min(3, all > 0 ? at * 4 / all : 0);
                        if (step > u.progress) step(u, step);
                    }
                }
                return o("lastSyncBefore", System.currentTimeMillis(), "usn", usn(u, k[1]));
            });
        }
        on("PUT " + A + "bookNote", r -> {
            U u = me(r);
            JsonObject b = r.b(), n = ann(u, "bookNote").get(s(b, "uid"));
            if (n == null) return fail(404, "笔记不存在");
            n.addProperty("voiceEinkUrl", s(b, "voiceEinkUrl"));
            n.addProperty("usn", next(u, "bookNote"));
            return ok(null);
        });

        // reading task: 1 pick a fairy, 2 pick a book, 3-6 reading, 7 pick a direction, 8 write thoughts, 10 done
        on("GET " + A + "getActivityTip", r -> {
            U u = me(r);
            Map<String, Object> res = ok(tip(r, u, null));
            u.pop = false;
            return res;
        });
        on("GET " + A + "getActivityTipByStudentDynamic/*", r -> r.p.get(0).equals(s(task(), "taskId")) ? ok(tip(r, me(r), null)) : fail(404, "任务不存在"));
        on("GET " + A + "fairy/getFairys", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonObject f : all("fairies")) l.add(o("fairyId", s(f, "fairyId"), "name", s(f, "name"), "url", r.url("fairies/" + s(f, "fairyId") + ".png")));
            return ok(l);
        });
        on("POST " + A + "fairy/createUserFairy", r -> {
            U u = me(r);
            JsonObject f = find("fairies", "fairyId", s(r.b(), "eventId"));
            if (f == null) return fail(404, "小精灵不存在");
            u.fairy = s(f, "name");
            if (u.progress == 1) step(u, 2);
            return ok(tip(r, u, "你选择了" + u.fairy));
        });
        on("GET " + A + "book/getActivityBooks", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonElement id : task().getAsJsonArray("books")) {
                JsonObject b = find("books", "bookInfoId", id.getAsString());
                l.add(o("bookInfoId", s(b, "bookInfoId"), "bookName", s(b, "bookName"), "coverUrl", r.url("covers/" + s(b, "bookInfoId") + ".png")));
            }
            return ok(o("list", page(l, r), "paging", paging(l.size(), r), "total", l.size()));
        });
        on("POST " + A + "book/createActivityBook", r -> {
            U u = me(r);
            String id = s(r.b(), "eventId");
            if (!task().getAsJsonArray("books").toString().contains("\"" + id + "\"")) return fail(404, "图书不在任务书单中");
            u.taskBook = id;
            if (u.progress == 2) step(u, 3);
            return ok(tip(r, u, "已选择《" + s(find("books", "bookInfoId", id), "bookName") + "》"));
        });
        on("GET " + A + "research/getResearchDirections/*", r -> {
            List<Object> l = new ArrayList<>();
            int readers = 0;
            for (U x : users.values()) if (x.taskBook.equals(r.p.get(0))) readers++;
            for (JsonObject d : all(task().getAsJsonArray("directions"))) {
                int n = 0;
                for (U x : users.values()) if (x.direction.equals(s(d, "directionId"))) n++;
                l.add(o("choiceDirectionNum", n, "content", s(d, "content"), "directionId", s(d, "directionId")));
            }
            return ok(o("choiceBookNum", readers, "directionList", l));
        });
        on("POST " + A + "research/createResearchDirection", r -> {
            U u = me(r);
            boolean known = false;
            for (JsonObject d : all(task().getAsJsonArray("directions"))) known |= s(d, "directionId").equals(s(r.b(), "eventId"));
            if (!known && bookType(u) == 1) return fail(404, "研究方向不存在");
            u.direction = s(r.b(), "eventId");
            if (u.progress == 7) step(u, 8);
            return ok(tip(r, u, "研究方向已选择"));
        });
        on("POST " + A + "publishAppStudentDynamic", r -> {
            U u = me(r);
            JsonObject w = r.b();
            post("work", w, u);
            boolean done = s(task(), "taskId").equals(s(w, "taskId")) && u.progress >= 8 && u.progress < 10;
            if (done) step(u, 10);
            Map<String, Object> t = tip(r, u, done ? null : "提交成功");
            t.put("ifChoose", !done);
            return ok(t);
        });
        on("PUT " + A + "updateAppStudentDynamic", r -> {
            JsonObject b = r.b(), w = get("work", s(b, "id"));
            if (w == null || !s(w, "createUserId").equals(me(r).id)) return fail(404, "作品不存在");
            for (String k : b.keySet()) if (!k.equals("id")) w.add(k, b.get(k));
            w.addProperty("createTime", now());
            return ok(null);
        });

        // community and ratings share comments, replies (dialogs) and likes
        on("POST " + A + "communityTopic", r -> ok(post("topic", r.b(), me(r))));
        on("DELETE " + A + "deleteCommunityTopic/*", r -> {
            JsonObject t = get("topic", r.p.get(0));
            if (t == null || !s(t, "createUserId").equals(me(r).id)) return fail(404, "话题不存在");
            posts.remove(r.p.get(0));
            return ok(null);
        });
        on("PUT " + A + "updateCommunityTopic/*/*", r -> {
            me(r);
            JsonObject t = get("topic", r.p.get(0));
            if (t == null || !r.p.get(1).matches("fine|top")) return fail(404, "话题不存在");
            t.addProperty(r.p.get(1), !t.has(r.p.get(1)) || !t.get(r.p.get(1)).getAsBoolean());
            return ok(null);
        });
        on("POST " + S + "createComment", r -> {
            JsonObject b = r.b();
            if (!b.has("name")) b.addProperty("name", "community");
            return ok(post("comment", b, who(r, b)));
        });
        on("POST " + S + "createDialog", r -> {
            JsonObject b = r.b();
            if (get("comment", s(b, "commentId")) == null) return fail(404, "评论不存在");
            return ok(post("dialog", b, who(r, b)));
        });
        on("POST " + S + "emojiCommentOrDialog", r -> {
            JsonObject b = r.b();
            Set<String> l = likes.computeIfAbsent(s(b, "eventId"), k -> new HashSet<>());
            String id = who(r, b).id;
            if (!l.remove(id)) l.add(id);
            return ok(o("emojiComplete", l.contains(id) ? 1 : 0, "emojiNum", l.size()));
        });
        on("POST " + S + "deleteDialog/*", r -> get("dialog", r.p.get(0)) != null && posts.remove(r.p.get(0)) != null ? ok(null) : fail(404, "回复不存在"));
        on("GET " + S + "getComments/*/*", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonObject c : of("comment"))
                if (r.p.get(0).equals(s(c, "beCommentedId")) && r.q.getOrDefault("name", "book").equals(s(c, "name"))) l.add(0, rated(c, r.p.get(1)));
            return ok(o("list", page(l, r), "paging", paging(l.size(), r)));
        });
        on("GET " + S + "getCommentDialogs/*/*", r -> {
            List<Object> l = new ArrayList<>();
            for (JsonObject d : of("dialog")) if (r.p.get(0).equals(s(d, "commentId"))) l.add(rated(d, r.p.get(1)));
            return ok(o("list", l));
        });
        on("GET " + S + "getReadInfo/*/*", r -> ok(info(r, r.p.get(0))));
        on("GET " + S + "getBookDetails/*", r -> {
            Map<String, Object> m = info(r, r.p.get(0));
            int n = 0, sum = 0;
            for (JsonObject c : of("comment"))
                if (r.p.get(0).equals(s(c, "beCommentedId")) && "book".equals(s(c, "name"))) { n++; sum += c.has("score") ? c.get("score").getAsInt() : 0; }
            m.putAll(o("commentNum", n, "score", n == 0 ? 0 : (double) sum / n));
            return ok(m);
        });
        on("GET " + S + "getBookDetailsAction/*", r -> {
            U u = me(r);
            JsonObject c = null;
            for (JsonObject x : of("collect")) if (r.p.get(0).equals(s(x, "bookInfoId")) && u.id.equals(s(x, "createUserId"))) c = x;
            JsonObject e = u.shelf.get(r.p.get(0));
            return ok(o("collectBookId", c == null ? "" : s(c, "id"), "collected", c != null, "bookshelf", e != null && e.get("status").getAsInt() == 1));
        });
        on("POST " + S + "collectBook", r -> {
            JsonObject b = r.b();
            return ok(post("collect", b, who(r, b)));
        });
        on("DELETE " + S + "deleteBookCollections/*", r -> get("collect", r.p.get(0)) != null && posts.remove(r.p.get(0)) != null ? ok(null) : fail(404, "收藏不存在"));

        // sharing a selection: the answer is the address of the shared page, which the reader shows as a QR code
        on("POST /sxreader/eink/shareArticle", r -> "http://" + r.host + "/sxreader/eink/article/" + post("share", r.b(), users.get(s(r.b(), "userId"))));
        on("GET /sxreader/eink/article/*", r -> {
            JsonObject a = get("share", r.p.get(0));
            if (a == null) throw new Halt(404, "分享不存在");
            return ("<html><head><meta charset=\"utf-8\"><title>" + esc(s(a, "bookName")) + "</title></head><body><h3>" + esc(s(a, "bookName"))
                    + "</h3><p>" + esc(s(a, "author")) + "</p><blockquote>" + esc(s(a, "content")) + "</blockquote></body></html>").getBytes(UTF_8);
        });

        // uploads, behaviour logs and files
        H upload = r -> {
            U u = users.get(r.p.get(0));
            if (u == null) throw new Halt(401, "请重新登录");
            List<Object> l = new ArrayList<>();
            for (Object[] f : multipart(r)) {
                JsonObject rec = new JsonObject();
                rec.addProperty("table", r.p.size() > 1 ? r.p.get(1) : "");
                String id = post("file", rec, u), path = "uploads/" + id + "/" + f[0];
                rec.addProperty("href", r.url(path));
                files.put(path, (byte[]) f[1]);
                l.add(o("rel", id, "href", r.url(path), "templated", "false"));
            }
            return l;
        };
        on("POST /rest/upload/values/*", upload);
        on("POST /rest/upload/values/*/*", upload);
        on("POST /rest/logFile", r -> {
            List<Object> l = new ArrayList<>();
            for (Object[] f : multipart(r)) {
                JsonObject rec = new JsonObject();
                String path = "logs/" + post("log", rec, null) + "_" + f[0];
                rec.addProperty("href", r.url(path));
                files.put(path, (byte[]) f[1]);
                l.add(r.url(path));
            }
            return ok(l);
        });
        on("GET /files/**", r -> {
            String f = r.p.get(0), id = f.substring(f.lastIndexOf('/') + 1, f.contains(".") ? f.lastIndexOf('.') : f.length());
            if (files.containsKey(f)) return files.get(f);
            JsonObject book = find("books", "bookInfoId", id), ch = null;
            for (JsonObject a : all("audio")) for (JsonObject c : all(a.getAsJsonArray("chapters"))) if (s(c, "contentId").equals(id)) ch = c;
            if (f.equals("books/" + id + ".epub") && book != null) return epub(book);
            if (f.equals("audio/" + id + ".wav") && ch != null) return wav(ch.get("seconds").getAsInt());
            if (f.endsWith(".png")) return png(f);
            throw new Halt(404, "文件不存在");
        });
    }

    // ---- state helpers

    private static U me(R r) {
        if (r.u == null) throw new Halt(401, "请重新登录");
        return r.u;
    }

    private static U who(R r, JsonObject b) {
        if (r.u == null) r.u = users.get(s(b, "createUserId") != null ? s(b, "createUserId") : s(b, "userId"));
        return me(r);
    }

    private static U byPhone(String phone) {
        for (U u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private static boolean codeOk(String phone, String code) {
        String[] c = sms.get(phone);
        return c != null && c[0].equals(code);
    }

    private static String name(U u) {
        return "同学" + u.phone.substring(u.phone.length() - 4);
    }

    private static String school(String key) {
        return s(cat.getAsJsonObject("school"), key);
    }

    private static Map<String, Object> event(U u) {
        return o("avatarUrl", u.avatar, "currentDate", System.currentTimeMillis(), "enterTime", now(), "firstLanding", u.logins <= 1,
                "fullname", name(u), "gender", 0, "groupId", school("groupId"), "groups", Arrays.asList(o("groupId", school("groupId"),
                        "groupName", school("groupName"))), "isValid", 1, "schoolId", school("schoolId"), "schoolLogoUrl", "",
                "schoolName", school("schoolName"), "subject", "", "token", u.token, "userId", u.id, "userManagement", 0,
                "username", u.phone, "webAuthorities", Arrays.asList(u.role), "xd", 1);
    }

    private static Map<String, Object> person(U u) {
        return u == null ? o() : o("id", u.id, "name", name(u), "fullName", name(u), "url", u.avatar, "avatarUrl", u.avatar,
                "schoolName", school("schoolName"), "className", school("groupName"));
    }

    private static int xp(U u) {
        long secs = 0;
        for (long[] d : u.reading) secs += d[1];
        return (int) (secs / 60) + 5 * (ann(u, "bookNote").size() + ann(u, "bookDigest").size() + ann(u, "bookMark").size());
    }

    private static int readers(String bookId) {
        int n = 0;
        for (U u : users.values()) if (u.shelf.containsKey(bookId) && u.shelf.get(bookId).get("status").getAsInt() == 1) n++;
        return n;
    }

    private static Map<String, Object> info(R r, String id) {
        JsonObject b = find("books", "bookInfoId", id);
        if (b == null) throw new Halt(404, "图书不存在");
        return o("bookInfoId", id, "bookName", s(b, "bookName"), "author", s(b, "author"), "publisher", s(b, "publisher"),
                "contentAbstract", s(b, "contentAbstract"), "coverUrl", r.url("covers/" + id + ".png"),
                "partEbookUrl", r.url("books/" + id + ".epub"), "ebookUrl", r.url("books/" + id + ".epub"), "type", 1, "einkType", 1);
    }

    private static JsonObject shelve(R r, U u, String id, int status, int orderNo) {
        JsonObject a = find("audio", "audioListenId", id), e = u.shelf.get(id);
        Map<String, Object> m = a == null ? info(r, id) : o("bookName", s(a, "bookName"), "author", s(a, "author"),
                "coverUrl", r.url("covers/" + id + ".png"), "originBookId", s(a, "bookId"), "type", 6);
        if (e == null) {
            e = new JsonObject();
            e.addProperty("myBookId", "m" + ++ids);
            e.addProperty("originBookId", "");
            u.shelf.put(id, e);
        }
        for (String k : new String[]{"bookName", "author", "publisher", "contentAbstract", "coverUrl", "originBookId"})
            if (m.get(k) != null) e.addProperty(k, (String) m.get(k));
        e.addProperty("bookUrl", (String) m.getOrDefault("partEbookUrl", ""));
        e.addProperty("type", (Integer) m.get("type"));
        e.addProperty("createUserId", u.id);
        e.addProperty("basicBookId", id);
        e.addProperty("orderNo", orderNo);
        e.addProperty("status", status);
        e.addProperty("usn", next(u, "myBook"));
        return e;
    }

    private static Map<String, JsonObject> ann(U u, String kind) {
        return u.ann.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    private static int next(U u, String kind) {
        return u.usn.merge(kind, 1, Integer::sum);
    }

    private static int usn(U u, String kind) {
        return u.usn.getOrDefault(kind, 0);
    }

    private static Map<String, Object> usns(U u) {
        int max = 0;
        for (int n : u.usn.values()) max = Math.max(max, n);
        return o("userId", u.id, "myBookUsn", usn(u, "myBook"), "bookReadProgressUsn", usn(u, "bookReadProgress"), "bookNoteUsn", usn(u, "bookNote"),
                "bookMarkUsn", usn(u, "bookMark"), "bookDigestUsn", usn(u, "bookDigest"), "pdfReadProgressUsn", usn(u, "pdfReadProgress"), "userUsn", max);
    }

    private static List<JsonObject> since(Collection<JsonObject> c, int usn) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject j : c) if (j.get("usn").getAsInt() > usn) l.add(j);
        return l;
    }

    private static List<JsonObject> ofBook(U u, String kind, String bookId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject j : ann(u, kind).values()) if (bookId.equals(s(j, "bookId")) || bookId.equals(s(j, "bookInfoId"))) l.add(j);
        return l;
    }

    private static JsonObject task() {
        return cat.getAsJsonObject("task");
    }

    private static void step(U u, int progress) {
        u.progress = progress;
        u.pop = true;
    }

    private static Map<String, Object> tip(R r, U u, String message) {
        JsonObject steps = task().getAsJsonObject("steps");
        int k = u.progress, rank = 1, works = 0;
        while (!steps.has(String.valueOf(k))) k--;
        for (U x : users.values()) if (x.progress > u.progress) rank++;
        for (JsonObject w : of("work")) if (s(task(), "taskId").equals(s(w, "taskId"))) works++;
        String content = s(steps, String.valueOf(k));
        return o("bookInfoId", u.taskBook, "bookType", bookType(u), "content", content, "discussTaskNum", works, "endTime", s(task(), "endTime"),
                "ifChoose", false, "message", message == null ? content : message, "fairyName", u.fairy, "pop", u.pop, "progressNo", u.progress,
                "rankNo", rank, "taskId", s(task(), "taskId"), "medalImage", r.url("medals/" + s(task(), "taskId") + ".png"),
                "medalBackImage", r.url("medals/" + s(task(), "taskId") + "_back.png"));
    }

    private static int bookType(U u) {
        JsonObject b = find("books", "bookInfoId", u.taskBook);
        return b != null && b.has("bookType") ? b.get("bookType").getAsInt() : 0;
    }

    private static String post(String kind, JsonObject b, U u) {
        String id = kind.charAt(0) + String.valueOf(++ids);
        b.addProperty("id", id);
        b.addProperty("kind", kind);
        b.addProperty("createTime", now());
        if (u != null) b.addProperty("createUserId", u.id);
        posts.put(id, b);
        return id;
    }

    private static JsonObject get(String kind, String id) {
        JsonObject p = posts.get(id);
        return p != null && kind.equals(s(p, "kind")) ? p : null;
    }

    private static List<JsonObject> of(String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : posts.values()) if (kind.equals(s(p, "kind"))) l.add(p);
        return l;
    }

    private static Map<String, Object> rated(JsonObject c, String viewer) {
        String id = s(c, "id");
        Set<String> l = likes.getOrDefault(id, new HashSet<>());
        int replies = 0;
        for (JsonObject d : of("dialog")) if (id.equals(s(d, "commentId"))) replies++;
        Map<String, Object> m = o();
        for (String k : c.keySet()) m.put(k, c.get(k));
        U author = users.get(s(c, "createUserId")), to = users.get(s(c, "dialogUserId"));
        m.putAll(o("user", person(author), "createUserName", author == null ? "" : name(author), "dialogUserName", to == null ? "" : name(to),
                "statisticalEvent", o("emojiComplete", l.contains(viewer) ? 1 : 0, "emojiNum", l.size(), "commentNum", replies)));
        return m;
    }

    private static Map<String, Object> work(R r, JsonObject w) {
        List<Object> att = new ArrayList<>();
        for (JsonElement id : w.has("attachIds") ? w.getAsJsonArray("attachIds") : new JsonArray())
            if (get("file", id.getAsString()) != null) att.add(o("id", id.getAsString(), "url", s(posts.get(id.getAsString()), "href")));
        return o("id", s(w, "id"), "dynamicTitle", s(w, "dynamicTitle"), "dynamicContent", s(w, "dynamicContent"), "updateTime", s(w, "createTime"),
                "attachments", att, "user", person(users.get(s(w, "createUserId"))));
    }

    // ---- generic helpers

    private static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return o("code", 200, "message", "SUCCESS", "data", data);
    }

    private static Map<String, Object> fail(int code, String message) {
        return o("code", code, "message", message);
    }

    private static String s(JsonObject j, String key) {
        JsonElement e = j == null ? null : j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<JsonObject> all(String key) {
        return all(cat.getAsJsonArray(key));
    }

    private static List<JsonObject> all(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject find(String key, String field, String id) {
        for (JsonObject j : all(key)) if (s(j, field).equals(id)) return j;
        return null;
    }

    private static <T> List<T> page(List<T> l, R r) {
        long size = r.q.containsKey("pageSize") ? r.qi("pageSize") : l.size(), from = Math.max(0, (Math.max(1, r.qi("indexPage")) - 1) * size);
        return l.subList((int) Math.min(from, l.size()), (int) Math.min(from + size, l.size()));
    }

    private static Map<String, Object> paging(int total, R r) {
        int index = Math.max(1, r.qi("indexPage")), size = r.q.containsKey("pageSize") ? Math.max(1, r.qi("pageSize")) : Math.max(1, total);
        List<Integer> pages = new ArrayList<>();
        for (int i = 1; i <= ((long) total + size - 1) / size; i++) pages.add(i);
        return o("indexPage", index, "isFirstPage", index == 1, "isLastPage", (long) index * size >= total, "total", total, "pageNums", pages);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
    }

    private static long time(String t) {
        try {
            return t == null ? 0 : t.matches("\\d+") ? Long.parseLong(t) : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static List<Object[]> multipart(R r) {
        String all = new String(r.raw, ISO_8859_1), boundary = "--" + r.type.substring(r.type.indexOf("boundary=") + 9).replace("\"", "");
        List<Object[]> l = new ArrayList<>();
        for (String part : all.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String name = new String(m.group(1).getBytes(ISO_8859_1), UTF_8).replaceAll("[/\\\\]", "_");
            l.add(new Object[]{name, part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1)});
        }
        return l;
    }

    // ---- generated files: an EPUB per catalogue book, a tone per audio chapter, a plain colour per image

    private static byte[] epub(JsonObject b) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        String id = s(b, "bookInfoId"), title = esc(s(b, "bookName")), head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        String xhtml = head + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>";
        StringBuilder man = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder(), ncx = new StringBuilder();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            byte[] mime = "application/epub+zip".getBytes(ISO_8859_1);
            ZipEntry e = new ZipEntry("mimetype");
            CRC32 crc = new CRC32();
            crc.update(mime);
            e.setMethod(ZipEntry.STORED);
            e.setSize(mime.length);
            e.setCrc(crc.getValue());
            z.putNextEntry(e);
            z.write(mime);
            put(z, "META-INF/container.xml", head + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            JsonArray chapters = b.getAsJsonArray("chapters");
            for (int i = 1; i <= chapters.size(); i++) {
                String t = esc(chapters.get(i - 1).getAsJsonArray().get(0).getAsString()), c = "c" + i + ".xhtml";
                put(z, "OEBPS/" + c, xhtml + t + "</title></head><body><h2>" + t + "</h2><p>"
                        + esc(chapters.get(i - 1).getAsJsonArray().get(1).getAsString()) + "</p></body></html>");
                man.append("<item id=\"c").append(i).append("\" href=\"").append(c).append("\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<li><a href=\"").append(c).append("\">").append(t).append("</a></li>");
                ncx.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>").append(t)
                        .append("</text></navLabel><content src=\"").append(c).append("\"/></navPoint>");
            }
            put(z, "OEBPS/nav.xhtml", xhtml + "目录</title></head><body><nav epub:type=\"toc\"><ol>" + nav + "</ol></nav></body></html>");
            put(z, "OEBPS/toc.ncx", head + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\""
                    + id + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>" + ncx + "</navMap></ncx>");
            put(z, "OEBPS/content.opf", head + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + id + "</dc:identifier><dc:title>" + title
                    + "</dc:title><dc:creator>" + esc(s(b, "author")) + "</dc:creator><dc:language>zh</dc:language></metadata><manifest>"
                    + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + man + "</manifest><spine toc=\"ncx\">" + spine
                    + "</spine></package>");
        }
        return bo.toByteArray();
    }

    private static void put(ZipOutputStream z, String name, String text) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes(UTF_8));
    }

    private static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 40 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
        return b.array();
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, name.hashCode() & 0x7f7f7f | 0x404040);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }
}
