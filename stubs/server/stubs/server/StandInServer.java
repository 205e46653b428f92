/*
 * Stand-in for the app's servers, which cannot be reached: the API host (switches, operations,
 * calendar base info, weather, fortune), tools.example (server time), update-server.example
 * (update check and the APK), msg.feedback-api.example (feedback), analytics.example
 * (statistics) and user.example (token refresh). One local HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1; the app reaches it when the system property
 * calendar.server names it (app.http.ServerRedirectInterceptor keeps the host it meant in the
 * X-Original-Host header). Answers are built from the request, the data files in stubs/data (read
 * on each request, so edits apply at once) and what earlier requests stored; nothing is persisted.
 * Every /api answer is the envelope {"code":0,"msg":"","data":{...}}; refused requests get a
 * non-zero code. No library beyond the JDK: runs as `java stubs/server/stubs/server/StandInServer.java [port]`.
 */
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StandInServer {

    /** Feedback lists come in pages of this size. */
    public static final int PAGE_SIZE = 10;
    /** A signed request whose timestamp is further than this from the server clock gets code 1000. */
    public static final long TIME_TOLERANCE_SECONDS = 300;

    static final java.util.Set<String> API_PATHS = java.util.Set.of("/api/tools/time", "/api/config/switches",
            "/api/apk/check-upgrade", "/api/operations/all", "/api/calender/baseinfo", "/api/weather/forecast",
            "/api/fortune/tell", "/api/comment/list", "/api/comment/mine", "/api/comment/create", "/api/comment/images",
            "/api/device/register", "/api/event/report", "/api/v2/token/refresh");

    private final HttpServer http;
    private final File dataDir;
    private final String base;
    /** Seconds the server clock runs ahead of the machine clock (may be set while running). */
    public volatile long clockOffsetSeconds = Long.getLong("server.clockOffset", 0L);
    /** The paths of the requests answered so far, in order (what its log prints). */
    public final List<String> answered = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The query and form fields of the last request for each path. */
    public final Map<String, Map<String, String>> lastForms = new java.util.concurrent.ConcurrentHashMap<>();

    // state: feedback, uploaded images, devices, events, tokens
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private int nextId = 1;

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "stand-in");
            t.setDaemon(true); // never keeps a test or app run alive
            return t;
        }));
        for (Object c : list(loadJson("feedback.json").get("comments"))) {
            Map<String, Object> comment = map(c);
            comment.put("id", String.valueOf(nextId++));
            comment.put("created_at", now() - ((Number) comment.remove("age_seconds")).longValue());
            if (comment.get("reply") != null) {
                Map<String, Object> reply = map(comment.get("reply"));
                reply.put("created_at", now() - ((Number) reply.remove("age_seconds")).longValue());
            }
            comments.add(0, comment);
        }
    }

    public static StandInServer start(int port) {
        return start(port, new File(System.getProperty("server.data", "stubs/data")));
    }

    public static StandInServer start(int port, File dataDir) {
        try {
            StandInServer server = new StandInServer(port, dataDir);
            server.http.start();
            System.out.println("stand-in server on " + server.base + ", data " + server.dataDir.getAbsolutePath());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** What the app sets as calendar.server to reach this server. */
    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 18080);
        start(port);
    }

    // ---------------------------------------------------------------- request handling

    /** A request as the routes see it. */
    static final class Req {
        String method, path, host, contentType;
        Headers headers;
        byte[] body;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();

        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v;
        }
    }

    /** A refusal: becomes {"code":code,"msg":msg,"data":{}}. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.headers = ex.getRequestHeaders();
            String original = ex.getRequestHeaders().getFirst("X-Original-Host");
            r.host = original != null ? original : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            r.contentType = r.header("Content-Type");
            r.body = ex.getRequestBody().readAllBytes();
            parsePairs(ex.getRequestURI().getRawQuery(), r.query);
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(new String(r.body, StandardCharsets.UTF_8), r.form);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        String note;
        try {
            if (r.path.startsWith("/api/")) {
                if (!API_PATHS.contains(r.path)) {
                    status = 404;
                    throw new Refused(404, "no such endpoint");
                }
                checkSign(r);
                Map<String, Object> data = api(r);
                out = Json.write(Json.obj("code", 0, "msg", "", "data", data)).getBytes(StandardCharsets.UTF_8);
                note = "code=0";
            } else {
                Object[] file = file(r);
                if (file == null) {
                    status = 404;
                    type = "text/plain";
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = (String) file[0];
                    out = (byte[]) file[1];
                }
                note = status + " " + out.length + " bytes";
            }
        } catch (Refused e) {
            out = Json.write(Json.obj("code", e.code, "msg", e.getMessage(), "data", Json.obj()))
                    .getBytes(StandardCharsets.UTF_8);
            note = "code=" + e.code + " " + e.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            note = "500 " + e;
        }
        Map<String, String> sent = new LinkedHashMap<>(r.query);
        sent.putAll(r.form);
        lastForms.put(r.path, sent);
        Map<String, String> shown = new LinkedHashMap<>(sent);
        shown.replaceAll((k, v) -> v.length() > 40 ? v.substring(0, 40) + "…" : v);
        answered.add(r.path);
        System.out.println("[stand-in] " + r.method + " " + r.host + r.path + " " + shown
                + (r.header("cid").isEmpty() ? "" : " cid=" + r.header("cid")) + " -> " + note);
        send(ex, status, type, out);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The data of each /api endpoint. */
    private Map<String, Object> api(Req r) {
        switch (r.path) {
            case "/api/tools/time":
                return Json.obj("server_time", now());
            case "/api/config/switches":
                return loadJson("switches.json");
            case "/api/apk/check-upgrade":
                return upgrade(r);
            case "/api/operations/all":
                return newerParts(loadJson("operations.json"), r, "tools", "ver_tools", "ads", "ver_adver");
            case "/api/calender/baseinfo":
                return newerParts(loadJson("baseinfo.json"), r, "holiday", "ver_holiday", "solar_term", "ver_solar_term",
                        "fes_common", "ver_fes_common", "fes_extra", "ver_fes_extra", "lunar_info", "ver_lunar_info",
                        "daily_yiji", "ver_daily_yi_ji", "hourly_yiji", "ver_hourly_yi_ji");
            case "/api/weather/forecast":
                return weather(r);
            case "/api/fortune/tell":
                return Fortune.tell(r.param("birthday"), LocalDate.ofEpochDay(Math.floorDiv(now() + zoneOffset(), 86400)));
            case "/api/comment/list":
            case "/api/comment/mine":
                return commentPage(r, r.path.endsWith("mine"));
            case "/api/comment/create":
                return createComment(r);
            case "/api/comment/images":
                return uploadImage(r);
            case "/api/device/register":
                return registerDevice(r);
            case "/api/event/report":
                return reportEvent(r);
            default: // "/api/v2/token/refresh"
                return refreshToken(r);
        }
    }

    /** Non-API files: the APK, generated icons, uploaded images and plain pages. */
    private Object[] file(Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        try {
            if (r.path.startsWith("/apk/")) {
                File apk = new File(dataDir, name);
                return apk.isFile() ? new Object[]{"application/vnd.android.package-archive", Files.readAllBytes(apk.toPath())} : null;
            }
            if (r.path.startsWith("/static/icon/")) {
                // one solid colour per icon name
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
                for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, color.getRGB());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return new Object[]{"image/png", png.toByteArray()};
            }
            if (r.path.startsWith("/static/upload/")) {
                synchronized (this) {
                    byte[] bytes = images.get(name);
                    return bytes == null ? null : new Object[]{"image/jpeg", bytes};
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (name.endsWith(".html")) {
            String title = r.query.getOrDefault("title", name.substring(0, name.length() - 5));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>" + r.host + r.path + "</p></body></html>";
            return new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        }
        return null;
    }

    // ---------------------------------------------------------------- signature and time

    /**
     * The app's SignatureInterceptor: md5 of the sorted "k=v" pairs (URL-encoded form fields, the
     * first value of each query parameter, hash=md5(body) for JSON bodies, nonce, timestamp)
     * joined by "&", then "&key=" and the key of the host (keys.json: host -> key, "*" for any other
     * host; the app's getCommonParams() gives the same). The time request itself is
     * exempt from the clock check, since it is how the app learns the server time.
     */
    private void checkSign(Req r) {
        TreeMap<String, String> keys = new TreeMap<>();
        r.form.forEach((k, v) -> {
            if (!k.isEmpty()) keys.put(enc(k), enc(v));
        });
        if (r.contentType.startsWith("application/json")) {
            keys.put("hash", enc(md5(r.body)));
        }
        r.query.forEach((k, v) -> {
            if (!k.isEmpty() && !v.isEmpty()) keys.put(enc(k), enc(v));
        });
        keys.put("nonce", r.header("nonce"));
        keys.put("timestamp", r.header("timestamp"));
        StringBuilder text = new StringBuilder();
        keys.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
        Map<String, Object> hostKeys = loadJson("keys.json");
        Object key = hostKeys.containsKey(r.host) ? hostKeys.get(r.host) : hostKeys.get("*");
        text.append("&key=").append(key == null ? "" : key);
        String expected = md5(text.toString().getBytes(StandardCharsets.UTF_8));
        if (!expected.equalsIgnoreCase(r.header("sign"))) {
            throw new Refused(1004, "invalid sign");
        }
        if (!r.path.equals("/api/tools/time")) {
            long timestamp;
            try {
                timestamp = Long.parseLong(r.header("timestamp"));
            } catch (NumberFormatException e) {
                throw new Refused(1000, "time not match");
            }
            if (Math.abs(timestamp - now()) > TIME_TOLERANCE_SECONDS) {
                throw new Refused(1000, "time not match");
            }
        }
    }

    /** The server clock, Unix seconds. */
    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    private long zoneOffset() {
        return ZoneId.systemDefault().getRules().getOffset(java.time.Instant.ofEpochSecond(now())).getTotalSeconds();
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> upgrade(Req r) {
        Map<String, Object> latest = loadJson("update.json");
        if (!String.valueOf(latest.get("product_id")).equals(r.param("product_id"))) {
            throw new Refused(2101, "unknown product");
        }
        File apk = new File(dataDir, String.valueOf(latest.get("apk")));
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(apk.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("missing " + apk, e);
        }
        int installed = parseInt(r.header("version-code"), 0);
        int newest = parseInt(String.valueOf(latest.get("version_code")), 0);
        return Json.obj("open", latest.get("open"), "force_update", latest.get("force_update"),
                "update_flag", newest > installed ? 1 : 0,
                "version_code", String.valueOf(newest), "version_name", latest.get("version_name"),
                "content", latest.get("content"), "size", bytes.length, "md5", md5(bytes),
                "url", "http://" + r.host + "/apk/" + apk.getName());
    }

    /** The parts of a versioned data file whose version is newer than the one the app sent. */
    private static Map<String, Object> newerParts(Map<String, Object> all, Req r, String... partAndParam) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < partAndParam.length; i += 2) {
            Map<String, Object> part = map(all.get(partAndParam[i]));
            String sent = r.param(partAndParam[i + 1]);
            if (part != null && compareVersions(String.valueOf(part.get("version")), sent == null ? "" : sent) > 0) {
                data.put(partAndParam[i], part);
            }
        }
        return data;
    }

    /** Dotted versions compared part by part as numbers; "" is older than any version. */
    static int compareVersions(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? parseInt(x[i], 0) : -1, i < y.length ? parseInt(y[i], 0) : -1);
            if (c != 0) return c;
        }
        return 0;
    }

    /** The forecast of the place named (district, city, province), else of the nearest place. */
    private Map<String, Object> weather(Req r) {
        List<Object> places = list(loadJson("weather.json").get("places"));
        Map<String, Object> found = null;
        for (String field : new String[]{"district", "municipality", "province"}) {
            String name = r.param(field);
            for (Object p : places) {
                if (found == null && name != null && !name.isEmpty() && name.equals(map(p).get("name"))) found = map(p);
            }
        }
        double lat = parseDouble(r.param("lat")), lon = parseDouble(r.param("lon"));
        if (found == null && !Double.isNaN(lat) && !Double.isNaN(lon)) {
            double best = Double.MAX_VALUE;
            for (Object p : places) {
                double dLat = ((Number) map(p).get("lat")).doubleValue() - lat, dLon = ((Number) map(p).get("lon")).doubleValue() - lon;
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    found = map(p);
                }
            }
        }
        if (found == null) {
            throw new Refused(2001, "unknown place");
        }
        // the place's days repeat; today's entry is picked by the day number
        List<Object> days = list(found.get("days"));
        long today = Math.floorDiv(now() + zoneOffset(), 86400);
        Map<String, Object> day = new LinkedHashMap<>(map(days.get((int) (today % days.size()))));
        day.put("time", now());
        return Json.obj("city", Json.obj("name", found.get("name")), "weather", day,
                "url", base + "/pages/weather.html?title=" + enc(String.valueOf(found.get("name"))));
    }

    private synchronized Map<String, Object> commentPage(Req r, boolean mine) {
        int page = parseInt(r.param("page"), 0);
        if (page < 1) {
            throw new Refused(4002, "bad page");
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (!mine || r.header("cid").equals(c.get("cid"))) chosen.add(c);
        }
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(chosen.size(), page * PAGE_SIZE); i++) {
            Map<String, Object> c = new LinkedHashMap<>(chosen.get(i));
            c.remove("cid");
            out.add(c);
        }
        return Json.obj("comments", out);
    }

    private synchronized Map<String, Object> createComment(Req r) {
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.codePointCount(0, content.length()) < 5 || content.codePointCount(0, content.length()) > 500) {
            throw new Refused(4001, "content must have 5 to 500 characters");
        }
        List<Object> pictures = new ArrayList<>();
        String ids = r.param("images") == null ? "" : r.param("images");
        for (String id : ids.split(",")) {
            if (id.isEmpty()) continue;
            if (!images.containsKey(id)) throw new Refused(4003, "unknown image " + id);
            pictures.add(Json.obj("thumbnail", base + "/static/upload/" + id, "url", base + "/static/upload/" + id));
        }
        String cid = r.header("cid");
        Map<String, Object> comment = Json.obj("id", String.valueOf(nextId++), "cid", cid,
                "nickname", "用户" + (cid.length() > 4 ? cid.substring(cid.length() - 4) : cid),
                "content", content, "images", pictures, "reply", null, "follow_locations", "", "created_at", now());
        comments.add(0, comment);
        Map<String, Object> shown = new LinkedHashMap<>(comment);
        shown.remove("cid");
        return Json.obj("comment", shown);
    }

    /** Stores the multipart part named "image" and gives it an id. */
    private synchronized Map<String, Object> uploadImage(Req r) {
        byte[] image = multipartPart(r, "image");
        if (image == null || image.length == 0) {
            throw new Refused(4004, "no image");
        }
        String id = "img" + (nextId++);
        images.put(id, image);
        return Json.obj("id", id, "cloud_path", base + "/static/upload/" + id);
    }

    private synchronized Map<String, Object> registerDevice(Req r) {
        String cid = r.param("cid") == null ? "" : r.param("cid"), imei = r.param("imei") == null ? "" : r.param("imei");
        if (cid.isEmpty() && imei.isEmpty()) {
            throw new Refused(5001, "cid or imei required");
        }
        String key = cid + "|" + imei;
        boolean isNew = !devices.containsKey(key);
        if (isNew) devices.put(key, "dev" + (nextId++));
        return Json.obj("device_id", devices.get(key), "is_new", isNew ? 1 : 0);
    }

    private synchronized Map<String, Object> reportEvent(Req r) {
        String device = r.param("device_id");
        if (device == null || !devices.containsValue(device)) {
            throw new Refused(5002, "unknown device");
        }
        if (r.param("event") == null || r.param("event").isEmpty()) {
            throw new Refused(5003, "event required");
        }
        events.add(new LinkedHashMap<>(r.form));
        int count = 0;
        for (Map<String, Object> e : events) if (device.equals(e.get("device_id"))) count++;
        return Json.obj("status", count);
    }

    private synchronized Map<String, Object> refreshToken(Req r) {
        String[] auth = r.header("Authorization").trim().split(" ");
        if (auth.length != 2 || auth[1].isEmpty()) {
            throw new Refused(4010, "authorization required");
        }
        return Json.obj("access_token", "tok" + (nextId++) + "-" + md5(auth[1].getBytes(StandardCharsets.UTF_8)).substring(0, 8),
                "token_type", auth[0], "expires_in", 7200, "refresh_expires_in", 30 * 86400);
    }

    /** Deterministic fortune from the birthday and the day. */
    static final class Fortune {
        static final String[] COLORS = {"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色", "金色"};
        static final String[] ITEMS = {"手表", "书签", "围巾", "钥匙扣", "玉佩", "钢笔", "茶杯", "雨伞"};
        static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        static final String[] LEVELS = {"小凶", "平", "小吉", "中吉", "大吉"};
        static final String[] SUMMARY = {
                "诸事宜缓，稳中求进，少做决定多听意见。", "心态平和，按部就班即可有所收获。",
                "贵人相助，沟通顺畅，适合推进计划。", "精力充沛，把握机会，事半功倍。", "运势极佳，大胆尝试，好事接连而来。"};
        static final String[] ASTRO = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
                "处女座", "天秤座", "天蝎座", "射手座"};
        static final int[] ASTRO_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

        static Map<String, Object> tell(String birthday, LocalDate today) {
            LocalDate birth;
            try {
                birth = LocalDate.parse(birthday == null ? "" : birthday.trim());
            } catch (DateTimeParseException e) {
                throw new Refused(3001, "birthday must be yyyy-MM-dd");
            }
            if (birth.isAfter(today)) {
                throw new Refused(3002, "birthday is in the future");
            }
            List<Object> days = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                LocalDate d = today.plusDays(i);
                days.add(Json.obj("score", score(birth, d, 0), "day", start(d)));
            }
            return Json.obj("today", day(birth, today), "tomorrow", day(birth, today.plusDays(1)), "days", days);
        }

        static Map<String, Object> day(LocalDate birth, LocalDate d) {
            int score = score(birth, d, 0);
            int level = Math.min(4, Math.max(0, (score - 40) / 12));
            int m = birth.getMonthValue() - 1;
            String astro = ASTRO[birth.getDayOfMonth() >= ASTRO_START[m] ? (m + 1) % 12 : m];
            return Json.obj("presummary", astro + "：" + SUMMARY[level], "career", score(birth, d, 1),
                    "health", score(birth, d, 2), "love", score(birth, d, 3), "money", score(birth, d, 4),
                    "astro", astro, "color", COLORS[pick(birth, d, 5, COLORS.length)],
                    "number", String.valueOf(1 + pick(birth, d, 6, 9)), "lucky_item", ITEMS[pick(birth, d, 7, ITEMS.length)],
                    "lucky_week_day", WEEK[pick(birth, d, 8, 7)], "lucky_level", LEVELS[level], "score", score, "day", start(d));
        }

        /** 40..99, fixed for one birthday, day and aspect. */
        static int score(LocalDate birth, LocalDate d, int aspect) {
            return 40 + pick(birth, d, aspect, 60);
        }

        static int pick(LocalDate birth, LocalDate d, int aspect, int n) {
            long h = birth.toEpochDay() * 1_000_003L + d.toEpochDay() * 7919L + aspect * 104_729L;
            h ^= (h >>> 17);
            h *= 0x9E3779B97F4A7C15L;
            return (int) Math.floorMod(h >>> 20, (long) n);
        }

        static long start(LocalDate d) {
            return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        }
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> loadJson(String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
            // "{server}" in a data file is this server's own address (icons, images, pages)
            return map(Json.parse(text.replace("{server}", base)));
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    /** The bytes of the multipart part with that name, or null. */
    private static byte[] multipartPart(Req r, String name) {
        int at = r.contentType.indexOf("boundary=");
        if (!r.contentType.startsWith("multipart/") || at < 0) return null;
        byte[] boundary = ("--" + r.contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.body, StandardCharsets.ISO_8859_1); // one char per byte
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    /** Just enough JSON: objects become LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            if (j.skip() < text.length()) throw new IllegalArgumentException("JSON: text after the value at " + j.i);
            return v;
        }

        static Map<String, Object> obj(Object... kv) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
            return m;
        }

        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        private char next() {
            if (skip() >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
            return s.charAt(i++);
        }

        private Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                char close = c == '{' ? '}' : ']';
                if (skip() < s.length() && s.charAt(i) == close) {
                    i++;
                } else {
                    do {
                        if (close == '}') {
                            if (next() != '"') throw new IllegalArgumentException("JSON: key expected at " + i);
                            String key = string();
                            if (next() != ':') throw new IllegalArgumentException("JSON: ':' expected at " + i);
                            m.put(key, value());
                        } else {
                            l.add(value());
                        }
                    } while ((c = next()) == ',' || (c != close && fail()));
                }
                return close == '}' ? m : l;
            }
            if (c == '"') return string();
            i--;
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw new IllegalArgumentException("JSON: value expected at " + i);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private boolean fail() {
            throw new IllegalArgumentException("JSON: ',' expected at " + i);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            return b.toString();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object o : (Collection<?>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v); // numbers, booleans, null
            }
        }
    }
}
