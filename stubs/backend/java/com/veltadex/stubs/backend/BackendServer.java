/*
 * Every request is handled while holding this instance's lock, so handlers read and change the
 * collections, relations and tokens without further locking; the response is written after the
 * lock is released. A request first goes to the picture and upload hosts. Otherwise it goes to the
 * route table entry with the most literal segments that matches the earliest suffix of its path,
 * and when no entry matches, to generic REST over the collection its first segment names. view
 * turns a stored object into a copy decorated for the caller with joined references, counts and
 * per-user flags, computed from relation records.
 */
package com.veltadex.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own backend servers (the api, auth, feed, sub, speech, toutiao, wanted, order,
 * coursera, class, goal, board, bullhorn and iap gateways named in the API clients' base URLs, plus
 * the few absolute URLs the services name, and the seed's picture host), which can't be reached here.
 *
 * <p>One HTTP server on 127.0.0.1. The clients map an original base URL {@code https://HOST/PATH/} to
 * {@code http://127.0.0.1:PORT/HOST/PATH/}: the host is the first path segment; it and the version /
 * gateway segments after it ({@code v1}, {@code svc-feed}, {@code iap}...) are dropped and the rest is
 * routed. Every answer is computed from the data held here (seeded from {@code /backend-seed.json}
 * on the class path) and the request; POST, PUT and DELETE change that data. Bodies are the bare JSON
 * the Retrofit services read (objects and lists, field names as the models' {@code @SerializedName});
 * errors are {@code {"code": ..., "message": ...}} with an HTTP error status. Lists page with
 * offset/limit, page/per_page or the start_key cursor and carry {@code Total-Count} and
 * {@code last_key} headers.
 *
 * <p>Login: {@code mobile/verification} "sends" a code (read it with {@link #verificationCode}),
 * {@code oauth/token} exchanges mobile+code or username+password for a token that later requests carry in
 * {@code Authorization}. Payment: orders are created unpaid and stay so (the payment SDK stand-ins
 * answer unpaid) unless a test calls {@link #markOrderPaid}; only then does the buyer hold the item.
 *
 * <p>Also stands in for the Qiniu upload host ({@code POST /upload.qiniu/KEY} with {@code Authorization: UpToken ..}
 * stores the bytes in memory; {@code GET /upload.qiniu/KEY} or {@code /media/KEY} returns them) and for the
 * update file host ({@code android/Android_Fanta/CHANNEL.json}, from the seed's {@code updates}).
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Set<String> PREFIX = new HashSet<>(Arrays.asList("iap", "android", "api"));
    private static final Set<String> PAGING = new HashSet<>(Arrays.asList("page", "per_page", "offset",
            "limit", "start_key", "client", "platform", "key", "free_key", "order_by", "kw", "current_id",
            "promotion_id", "min_id", "max_id", "source", "rewarder_id", "idfa", "ttl", "id", "keyword", "param1",
            "param2", "param3", "next_page", "page_size", "version", "include", "reverse"));
    private static final Map<String, String> ALIAS = new HashMap<>();
    private static final Map<String, String> REF = new HashMap<>();
    private static final Set<String> HOLDABLE = new HashSet<>(Arrays.asList("columns", "courses", "speeches",
            "albums", "goals"));
    private static final Map<String, String> VERB_FIRST = new HashMap<>();
    private static final String[] CONTENT = {"columns", "courses", "speeches", "albums", "articles", "lessons",
            "lectures", "exercises", "questions", "answers", "posts", "comments", "headlines", "recourses", "goals",
            "talks", "topics", "voices", "accounts", "tags"};

    static {
        String[] v = {"support", "vote", "attitude", "vote", "like", "liking", "likes", "liking", "subscribe", "schedule",
                "remind", "reserve", "recommend", "recommend", "recommend_answer", "recommend", "talk_repost", "forward",
                "supporters", "vote", "study_records", "study", "likings", "liking", "repost", "forward"};
        for (int i = 0; i < v.length; i += 2) {
            VERB_FIRST.put(v[i], v[i + 1]);
        }
    }

    static {
        String[] alias = {"sub", "columns", "subs", "columns", "coursera", "courses", "courseras", "courses",
                "small_class", "classes", "smallclass", "classes", "smallclasses", "classes",
                "exercise_replies", "comments", "exercise_reply", "comments", "lesson_replies", "comments",
                "post_replies", "comments", "article_comments", "comments", "course_replies", "comments",
                "replies", "comments", "txt_replies", "comments", "vreplies", "comments",
                "discussions", "comments", "knowledge_tags", "tags", "respondents", "accounts",
                "peoples", "accounts", "people", "accounts", "users", "accounts", "txt_answer", "answers",
                "headline_voices", "headlines",
                "reply", "comments", "article_reply", "comments", "article_comment", "comments",
                "lesson_comment", "comments", "post_reply", "comments", "answer_replies", "comments",
                "text_answers", "comments", "voice_answers", "comments", "text_answer", "answers",
                "voice_answer", "answers", "class", "columns", "classes", "columns", "column_samples", "articles",
                "column_detail", "column_members", "partners", "column_members", "feed", "activities",
                "forwards", "activities", "flag", "goals", "flags", "goals", "episodes", "speeches",
                "episode", "speeches", "speech_posts", "posts", "speech_tags", "tags", "wtags", "tags",
                "speech_categories", "categories", "album_questions", "questions", "gift_shares", "relations",
                "my_columns", "columns", "voice", "voices", "certificate", "columns", "talents", "accounts",
                "profession_categories", "categories", "question_albums", "albums", "extras", "lessons"};
        for (int i = 0; i < alias.length; i += 2) {
            ALIAS.put(alias[i], alias[i + 1]);
        }
        String[] ref = {"account", "accounts", "respondent", "accounts", "asker", "accounts", "receiver", "accounts",
                "sender", "accounts", "presenter", "accounts", "actor", "accounts", "creator", "accounts",
                "author", "accounts", "user", "accounts", "first_hunter", "accounts", "share_account", "accounts",
                "column", "columns", "sub", "columns", "course", "courses", "coursera", "courses",
                "class", "columns", "speech", "speeches", "album", "albums", "question", "questions",
                "answer", "answers", "article", "articles", "lesson", "lessons", "lecture", "lectures",
                "exercise", "exercises", "headline", "headlines", "post", "posts", "topic", "topics",
                "parent", "comments", "comment", "comments", "tag", "tags", "goal", "goals",
                "recourse", "recourses", "talk", "talks"};
        for (int i = 0; i < ref.length; i += 2) {
            REF.put(ref[i], ref[i + 1]);
        }
    }

    private final Map<String, List<JsonObject>> data = new LinkedHashMap<>();
    private final Map<String, JsonElement> boards = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> unusedSends = new HashMap<>();
    private final Map<String, Integer> wrongCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private long clock = System.currentTimeMillis();
    private int codeCounter = 0;

    public BackendServer() {
        this("/backend-seed.json");
    }

    /** Loads the seed from a class-path resource. */
    public BackendServer(String seedResource) {
        InputStream in = BackendServer.class.getResourceAsStream(seedResource);
        if (in == null) {
            throw new IllegalStateException("seed not on class path: " + seedResource);
        }
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getKey().equals("boards")) {
                for (Map.Entry<String, JsonElement> b : e.getValue().getAsJsonObject().entrySet()) {
                    boards.put(b.getKey(), b.getValue());
                }
            } else if (e.getValue().isJsonArray()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list.add(item.getAsJsonObject());
                }
                data.put(e.getKey(), list);
            }
        }
        for (String k : Arrays.asList("relations", "orders", "comments", "activities", "answers", "posts",
                "questions", "user_coupons", "notices", "qualifications", "reports", "codes", "short_urls")) {
            data.computeIfAbsent(k, x -> new ArrayList<>());
        }
        routes();
        moreRoutes();
    }

    // ---------------------------------------------------------------- lifecycle and test hooks

    /** Starts on the given port (0 = a free one) and returns this server. */
    public synchronized BackendServer start(int port) {
        if (server != null) {
            return this;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** E.g. {@code http://127.0.0.1:8765}, the value for the app's {@code fanta.backend} property. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The last verification code "sent" to this mobile number, or null. */
    public synchronized String verificationCode(String mobile) {
        return codes.get(mobile);
    }

    /** Issues a token for an account, as a login would. */
    public synchronized String tokenFor(int accountId) {
        String token = "tk-" + accountId + "-" + (++codeCounter) + "-" + Long.toHexString(clock++);
        tokens.put(token, accountId);
        return token;
    }

    /** Marks an order paid (only a test does this); the buyer then holds the ordered item. */
    public synchronized boolean markOrderPaid(String orderId) {
        JsonObject order = find("orders", orderId);
        if (order == null) {
            return false;
        }
        settle(order);
        return true;
    }

    /** A copy of the stored objects of a collection (accounts, columns, orders, relations...). */
    public synchronized List<JsonObject> all(String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : data.getOrDefault(collection, Collections.emptyList())) {
            out.add(o.deepCopy());
        }
        return out;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in at " + s.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    static final class ApiException extends RuntimeException {
        final int status;
        final String code;

        ApiException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class Res {
        int status = 200;
        JsonElement body;
        String text;
        byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    final class Req {
        String method;
        String host;
        List<String> segs;
        final Map<String, String> vars = new HashMap<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0];
        String auth;
        final Res res = new Res();

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        Integer qi(String name) {
            String v = q(name);
            try {
                return v == null || v.isEmpty() ? null : Integer.valueOf(v);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        String v(String name) {
            return vars.get(name);
        }

        String b(String name) {
            return str(body.get(name));
        }

        Integer me() {
            if (auth == null) {
                return null;
            }
            String[] parts = auth.trim().split("\\s+");
            Integer id = tokens.get(parts[parts.length - 1]);
            return id != null && find("accounts", String.valueOf(id)) != null ? id : null;
        }

        int need() {
            Integer me = me();
            if (me == null) {
                throw new ApiException(401, "unauthorized", "login required");
            }
            return me;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }
    }

    private Handler routeOf(String method, String pattern) {
        for (Route route : routes) {
            if (route.method.equals(method) && String.join("/", route.parts).equals(pattern)) {
                return route.handler;
            }
        }
        throw new IllegalStateException("no route " + pattern);
    }

    private void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        synchronized (this) {
            Req r = new Req();
            try {
                r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
                r.auth = ex.getRequestHeaders().getFirst("Authorization");
                parseQuery(ex.getRequestURI().getRawQuery(), r.query);
                byte[] raw = readAll(ex.getRequestBody());
                r.raw = raw;
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (text.startsWith("{") && !ex.getRequestURI().getRawPath().startsWith("/upload.qiniu/")) {
                    r.body = JsonParser.parseString(text).getAsJsonObject();
                } else if (type.contains("x-www-form-urlencoded") && !text.isEmpty()) {
                    Map<String, List<String>> form = new LinkedHashMap<>();
                    parseQuery(text, form);
                    for (Map.Entry<String, List<String>> e : form.entrySet()) {
                        r.body.addProperty(e.getKey(), e.getValue().get(0));
                    }
                }
                List<String> segs = new ArrayList<>();
                for (String s : ex.getRequestURI().getRawPath().split("/")) {
                    if (!s.isEmpty()) {
                        segs.add(URLDecoder.decode(s, "UTF-8"));
                    }
                }
                r.host = segs.isEmpty() ? "" : segs.remove(0);
                // the media host serves uploads, and under audio/ the seed's audio files
                if (!segs.isEmpty() && (r.host.equals("upload.qiniu")
                        || r.host.startsWith("media") && !segs.get(0).equals("audio"))) {
                    segs.add(0, r.host.startsWith("media") ? "media" : r.host);
                }
                while (!segs.isEmpty() && (segs.get(0).matches("v\\d+|svc-.*") || PREFIX.contains(segs.get(0)))
                        && segs.size() > 1) {
                    segs.remove(0);
                }
                r.segs = segs;
                Object out = dispatch(r);
                res = r.res;
                if (out instanceof byte[]) {
                    res.bytes = (byte[]) out;
                } else if (out instanceof String) {
                    res.text = (String) out;
                } else {
                    res.body = out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out);
                }
            } catch (ApiException e) {
                res = new Res();
                res.status = e.status;
                res.body = error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                res = new Res();
                res.status = 500;
                res.body = error("server_error", String.valueOf(e));
            }
        }
        byte[] bytes = res.bytes != null ? res.bytes
                : (res.text != null ? res.text : GSON.toJson(res.body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.bytes != null ? "application/octet-stream"
                : (res.text != null ? "text/plain" : "application/json") + "; charset=utf-8");
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(res.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error_code", code);
        o.addProperty("error", code);
        o.addProperty("message", message);
        o.addProperty("text", message);
        o.addProperty("error_msg", message);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, List<String>> into) throws IOException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private Object dispatch(Req r) {
        if (r.host.equals("img.example") && r.method.equals("GET")) {
            return picture();
        }
        if (r.segs.size() > 1 && (r.segs.get(0).equals("upload.qiniu") || r.segs.get(0).equals("media"))) {
            return media(r, String.join("/", r.segs.subList(1, r.segs.size())));
        }
        for (int start = 0; start < Math.max(1, r.segs.size()); start++) {
            List<String> rest = r.segs.subList(start, r.segs.size());
            Route best = null;
            int bestScore = -1;
            for (Route route : routes) {
                if (!route.method.equals(r.method) || route.parts.length != rest.size()) {
                    continue;
                }
                int score = 0;
                boolean ok = true;
                for (int i = 0; i < route.parts.length && ok; i++) {
                    String p = route.parts[i];
                    if (p.startsWith("{")) {
                        continue;
                    }
                    ok = p.equals(rest.get(i));
                    score++;
                }
                if (ok && score > bestScore) {
                    best = route;
                    bestScore = score;
                }
            }
            if (best != null) {
                for (int i = 0; i < best.parts.length; i++) {
                    if (best.parts[i].startsWith("{")) {
                        r.vars.put(best.parts[i].substring(1, best.parts[i].length() - 1), rest.get(i));
                    }
                }
                r.segs = new ArrayList<>(rest);
                return best.handler.handle(r);
            }
        }
        return generic(r);
    }

    // ---------------------------------------------------------------- store helpers

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                return d == Math.rint(d) ? String.valueOf((long) d) : p.getAsString();
            }
            return p.getAsString();
        }
        return e.toString();
    }

    static String s(JsonObject o, String k) {
        return o == null ? null : str(o.get(k));
    }

    static boolean eq(JsonObject o, String k, String v) {
        return v != null && v.equals(s(o, k));
    }

    static int num(JsonObject o, String k) {
        try {
            String v = s(o, k);
            return v == null ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean truthy(JsonObject o, String k) {
        String v = s(o, k);
        return v != null && (v.equals("true") || v.equals("1"));
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        return o;
    }

    static String singular(String kind) {
        if (kind.endsWith("ches") || kind.endsWith("shes") || kind.endsWith("sses")) {
            return kind.substring(0, kind.length() - 2);
        }
        if (kind.endsWith("ies")) {
            return kind.substring(0, kind.length() - 3) + "y";
        }
        if (kind.equals("series")) {
            return kind;
        }
        return kind.endsWith("s") ? kind.substring(0, kind.length() - 1) : kind;
    }

    /** Collection name for a path segment or target_type (plural, singular or alias), else null. */
    String kindOf(String name) {
        if (name == null) {
            return null;
        }
        String n = name.toLowerCase(Locale.ROOT);
        if (ALIAS.containsKey(n)) {
            return ALIAS.get(n);
        }
        if (REF.containsKey(n)) {
            return REF.get(n);
        }
        for (String c : new String[]{n, n + "s", n + "es", n.endsWith("y") ? n.substring(0, n.length() - 1) + "ies" : n}) {
            if (data.containsKey(c)) {
                return c;
            }
        }
        return null;
    }

    List<JsonObject> list(String kind) {
        return data.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    JsonObject find(String kind, String id) {
        if (kind == null || id == null) {
            return null;
        }
        for (JsonObject o : list(kind)) {
            if (eq(o, "id", id) || (kind.equals("codes") && eq(o, "code", id))) {
                return o;
            }
        }
        return null;
    }

    JsonObject must(String kind, String id) {
        JsonObject o = find(kind, id);
        if (o == null) {
            throw new ApiException(404, "not_found", singular(kind) + " " + id + " not found");
        }
        return o;
    }

    String now() {
        // the servers' own zone (Beijing), with its offset as the seed's dates carry it
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(clock += 1000));
    }

    /** The instant of a stored date (yyyy-MM-ddTHH:mm:ss+zone), 0 if it has none. */
    static long millis(String date) {
        try {
            return date == null ? 0 : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** A stored date as the servers' zone (Beijing) reads it: yyyy-MM-dd HH:mm:ss. */
    static String beijing(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis(date)));
    }

    /** Adds an object with a fresh id (numeric if the collection's ids are) and creation dates; new first. */
    JsonObject insert(String kind, JsonObject o) {
        List<JsonObject> l = list(kind);
        long max = 0;
        boolean numeric = false;
        for (JsonObject x : l) {
            JsonElement id = x.get("id");
            numeric |= id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber();
            try {
                max = Math.max(max, Long.parseLong(String.valueOf(s(x, "id"))));
            } catch (NumberFormatException ignored) {
                // non-numeric id
            }
        }
        long id = Math.max(max + 1, 1000L * (1 + Math.abs(kind.hashCode() % 90)));
        if (numeric || kind.equals("accounts") || kind.equals("user_coupons")) {
            o.addProperty("id", id);
        } else {
            o.addProperty("id", String.valueOf(id));
        }
        String t = now();
        for (String k : new String[]{"date_created", "date_updated", "date_published", "date_last_updated"}) {
            if (!o.has(k)) {
                o.addProperty(k, t);
            }
        }
        o.addProperty("format_date_created", t.replace('T', ' ').substring(0, 16));
        o.addProperty("format_date_published", t.replace('T', ' ').substring(0, 16));
        o.addProperty("format_date_updated", t.replace('T', ' ').substring(0, 16));
        l.add(0, o);
        return o;
    }

    List<JsonObject> rels(String type, Integer account, String kind, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rel : list("relations")) {
            if (eq(rel, "type", type) && (account == null || eq(rel, "account_id", String.valueOf(account)))
                    && (kind == null || eq(rel, "target_type", kind)) && (id == null || eq(rel, "target_id", id))) {
                out.add(rel);
            }
        }
        return out;
    }

    JsonObject link(String type, int me, String kind, String id) {
        List<JsonObject> have = rels(type, me, kind, id);
        if (!have.isEmpty()) {
            return have.get(0);
        }
        JsonObject rel = new JsonObject();
        rel.addProperty("type", type);
        rel.addProperty("account_id", me);
        rel.addProperty("target_type", kind);
        rel.addProperty("target_id", id);
        return insert("relations", rel);
    }

    void unlink(String type, int me, String kind, String id) {
        list("relations").removeAll(rels(type, me, kind, id));
    }

    boolean holds(Integer me, String kind, String id) {
        if (me == null) {
            return false;
        }
        return !rels("subscription", me, kind, id).isEmpty() || !rels("participant", me, kind, id).isEmpty()
                || eq(find(kind, id), "account_id", String.valueOf(me));
    }

    /** Whether the viewer has handed in a reply to the exercise (it is done, its lesson completed). */
    boolean handedIn(Integer me, String exerciseId) {
        return me != null && !owned(children("exercises", exerciseId, "comments"), me).isEmpty();
    }

    /** Whether child c belongs to parent (kind, id): by {kind}_id, target, tag lists or (comments) parent_id. */
    boolean childOf(JsonObject c, String kind, String id, String childKind) {
        String one = singular(kind);
        if (kind.equals(childKind)) {
            return eq(c, "parent_id", id);
        }
        if (eq(c, one + "_id", id) && (!childKind.equals("comments") || s(c, "target_type") == null
                || kind.equals(kindOf(s(c, "target_type"))))) {
            // a comment's keys copied from its target for context don't make it another kind's comment
            return true;
        }
        if (kind.equals("accounts")) {
            for (String k : new String[]{"account_id", "respondent_id", "asker_id", "sender_id"}) {
                if (eq(c, k, id)) {
                    return true;
                }
            }
        }
        if (id.equals(s(c, "target_id")) && kind.equals(kindOf(s(c, "target_type")))) {
            return true;
        }
        for (String k : new String[]{one + "_ids", kind}) {
            if (c.has(k) && c.get(k).isJsonArray()) {
                for (JsonElement e : c.getAsJsonArray(k)) {
                    if (id.equals(e.isJsonObject() ? s(e.getAsJsonObject(), "id") : str(e))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    List<JsonObject> children(String kind, String id, String childKind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(childKind)) {
            if (childOf(c, kind, id, childKind)
                    && !(childKind.equals("comments") && !kind.equals("comments") && s(c, "parent_id") != null)) {
                out.add(c);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- decoration (joins and per-user flags)

    JsonObject view(String kind, JsonObject stored, Integer me) {
        return view(kind, stored, me, 2);
    }

    JsonObject view(String kind, JsonObject stored, Integer me, int depth) {
        JsonObject o = stored.deepCopy();
        String id = s(o, "id");
        o.remove("password");
        if (s(o, "date_last_updated") != null && !o.has("format_date_last_updated")) {
            o.addProperty("format_date_last_updated", s(o, "date_last_updated").replace('T', ' ').substring(0, 16));
        }
        if (depth > 0) {
            for (String k : new ArrayList<>(stored.keySet())) {
                if (k.endsWith("_id") && !k.equals("target_id")) {
                    String name = k.substring(0, k.length() - 3);
                    String refKind = REF.get(name);
                    if (refKind != null && (!o.has(name) || o.get(name).isJsonNull())
                            && !(refKind.equals(kind) && eq(o, k, id) && !k.equals("parent_id"))) {
                        JsonObject ref = find(refKind, s(o, k));
                        if (ref != null) {
                            o.add(name, view(refKind, ref, me, depth - 1));
                        }
                    }
                }
            }
            String tt = s(o, "target_type");
            String tk = kindOf(tt);
            JsonObject target = tk == null ? null : find(tk, s(o, "target_id"));
            if (target != null) {
                JsonObject tv = view(tk, target, me, depth - 1);
                if (!o.has("target")) {
                    o.add("target", tv);
                }
                if (!o.has(tt)) {
                    o.add(tt, tv);
                }
            }
        }
        if (id == null) {
            return o;
        }
        if (kind.equals("accounts") || kind.equals("topics") || kind.equals("tags")) {
            o.addProperty("is_followed", me != null && !rels("follow", me, kind, id).isEmpty());
            int followers = num(stored, "followers_count") + rels("follow", null, kind, id).size();
            o.addProperty("followers_count", followers);
            o.addProperty("follows_count", followers);
        }
        if (kind.equals("accounts")) {
            o.addProperty("following_count", num(stored, "following_count")
                    + rels("follow", Integer.valueOf(id), null, null).size());
            o.addProperty("speeches_count", owned(list("speeches"), Integer.valueOf(id)).size());
            // its own answers, where its row holds no count
            if (!o.has("answers_count")) {
                o.addProperty("answers_count", owned(list("answers"), Integer.valueOf(id)).size());
            }
            o.remove("weixin_username");
            // 0 (unknown) where none is stored, under both names the account models read
            if (!o.has("gender")) {
                o.addProperty("gender", num(stored, "sex"));
            }
            if (!o.has("sex")) {
                o.add("sex", o.get("gender"));
            }
            if (me == null || !id.equals(String.valueOf(me))) {
                o.remove("mobile");
                o.remove("balance");
            }
        }
        if (HOLDABLE.contains(kind)) {
            boolean held = holds(me, kind, id);
            o.addProperty("is_subscribed", held);
            o.addProperty("is_participant", held);
            o.addProperty("is_purchased", held);
            o.addProperty("is_received", held || truthy(stored, "is_received"));
            int extra = rels("subscription", null, kind, id).size() + rels("participant", null, kind, id).size();
            o.addProperty("participants_count", num(stored, "participants_count") + extra);
            o.addProperty("subscribes_count", num(stored, "subscribes_count") + extra);
            o.addProperty("is_presenter", me != null && eq(stored, "account_id", String.valueOf(me)));
            o.addProperty("is_respondent", me != null && eq(stored, "respondent_id", String.valueOf(me)));
            if (kind.equals("columns")) {
                // a member may praise, comment on and share in the column
                o.addProperty("operation_enabled", held);
            }
            if (o.has("account") && o.get("account").isJsonObject()) {
                // its account is the one who presents it
                o.getAsJsonObject("account").addProperty("is_presenter", true);
            }
        }
        if (!kind.equals("accounts") && !kind.equals("relations") && !kind.equals("orders")) {
            boolean liked = me != null && !rels("liking", me, kind, id).isEmpty();
            int likes = num(stored, "likings_count") + rels("liking", null, kind, id).size();
            o.addProperty("is_liked", liked);
            o.addProperty("is_like", liked);
            o.addProperty("likings_count", likes);
            boolean voted = me != null && !rels("vote", me, kind, id).isEmpty();
            o.addProperty("is_supported", voted);
            o.addProperty("support_count", num(stored, "support_count") + rels("vote", null, kind, id).size());
        }
        if (Arrays.asList("articles", "lessons", "lectures", "posts", "answers", "headlines", "exercises",
                "questions", "speeches", "recourses").contains(kind)) {
            int n = children(kind, id, "comments").size();
            o.addProperty("comments_count", n);
            if (!kind.equals("questions")) {
                o.addProperty("replies_count", n);
            } else {
                o.addProperty("discussions_count", n);
                o.addProperty("has_discussions", n > 0);
            }
        }
        if (kind.equals("exercises")) {
            o.addProperty("is_done", handedIn(me, id));
        }
        if (kind.equals("lessons") && s(stored, "exercise_id") != null) {
            o.addProperty("is_completed", handedIn(me, s(stored, "exercise_id")));
        }
        if (kind.equals("activities") && s(stored, "action") != null) {
            // what the feeds switch on: the verb with its target's kind (publish_article, create_post, answer_question)
            String action = s(stored, "action").contains("_") || s(stored, "target_type") == null
                    ? s(stored, "action") : s(stored, "action") + "_" + s(stored, "target_type");
            o.addProperty("action", action);
            if (!o.has("activity_type")) {
                o.addProperty("activity_type", action);
            }
        }
        if (kind.equals("speeches") && o.has("respondent")) {
            // the speaker also as its user, which the player names the speech by
            o.add("user", o.get("respondent"));
        }
        if (kind.equals("courses")) {
            // what it holds: its lectures and the posts on it
            for (String k : new String[]{"lectures", "posts"}) {
                if (!o.has(k + "_count")) {
                    o.addProperty(k + "_count", children(kind, id, k).size());
                }
            }
        }
        if (kind.equals("courses") && !o.has("association")) {
            // the class that goes with the course, with both names
            for (JsonObject c : list("columns")) {
                if (eq(c, "course_id", id)) {
                    JsonObject a = new JsonObject();
                    a.addProperty("id", id);
                    a.add("course_name", stored.get("name"));
                    a.add("description", stored.get("subtitle"));
                    a.add("class_id", c.get("id"));
                    a.add("column_name", c.get("name"));
                    a.add("subtitle", c.get("subtitle"));
                    o.add("association", a);
                }
            }
        }
        if (kind.equals("recourses") && me != null) {
            // quick asks of a tag the account answers in may be replied to by it
            JsonObject mine = find("accounts", String.valueOf(me));
            o.addProperty("is_current_account_related", mine != null && mine.has("tag_ids") && s(stored, "tag_id") != null
                    && mine.getAsJsonArray("tag_ids").contains(new JsonPrimitive(Integer.valueOf(s(stored, "tag_id")))));
        }
        if (kind.equals("recourses")) {
            // whether the signed-in account has replied to the quick ask
            o.addProperty("is_replied", me != null && children("recourses", id, "comments").stream()
                    .anyMatch(c -> eq(c, "account_id", String.valueOf(me))));
        }
        if (kind.equals("comments")) {
            List<JsonObject> replies = children("comments", id, "comments");
            o.addProperty("replies_count", replies.size());
            o.addProperty("comments_count", replies.size());
            if (depth > 0) {
                JsonArray arr = new JsonArray();
                for (JsonObject c : replies.subList(0, Math.min(3, replies.size()))) {
                    arr.add(view("comments", c, me, depth - 1));
                }
                o.add("replies", arr);
                o.add("comment_replies", arr);
            }
        }
        if (kind.equals("posts") && depth > 0) {
            JsonArray arr = new JsonArray();
            for (JsonObject c : children("posts", id, "comments")) {
                arr.add(view("comments", c, me, depth - 1));
            }
            o.add("replies", arr);
        }
        if (kind.equals("questions")) {
            List<JsonObject> answers = children("questions", id, "answers");
            o.addProperty("answers_count", answers.size());
            o.addProperty("is_answered", !answers.isEmpty());
            if (depth > 0 && !answers.isEmpty() && !o.has("answer")) {
                o.add("answer", view("answers", answers.get(answers.size() - 1), me, depth - 1));
            }
        }
        if (kind.equals("catalogs") && depth > 0) {
            JsonArray arr = new JsonArray();
            for (JsonObject c : children("catalogs", id, "lectures")) {
                arr.add(view("lectures", c, me, depth - 1));
            }
            o.add("lectures", arr);
        }
        if (kind.equals("tags") && depth > 0) {
            o.add("children", views("tags", children("tags", id, "tags"), null, 0));
        }
        if (kind.equals("notices") || kind.equals("user_coupons")) {
            o.remove("is_read");
        }
        return o;
    }

    JsonArray views(String kind, List<JsonObject> items, Integer me) {
        return views(kind, items, me, 2);
    }

    JsonArray views(String kind, List<JsonObject> items, Integer me, int depth) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : items) {
            arr.add(view(kind, o, me, depth));
        }
        return arr;
    }

    // ---------------------------------------------------------------- lists: filters, search, paging

    static boolean matchesKw(JsonObject o, String kw) {
        String k = kw.toLowerCase(Locale.ROOT);
        for (String f : new String[]{"title", "name", "nickname", "content", "summary", "subtitle", "description",
                "introduction", "tag_name"}) {
            String v = s(o, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** Filters by query parameters that name fields of the collection, by kw, and sorts by order_by. */
    List<JsonObject> filter(Req r, List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        Set<String> fields = new HashSet<>();
        for (JsonObject o : items) {
            fields.addAll(o.keySet());
        }
        for (Map.Entry<String, List<String>> q : r.query.entrySet()) {
            String k = q.getKey();
            List<String> values = q.getValue();
            if (PAGING.contains(k) || values.isEmpty() || values.get(0).isEmpty()) {
                continue;
            }
            if (k.startsWith("exclude_") && k.endsWith("_id")) {
                out.removeIf(o -> values.contains(s(o, "id")));
            } else if (fields.contains(k)) {
                out.removeIf(o -> !values.contains(s(o, k)) && !(values.contains("true") && "1".equals(s(o, k))));
            }
        }
        String kw = r.q("kw") != null ? r.q("kw") : r.q("keyword");
        if (kw != null && !kw.isEmpty()) {
            out.removeIf(o -> !matchesKw(o, kw));
        }
        String order = r.q("order_by");
        if (order != null && (order.contains("hot") || order.contains("lik") || order.contains("score"))) {
            out.sort((a, b) -> num(b, "likings_count") - num(a, "likings_count"));
        } else if (order != null && (order.contains("old") || order.equals("date_created"))) {
            Collections.reverse(out);
        }
        return out;
    }

    JsonArray page(Req r, List<JsonElement> items, String... countHeaders) {
        int total = items.size();
        int from = 0;
        int n = total;
        String startKey = r.q("start_key");
        Integer offset = r.qi("offset");
        Integer limit = r.qi("limit");
        Integer pageNo = r.qi("page");
        Integer perPage = r.qi("per_page");
        if (startKey != null && !startKey.isEmpty()) {
            for (int i = 0; i < total; i++) {
                JsonElement e = items.get(i);
                if (e.isJsonObject() && startKey.equals(s(e.getAsJsonObject(), "id"))) {
                    from = i + 1;
                }
            }
        }
        if (limit != null) {
            n = limit;
        } else if (perPage != null) {
            n = perPage;
        }
        if (offset != null) {
            from = offset;
        } else if (pageNo != null && (startKey == null || startKey.isEmpty())) {
            int size = perPage != null ? perPage : limit != null ? limit : 20;
            from = Math.max(0, pageNo - 1) * size;
            n = size;
        }
        from = Math.min(Math.max(0, from), total);
        int to = Math.min(total, from + Math.max(0, n));
        JsonArray out = new JsonArray();
        for (JsonElement e : items.subList(from, to)) {
            out.add(e);
        }
        r.res.headers.put("Total-Count", String.valueOf(total));
        for (String h : countHeaders) {
            r.res.headers.put(h, String.valueOf(total));
        }
        if (to < total && to > 0 && items.get(to - 1).isJsonObject()) {
            r.res.headers.put("last_key", String.valueOf(s(items.get(to - 1).getAsJsonObject(), "id")));
        }
        return out;
    }

    JsonArray listOf(Req r, String kind, List<JsonObject> items, String... countHeaders) {
        Integer me = r.me();
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject o : items) {
            views.add(view(kind, o, me));
        }
        return page(r, new ArrayList<>(filter(r, views)), countHeaders);
    }

    /** Items that stand for a target, e.g. {"target_type": "speech", "target_id": .., "speech": {..}}. */
    JsonObject wrap(String type, String kind, JsonObject item, Integer me) {
        JsonObject w = new JsonObject();
        w.addProperty("id", s(item, "id"));
        w.addProperty("target_type", type);
        w.addProperty("target_id", s(item, "id"));
        JsonObject v = view(kind, item, me);
        w.add(type, v);
        w.add("target", v);
        for (String k : new String[]{"title", "name", "image", "icon", "price", "order_score"}) {
            if (item.has(k)) {
                w.add(k, item.get(k));
            }
        }
        return w;
    }

    // ---------------------------------------------------------------- generic REST over the collections

    private Object generic(Req r) {
        List<String> p = r.segs;
        if (p.isEmpty()) {
            throw new ApiException(404, "not_found", "no route");
        }
        if (p.get(0).equals("self") && p.size() >= 2 && r.method.equals("GET")) {
            return selfList(r, p.get(1));
        }
        if (p.get(0).equals("search") || p.get(0).equals("rank") || p.get(0).equals("talent_rank")) {
            return searchFamily(r, p.size() > 1 ? p.get(1) : p.get(0));
        }
        if (VERB_FIRST.containsKey(p.get(0))) {
            // verb/{id}, or verb/{target_type}/{target_id}[/likers]
            boolean typed = p.size() >= 3 && kindOf(p.get(1)) != null;
            return verbFirst(r, VERB_FIRST.get(p.get(0)), typed ? p.get(2) : p.size() > 1 ? p.get(1) : null);
        }
        String kind = kindOf(p.get(0));
        if (kind == null) {
            throw new ApiException(404, "not_found", "no route for " + r.method + " /" + String.join("/", p));
        }
        if (p.size() == 2 && find(kind, p.get(1)) == null) {
            // X/{parentId}: the X items under whatever object has that id (answers/{columnId}, replies/{lessonId});
            // a singular X (exercise/{columnId}) names one object: the parent's first X
            String parentKind = findAny(p.get(1));
            boolean one = !p.get(0).equals(kind) && (!ALIAS.containsKey(p.get(0)) && REF.containsKey(p.get(0))
                    || ALIAS.containsKey(p.get(0)) && !p.get(0).endsWith("s"));
            if (parentKind != null && r.method.equals("GET")) {
                List<JsonObject> items = children(parentKind, p.get(1), kind);
                if (one) {
                    if (items.isEmpty()) {
                        throw new ApiException(404, "not_found", p.get(0) + " " + p.get(1) + " not found");
                    }
                    return view(kind, items.get(0), r.me());
                }
                return listOf(r, kind, items);
            }
            if (parentKind != null && r.method.equals("POST")) {
                return create(r, kind, parentKind, p.get(1));
            }
            // X/Y with Y a collection (speeches/tags, speeches/albums): the Y items
            if (parentKind == null && r.method.equals("GET") && kindOf(p.get(1)) != null) {
                return listOf(r, kindOf(p.get(1)), list(kindOf(p.get(1))));
            }
        }
        if (p.size() == 1) {
            if (r.method.equals("GET")) {
                return listOf(r, kind, list(kind));
            }
            if (r.method.equals("POST")) {
                return create(r, kind, null, null);
            }
        }
        String id = p.get(1);
        if (p.size() == 2) {
            switch (r.method) {
                case "GET":
                    return view(kind, must(kind, id), r.me());
                case "PUT":
                case "PATCH":
                case "POST":
                    return update(r, kind, id);
                case "DELETE":
                    r.need();
                    list(kind).remove(must(kind, id));
                    return new JsonObject();
                default:
                    break;
            }
        }
        if (p.size() == 3) {
            String sub = p.get(2);
            Object verb = verb(r, kind, id, sub);
            if (verb != null) {
                return verb;
            }
            String childKind = kindOf(sub);
            if (childKind != null && r.method.equals("GET") && REF.containsKey(sub) && !sub.endsWith("s")) {
                // X/{id}/one (columns/{id}/exercise, questions/{id}/talk): the object X refers to, else its first
                JsonObject one = single(must(kind, id), sub, childKind, 2);
                if (one == null) {
                    List<JsonObject> items = children(kind, id, childKind);
                    one = items.isEmpty() ? null : items.get(0);
                }
                if (one == null) {
                    throw new ApiException(404, "not_found", "no " + sub + " for " + singular(kind) + " " + id);
                }
                return view(childKind, one, r.me());
            }
            if (childKind != null) {
                must(kind, id);
                if (r.method.equals("GET")) {
                    if (kind.equals("comments") && childKind.equals("comments")) {
                        JsonObject thread = view(kind, find(kind, id), r.me(), 1);
                        List<JsonElement> replies = new ArrayList<>();
                        for (JsonObject c : children(kind, id, childKind)) {
                            replies.add(view(childKind, c, r.me()));
                        }
                        JsonArray pageOf = page(r, replies);
                        thread.add("replies", pageOf);
                        thread.add("comment_replies", pageOf);
                        return thread;
                    }
                    return listOf(r, childKind, children(kind, id, childKind));
                }
                if (r.method.equals("POST")) {
                    return create(r, childKind, kind, id);
                }
            }
        }
        throw new ApiException(404, "not_found", "no route for " + r.method + " /" + String.join("/", p));
    }

    /** The object o names by {name}_id (a talk also by library_id), directly or through its own references. */
    JsonObject single(JsonObject o, String name, String kind, int depth) {
        JsonObject found = find(kind, firstOf(o, name + "_id", name.equals("talk") ? "library_id" : name + "_id"));
        if (found != null || depth == 0) {
            return found;
        }
        for (String k : o.keySet()) {
            String refKind = k.endsWith("_id") ? REF.get(k.substring(0, k.length() - 3)) : null;
            JsonObject ref = refKind == null ? null : find(refKind, s(o, k));
            found = ref == null || ref == o ? null : single(ref, name, kind, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The collection holding an object with this id, content collections first. */
    String findAny(String id) {
        for (String k : CONTENT) {
            if (find(k, id) != null) {
                return k;
            }
        }
        return null;
    }

    /** support/{id}, like/{id}, remind/{id}, recommend/{id}...: a relation verb named before the object. */
    private Object verbFirst(Req r, String type, String id) {
        String kind;
        if (id == null) {
            id = firstOf(r.body, "target_id", "id", "answer_id", "exercise_id", "lesson_id", "comment_id",
                    "question_id", "column_id", "post_id");
            kind = r.b("target_type") != null ? kindOf(r.b("target_type")) : findAny(id);
            if (id == null && r.method.equals("DELETE")) {
                id = r.q("target_id");
                kind = kindOf(r.q("target_type"));
            }
        } else {
            kind = findAny(id);
        }
        if (kind == null || find(kind, id) == null) {
            throw new ApiException(404, "not_found", "nothing with id " + id);
        }
        if (r.method.equals("GET")) {
            List<JsonObject> who = new ArrayList<>();
            for (JsonObject rel : rels(type, null, kind, id)) {
                JsonObject a = find("accounts", s(rel, "account_id"));
                if (a != null) {
                    who.add(a);
                }
            }
            return listOf(r, "accounts", who);
        }
        if (type.equals("forward") || type.equals("recommend")) {
            return verb(r, kind, id, type);
        }
        int me = r.need();
        if (r.method.equals("DELETE")) {
            unlink(type, me, kind, id);
            return ok();
        }
        link(type, me, kind, id);
        JsonObject out = ok();
        out.addProperty("count", rels(type, null, kind, id).size());
        return out;
    }

    /** search, search/X, rank/X: objects matching kw (or ranked), wrapped or plain. */
    private Object searchFamily(Req r, String what) {
        String kw = r.q("kw") != null ? r.q("kw") : r.q("keyword");
        switch (what) {
            case "page": {
                JsonObject out = new JsonObject();
                String[][] groups = {{"speeches", "speeches", "speech"}, {"courses", "courses", "coursera"},
                        {"questions", "questions", "question"}, {"subs", "columns", "sub"},
                        {"headlines", "headlines", "headline"}, {"accounts", "accounts", "account"}};
                for (String[] g : groups) {
                    out.add(g[0], searchAll(r, g[1], g[2], kw));
                }
                return out;
            }
            case "questions":
            case "limited_free_questions": {
                List<JsonObject> items = new ArrayList<>(list("questions"));
                items.removeIf(q -> s(q, "respondent_id") == null
                        || what.startsWith("limited") && !truthy(q, "is_free"));
                items.sort((a, b) -> num(b, "listenings_count") - num(a, "listenings_count"));
                return listOf(r, "questions", items);
            }
            case "talents":
            case "new_improve":
            case "talent_rank": {
                List<JsonObject> items = filterTrue(list("accounts"), "is_verified");
                items.sort((a, b) -> num(b, "followers_count") - num(a, "followers_count"));
                return listOf(r, "accounts", items);
            }
            default:
                break;
        }
        String kind = kindOf(what);
        if (kind != null && find(kind, what) == null) {
            return listOf(r, kind, list(kind));
        }
        String parent = findAny(what);
        if (parent != null) {
            List<JsonObject> items = new ArrayList<>();
            for (String k : new String[]{"articles", "lessons", "questions", "posts", "exercises"}) {
                items.addAll(children(parent, what, k));
            }
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject o : items) {
                if (kw == null || matchesKw(o, kw)) {
                    out.add(view(findAny(s(o, "id")), o, r.me()));
                }
            }
            return page(r, out);
        }
        List<JsonElement> out = new ArrayList<>();
        for (String k : new String[]{"columns", "courses", "speeches", "questions", "headlines", "accounts"}) {
            for (JsonObject o : list(k)) {
                if (kw == null || kw.isEmpty() || matchesKw(o, kw)) {
                    out.add(wrap(targetName(k), k, o, r.me()));
                }
            }
        }
        return page(r, out);
    }

    /** Relation and state verbs on one object: follow, likings, participants, reserve, vote... */
    private Object verb(Req r, String kind, String id, String verb) {
        String m = r.method;
        switch (verb) {
            case "follow":
            case "likings":
            case "like":
            case "participant":
            case "participants":
            case "reserve":
            case "poll":
            case "vote":
            case "visit":
            case "subscribe":
            case "subscriptions":
            case "votes":
            case "supports":
            case "supporters":
                break;
            case "listen": {
                JsonObject o = must(kind, id);
                Integer me = r.me();
                if (me != null) {
                    link("listen", me, kind, id);
                }
                JsonObject voice = voiceOf(o);
                JsonObject out = new JsonObject();
                out.addProperty("id", voice == null ? id : s(voice, "id"));
                out.addProperty("url", voice == null ? null : firstOf(voice, "url", "player_url", "voice_url"));
                return out;
            }
            case "done":
            case "refused":
            case "revoke":
            case "accept": {
                int me = r.need();
                JsonObject o = must(kind, id);
                String status = verb.equals("done") ? "finished" : verb.equals("revoke") ? "revoked" : verb;
                if (verb.equals("accept")) {
                    o.addProperty("is_accepted", !m.equals("DELETE"));
                    o.addProperty("status", m.equals("DELETE") ? "published" : "accepted");
                } else {
                    o.addProperty("status", status);
                    if (verb.equals("done")) {
                        o.addProperty("date_finished", now());
                    }
                    if (verb.equals("refused") && r.b("content") != null) {
                        o.addProperty("refused_reason", r.b("content"));
                    }
                }
                o.addProperty("date_updated", now());
                return view(kind, o, me);
            }
            case "forward":
            case "recommend": {
                int me = r.need();
                JsonObject target = must(kind, id);
                JsonObject act = new JsonObject();
                act.addProperty("account_id", me);
                act.addProperty("action", verb.equals("forward") ? singular(kind) + "_forward" : verb);
                act.addProperty("description", r.b("description"));
                act.addProperty("target_type", singular(kind));
                act.addProperty("target_id", id);
                act.addProperty("column_id", s(target, "column_id"));
                act.addProperty("is_presenter", false);
                act.addProperty("is_sticky", false);
                return view("activities", insert("activities", act), me);
            }
            case "progress": {
                must(kind, id);
                Integer me = r.me();
                JsonObject out = new JsonObject();
                out.addProperty("id", id);
                out.addProperty("progress", me == null ? 0 : rels("listen", me, null, null).size());
                return out;
            }
            case "poster": {
                JsonObject o = must(kind, id);
                JsonObject out = new JsonObject();
                out.addProperty("poster", firstOf(o, "poster", "image", "cover_image"));
                return out;
            }
            default:
                return null;
        }
        if ((verb.equals("likings") || verb.equals("supporters") || verb.equals("votes")) && m.equals("GET")) {
            must(kind, id);
            List<JsonObject> who = new ArrayList<>();
            for (JsonObject rel : rels(verb.equals("likings") ? "liking" : "vote", null, kind, id)) {
                JsonObject a = find("accounts", s(rel, "account_id"));
                if (a != null) {
                    who.add(a);
                }
            }
            return listOf(r, "accounts", who);
        }
        if (m.equals("GET")) {
            return null;
        }
        int me = r.need();
        JsonObject target = must(kind, id);
        String type = verb.startsWith("lik") || verb.equals("like") ? "liking"
                : verb.startsWith("participant") ? "participant"
                : verb.equals("poll") || verb.startsWith("vote") || verb.startsWith("support") ? "vote"
                : verb.startsWith("subscri") ? "subscription" : verb;
        if (m.equals("DELETE")) {
            unlink(type, me, kind, id);
            return new JsonObject();
        }
        if ((type.equals("participant") || type.equals("subscription")) && price(target) > 0 && !holds(me, kind, id)
                && !truthy(target, "is_free")) {
            throw new ApiException(400, "need_pay", "this " + singular(kind) + " must be bought first");
        }
        JsonObject rel = link(type, me, kind, id);
        if (r.b("opinion") != null) {
            rel.addProperty("opinion", r.b("opinion"));
        }
        if (type.equals("participant")) {
            JsonObject rec = new JsonObject();
            rec.addProperty("account_id", me);
            rec.addProperty(singular(kind) + "_id", id);
            rec.addProperty("offer", price(target));
            rec.addProperty("date_created", s(rel, "date_created"));
            return rec;
        }
        return ok();
    }

    static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) {
            if (s(o, k) != null) {
                return s(o, k);
            }
        }
        return null;
    }

    static JsonObject voiceOf(JsonObject o) {
        for (String k : new String[]{"voice", "video", "voice_obj", "answer"}) {
            if (o.has(k) && o.get(k).isJsonObject()) {
                JsonObject v = o.getAsJsonObject(k);
                return k.equals("answer") ? voiceOf(v) : v;
            }
        }
        return null;
    }

    static int price(JsonObject o) {
        return o.has("actual_price") && !o.get("actual_price").isJsonNull() ? num(o, "actual_price") : num(o, "price");
    }

    /** Creates an object from the body, owned by the caller, under an optional parent. */
    JsonObject create(Req r, String kind, String parentKind, String parentId) {
        int me = r.need();
        JsonObject o = r.body.deepCopy();
        o.addProperty("account_id", me);
        if (kind.equals("comments") || kind.equals("posts")) {
            o.addProperty("sender_id", me);
        }
        if (kind.equals("comments") && "headlines".equals(parentKind)) {
            // a new headline comment is neither selected nor sticky (the headline server's flags are numbers)
            o.addProperty("is_selected", 0);
            o.addProperty("is_sticky", 0);
        }
        if (kind.equals("questions")) {
            o.addProperty("asker_id", me);
            o.addProperty("status", "pending");
        }
        if ("recourses".equals(parentKind)) {
            o.addProperty("status", "pending"); // a quick-ask reply waits for the asker to accept it
        }
        if (!o.has("status")) {
            o.addProperty("status", "published");
        }
        o.addProperty("review_status", "passed");
        if (parentKind != null) {
            JsonObject parent = must(parentKind, parentId);
            if (parentKind.equals(kind)) {
                o.addProperty("parent_id", parentId);
                o.addProperty("top_reply_id", s(parent, "top_reply_id") != null ? s(parent, "top_reply_id") : parentId);
                o.add("target_type", parent.get("target_type"));
                o.add("target_id", parent.get("target_id"));
                if (!o.has("receiver_id")) {
                    o.add("receiver_id", parent.get("account_id"));
                }
            } else if (parentKind.equals("accounts")) {
                o.addProperty("respondent_id", Integer.valueOf(parentId));
            } else {
                o.addProperty(singular(parentKind) + "_id", parentId);
                o.addProperty("target_type", singular(parentKind));
                o.addProperty("target_id", parentId);
            }
            for (String k : new String[]{"column_id", "course_id", "speech_id", "class_id", "headline_id",
                    "article_id", "lesson_id", "question_id", "answer_id", "post_id", "exercise_id", "lecture_id"}) {
                if (!o.has(k) && parent.has(k)) {
                    o.add(k, parent.get(k));
                }
            }
            if (parent.has("parent_id") && parentKind.equals(kind) && o.has("reply_id")) {
                o.add("parent_id", o.get("reply_id"));
            }
        }
        String media = firstOf(o, "media_id", "qiniu_id", "key", "voice_id");
        if (media != null && !o.has("voice")) {
            JsonObject voice = new JsonObject();
            voice.addProperty("id", media);
            voice.addProperty("duration", num(o, "duration"));
            String url = url() + "/media/" + media;
            voice.addProperty("url", url);
            voice.addProperty("player_url", url);
            voice.addProperty("voice_url", url);
            if (kind.equals("answers")) {
                o.addProperty("voice", url);
                o.add("voice_obj", voice);
                o.addProperty("voice_id", media);
            } else {
                o.add("voice", voice);
            }
            o.addProperty("voice_url", url);
            o.addProperty("type", "voice");
        }
        JsonObject saved = insert(kind, o);
        if (kind.equals("answers") && parentKind != null && parentKind.equals("questions")) {
            find("questions", parentId).addProperty("status", "answered");
        }
        if (Arrays.asList("posts", "questions", "answers").contains(kind) && s(saved, "column_id") != null) {
            JsonObject act = new JsonObject();
            act.addProperty("account_id", me);
            act.addProperty("action", "create");
            act.addProperty("column_id", s(saved, "column_id"));
            act.addProperty("target_type", singular(kind));
            act.addProperty("target_id", s(saved, "id"));
            act.addProperty("is_sticky", false);
            insert("activities", act);
        }
        return view(kind, saved, me);
    }

    JsonObject update(Req r, String kind, String id) {
        int me = r.need();
        JsonObject o = must(kind, id);
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
            if (!e.getKey().equals("id")) {
                o.add(e.getKey(), e.getValue());
            }
        }
        o.addProperty("date_updated", now());
        return view(kind, o, me);
    }

    /** self/X: the caller's own items of kind X, or the items they hold (bought, joined, followed). */
    private Object selfList(Req r, String what) {
        int me = r.need();
        String mine = String.valueOf(me);
        switch (what) {
            case "followings":
                return listOf(r, "accounts", targets(rels("follow", me, "accounts", null), "accounts"));
            case "purchase":
            case "study":
            case "auto": {
                List<JsonElement> out = new ArrayList<>();
                List<JsonObject> held = new ArrayList<>(rels("subscription", me, null, null));
                held.addAll(rels("participant", me, null, null));
                for (JsonObject rel : held) {
                    String k = s(rel, "target_type");
                    JsonObject t = find(k, s(rel, "target_id"));
                    if (t == null) {
                        continue;
                    }
                    if (what.equals("auto")) {
                        // the speech host lists held speeches; download_videos the class lessons; the
                        // rest the voices of column articles and lessons and of course lectures
                        boolean videos = r.segs.get(r.segs.size() - 1).equals("download_videos");
                        if (r.host.startsWith("speech.") && !videos) {
                            if (k.equals("speeches")) {
                                JsonObject id = new JsonObject();
                                id.add("id", t.get("id"));
                                out.add(id);
                            }
                            continue;
                        }
                        if (k.equals("speeches") || videos != eq(t, "type", "class")) {
                            continue;
                        }
                        for (String childKind : new String[]{"articles", "lessons", "lectures"}) {
                            for (JsonObject c : children(k, s(t, "id"), childKind)) {
                                if (voiceOf(c) != null) {
                                    JsonObject v = voiceOf(c).deepCopy();
                                    v.add(k.equals("courses") ? "course" : "column", view(k, t, me, 1));
                                    v.add(k.equals("courses") ? "lecture" : "target", view(childKind, c, me, 1));
                                    v.addProperty("target_type", singular(childKind));
                                    out.add(v);
                                }
                            }
                        }
                    } else {
                        JsonObject w = wrap(targetName(k), k, t, me);
                        w.addProperty("is_last_activity", false);
                        // The purchased rows read a target's name, and a column's kind as sub_column or class.
                        JsonObject target = w.getAsJsonObject("target");
                        target.addProperty("name", firstOf(target, "name", "title"));
                        if (what.equals("purchase") && k.equals("columns")) {
                            if ("class".equals(s(t, "type"))) {
                                w.addProperty("target_type", "class");
                            } else {
                                target.addProperty("type", "sub_column");
                            }
                        }
                        out.add(w);
                    }
                }
                return page(r, out);
            }
            case "permission_codes":
                return must("accounts", mine).has("permission_codes")
                        ? must("accounts", mine).get("permission_codes") : new JsonArray();
            case "answers_count": {
                JsonObject c = new JsonObject();
                c.addProperty("count", owned(list("answers"), me).size());
                return c;
            }
            case "is_subscribe": {
                JsonObject c = new JsonObject();
                c.addProperty("is_subscribe", truthy(must("accounts", mine), "is_subscribe"));
                return c;
            }
            case "alipay_verify": {
                JsonObject c = new JsonObject();
                JsonObject a = must("accounts", mine);
                c.addProperty("is_verified", truthy(a, "is_alipay_verified"));
                c.addProperty("status", truthy(a, "is_alipay_verified") ? "verified" : "unverified");
                return c;
            }
            case "timeline": {
                Set<String> followed = new HashSet<>();
                for (JsonObject rel : rels("follow", me, null, null)) {
                    followed.add(s(rel, "target_id"));
                }
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject a : list("activities")) {
                    if (followed.contains(s(a, "account_id")) || followed.contains(s(a, "topic_id"))
                            || s(a, "column_id") == null) {
                        items.add(a);
                    }
                }
                return listOf(r, "activities", items);
            }
            case "learning_calendar": {
                // the member's series with their lessons' progress: a lesson is done once the member hands
                // in its exercise, on time within a day of its publication
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject t : targets(rels("subscription", me, "columns", null), "columns")) {
                    JsonObject v = view("columns", t, me);
                    JsonArray lessons = new JsonArray();
                    int done = 0;
                    for (JsonObject l : children("columns", s(t, "id"), "lessons")) {
                        JsonObject lesson = new JsonObject();
                        lesson.add("id", l.get("id"));
                        lesson.add("date_published", l.get("date_published"));
                        lesson.addProperty("format_date_published_bj", beijing(s(l, "date_published")));
                        lesson.addProperty("is_locked", truthy(l, "is_locked"));
                        String handedIn = null;
                        if (s(l, "exercise_id") != null) {
                            for (JsonObject c : owned(children("exercises", s(l, "exercise_id"), "comments"), me)) {
                                handedIn = s(c, "date_created");
                            }
                        }
                        lesson.addProperty("done_status", handedIn == null ? "not_done"
                                : millis(handedIn) <= millis(s(l, "date_published")) + 86400000L
                                ? "done_on_time" : "done_delayed");
                        done += handedIn == null ? 0 : 1;
                        lessons.add(lesson);
                    }
                    v.add("progress_lessons", lessons);
                    v.add("progress_date_start", t.get("date_start"));
                    v.add("progress_date_end", t.get("date_end"));
                    v.addProperty("format_progress_date_start", beijing(s(t, "date_start")));
                    v.addProperty("format_progress_date_end", beijing(s(t, "date_end")));
                    v.addProperty("done_status", done > 0 && done == lessons.size() ? "done"
                            : millis(s(t, "date_end")) > clock ? "doing" : "not_done");
                    out.add(v);
                }
                return page(r, out);
            }
            case "questions":
                if (r.segs.size() > 2 && r.segs.get(2).equals("visited")) {
                    return listOf(r, "questions", targets(rels("visit", me, "questions", null), "questions"));
                }
                break;
            case "recourses":
                if (r.segs.size() > 2 && r.segs.get(2).equals("by_replied")) {
                    List<JsonObject> replied = new ArrayList<>();
                    for (JsonObject rec : list("recourses")) {
                        for (JsonObject c : children("recourses", s(rec, "id"), "comments")) {
                            if (eq(c, "account_id", mine) && !replied.contains(rec)) {
                                replied.add(rec);
                            }
                        }
                    }
                    return listOf(r, "recourses", replied);
                }
                break;
            case "exercise_replies": {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject c : owned(list("comments"), me)) {
                    if ("exercise".equals(s(c, "target_type"))) {
                        items.add(c);
                    }
                }
                return listOf(r, "comments", items);
            }
            case "asks": {
                // Questions asked to a respondent; a column's questions are not asks.
                List<JsonObject> asks = owned(list("questions"), me);
                asks.removeIf(q -> s(q, "respondent_id") == null);
                return listOf(r, "questions", asks);
            }
            case "discussions":
                return listOf(r, "comments", owned(list("comments"), me));
            case "speeches": {
                List<JsonElement> out = new ArrayList<>();
                for (JsonObject sp : owned(list("speeches"), me)) {
                    JsonObject v = view("speeches", sp, me);
                    int income = 0;
                    for (JsonObject o : list("orders")) {
                        income += eq(o, "speech_id", s(sp, "id")) && eq(o, "status", "paid") ? num(o, "total_fee") : 0;
                    }
                    v.addProperty("income", income);
                    out.add(v);
                }
                return page(r, out);
            }
            default:
                break;
        }
        String kind = kindOf(what);
        if (kind == null) {
            throw new ApiException(404, "not_found", "no route for self/" + what);
        }
        List<JsonObject> items = owned(list(kind), me);
        if (HOLDABLE.contains(kind)) {
            for (JsonObject t : targets(rels("subscription", me, kind, null), kind)) {
                if (!items.contains(t)) {
                    items.add(t);
                }
            }
            for (JsonObject t : targets(rels("participant", me, kind, null), kind)) {
                if (!items.contains(t)) {
                    items.add(t);
                }
            }
        }
        return listOf(r, kind, items);
    }

    /** The account's counts as the delete-account pages read them (close/attention, profile). */
    JsonObject withCounts(JsonObject v, int me) {
        JsonObject info = new JsonObject();
        info.addProperty("own_count", owned(list("columns"), me).size());
        info.addProperty("subscribed_count", rels("subscription", me, "columns", null).size());
        v.add("columns_info", info);
        JsonObject courses = new JsonObject();
        courses.addProperty("own_count", owned(list("courses"), me).size());
        courses.addProperty("purchased_count", rels("subscription", me, "courses", null).size());
        v.add("courseras_info", courses);
        v.addProperty("questions_count", owned(list("questions"), me).size());
        v.addProperty("answers_count", owned(list("answers"), me).size());
        v.addProperty("listened_count", rels("listen", me, null, null).size());
        v.addProperty("participated_count", rels("participant", me, null, null).size());
        return v;
    }

    List<JsonObject> owned(List<JsonObject> items, int me) {
        List<JsonObject> out = new ArrayList<>();
        String mine = String.valueOf(me);
        for (JsonObject o : items) {
            if (eq(o, "account_id", mine) || eq(o, "asker_id", mine) || eq(o, "sender_id", mine)
                    || eq(o, "receiver_id", mine) && !o.has("sender_id")) {
                out.add(o);
            }
        }
        return out;
    }

    List<JsonObject> targets(List<JsonObject> relations, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rel : relations) {
            JsonObject t = find(kind, s(rel, "target_id"));
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    static String targetName(String kind) {
        switch (kind) {
            case "columns":
                return "sub";
            case "courses":
                return "coursera";
            case "classes":
                return "class";
            default:
                return singular(kind);
        }
    }

    // ---------------------------------------------------------------- accounts, login, codes

    JsonObject accountBy(String field, String value) {
        for (JsonObject a : list("accounts")) {
            if (eq(a, field, value)) {
                return a;
            }
        }
        return null;
    }

    String issueCode(String mobile) {
        String code = String.valueOf(100000 + (Math.abs((mobile + (++codeCounter)).hashCode()) % 900000));
        codes.put(mobile, code);
        return code;
    }

    void checkCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            throw new ApiException(400, "invalid_verification_code", "wrong or expired verification code");
        }
        codes.remove(mobile);
        unusedSends.remove(mobile);
    }

    JsonObject newAccount(String nickname, String avatar) {
        JsonObject a = new JsonObject();
        a.addProperty("nickname", nickname);
        a.addProperty("avatar", avatar);
        a.addProperty("title", "");
        a.addProperty("introduction", "");
        a.addProperty("price", 0);
        a.addProperty("balance", 0);
        a.addProperty("is_verified", false);
        a.add("permission_codes", new JsonArray());
        return insert("accounts", a);
    }

    JsonObject token(int accountId, boolean newWeixin) {
        JsonObject t = new JsonObject();
        String access = tokenFor(accountId);
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", "rf-" + access);
        tokens.put("rf-" + access, accountId);
        t.addProperty("token_type", "Bearer");
        t.addProperty("scopes", "read write");
        t.addProperty("expires_in", 7200);
        t.addProperty("account_id", accountId);
        t.addProperty("is_new_weixin_app", newWeixin);
        return t;
    }

    private Object login(Req r) {
        String approach = String.valueOf(firstOf(r.body, "auth_approach", "type"));
        String grant = r.b("grant_type");
        String user = firstOf(r.body, "username", "mobile", "identity");
        String pass = firstOf(r.body, "password", "code", "verification_code");
        if ("refresh_token".equals(grant)) {
            Integer id = tokens.get(String.valueOf(r.b("refresh_token")));
            if (id == null) {
                throw new ApiException(401, "invalid_grant", "refresh token unknown");
            }
            return token(id, false);
        }
        if (approach.startsWith("weixin")) {
            if (user == null) {
                throw new ApiException(400, "invalid_request", "username required");
            }
            JsonObject a = accountBy("weixin_username", user);
            boolean fresh = a == null;
            if (fresh) {
                a = newAccount("weixin-" + user, null);
                a.addProperty("weixin_username", user);
                a.addProperty("is_bound_weixin_app", true);
            }
            return token(num(a, "id"), fresh);
        }
        if (approach.contains("code")) {
            checkCode(user, pass);
            JsonObject a = accountBy("mobile", user);
            if (a == null) {
                a = newAccount("user" + user.substring(Math.max(0, user.length() - 4)), null);
                a.addProperty("mobile", user);
            }
            return token(num(a, "id"), false);
        }
        JsonObject a = user == null ? null : accountBy("mobile", user);
        if (a == null && user != null) {
            a = accountBy("username", user);
        }
        if (a == null || pass == null || !pass.equals(s(a, "password"))) {
            throw new ApiException(401, "invalid_grant", "wrong account or password");
        }
        return token(num(a, "id"), false);
    }

    // ---------------------------------------------------------------- orders and payment

    JsonObject order(Req r, int me, String kind, String targetId, String orderType, int amount) {
        JsonObject target = kind == null ? null : find(kind, targetId);
        JsonObject o = new JsonObject();
        o.addProperty("account_id", me);
        o.addProperty("target_type", kind == null ? r.b("target_type") : singular(kind));
        o.addProperty("target_id", targetId);
        o.addProperty("order_type", orderType != null ? orderType : r.b("order_type"));
        o.addProperty("trade_type", r.b("trade_type"));
        o.addProperty("coupon_id", r.b("coupon_id"));
        int price = target != null ? price(target) : num(r.body, "bonus");
        JsonObject coupon = r.b("coupon_id") == null ? null : find("user_coupons", r.b("coupon_id"));
        if (coupon != null && eq(coupon, "account_id", String.valueOf(me)) && coupon.has("coupon")) {
            price = Math.max(0, price - num(coupon.getAsJsonObject("coupon"), "amount"));
        }
        o.addProperty("price", price);
        o.addProperty("amount", amount);
        o.addProperty("total_fee", price * amount);
        o.addProperty("status", "unpaid");
        o.addProperty("source", "android");
        if (kind != null && kind.equals("speeches")) {
            o.addProperty("speech_id", targetId);
        }
        return insert("orders", o);
    }

    /** What the payment SDK's prepay step reads; the order itself stays unpaid. */
    JsonObject prepay(JsonObject order) {
        JsonObject p = view("orders", order, null);
        String id = s(order, "id");
        p.addProperty("order_id", id);
        p.addProperty("prepay_id", "prepay-" + id);
        p.addProperty("appid", "stand-in");
        p.addProperty("nonce_str", Integer.toHexString(id.hashCode()));
        p.addProperty("time_stamp", String.valueOf(clock / 1000));
        // The sign is a Java hash code in hex that nothing here checks, and appid is a fixed
        // string; WeChat Pay signs the sorted fields with the merchant key, and the app id is a
        // registered one.
        p.addProperty("sign", Integer.toHexString(("prepay-" + id + clock).hashCode()));
        p.addProperty("trade_type", s(order, "trade_type") == null ? "APP" : s(order, "trade_type"));
        p.addProperty("return_code", "SUCCESS");
        p.addProperty("result_code", "SUCCESS");
        p.addProperty("date_expiration", now());
        p.addProperty("transaction_id", id);
        return p;
    }

    void settle(JsonObject order) {
        if ("paid".equals(s(order, "status"))) {
            return;
        }
        order.addProperty("status", "paid");
        order.addProperty("date_paid", now());
        int me = num(order, "account_id");
        String kind = kindOf(s(order, "target_type"));
        if (kind != null && find(kind, s(order, "target_id")) != null && !"gift".equals(s(order, "order_type"))) {
            link("subscription", me, kind, s(order, "target_id"));
        }
        if ("albums".equals(kind) && !"gift".equals(s(order, "order_type"))) {
            // an album's buyer joins each of its speeches
            for (JsonObject s : children(kind, s(order, "target_id"), "speeches")) {
                link("participant", me, "speeches", s(s, "id"));
            }
        }
        if ("questions".equals(kind) && eq(find(kind, s(order, "target_id")), "status", "draft")) {
            find(kind, s(order, "target_id")).addProperty("status", "pending");
        }
        if ("recharge".equals(s(order, "order_type"))) {
            JsonObject a = find("accounts", String.valueOf(me));
            a.addProperty("balance", num(a, "balance") + num(order, "total_fee"));
        }
        String coupon = s(order, "coupon_id");
        if (coupon != null && find("user_coupons", coupon) != null) {
            find("user_coupons", coupon).addProperty("coupon_status", "used");
            find("user_coupons", coupon).addProperty("is_valid", false);
        }
    }

    /** Pays an order from the account's balance (the app's own coin), if it is enough. */
    JsonObject payFromBalance(JsonObject order) {
        JsonObject a = must("accounts", s(order, "account_id"));
        int fee = num(order, "total_fee");
        if (num(a, "balance") < fee) {
            throw new ApiException(400, "trade_balance_not_enough", "balance too low");
        }
        a.addProperty("balance", num(a, "balance") - fee);
        settle(order);
        return ok();
    }

    /** The order a payment is for: the account's own order made before, where target_id names one (a gift's, an album's), else their item. */
    JsonObject paymentOrder(Req r) {
        int me = r.need();
        JsonObject made = find("orders", r.b("target_id"));
        if (made != null && eq(made, "account_id", String.valueOf(me))) {
            if (String.valueOf(r.b("order_type")).endsWith("_gift")) {
                // paid as a gift (an album's gift order is made as the album's)
                made.addProperty("order_type", "gift");
                made.addProperty("share_key", "gift-" + s(made, "id"));
            }
            return made;
        }
        if (String.valueOf(r.b("order_type")).endsWith("_gift")) {
            throw new ApiException(404, "not_found", "order " + r.b("target_id") + " not found");
        }
        return order(r, me, targetKind(r), r.b("target_id"), null, 1);
    }

    /** Share-Key and Gift-Count from the viewer's paid gift orders for the item; Received-Count the gifts taken by that key. */
    void giftHeaders(Req r, String kind) {
        int gifts = 0;
        int received = 0;
        for (JsonObject o : list("orders")) {
            if (r.me() != null && eq(o, "account_id", String.valueOf(r.me())) && eq(o, "target_id", r.v("id"))
                    && kind.equals(kindOf(s(o, "target_type"))) && eq(o, "order_type", "gift") && eq(o, "status", "paid")) {
                gifts += num(o, "amount");
                r.res.headers.put("Share-Key", s(o, "share_key"));
                for (JsonObject rel : list("relations")) {
                    received += eq(rel, "type", "gift") && eq(rel, "share_key", s(o, "share_key")) ? 1 : 0;
                }
            }
        }
        r.res.headers.put("Gift-Count", String.valueOf(gifts));
        r.res.headers.put("Received-Count", String.valueOf(received));
    }

    String targetKind(Req r) {
        String k = kindOf(r.b("target_type"));
        if (k == null) {
            throw new ApiException(400, "invalid_target", "unknown target_type " + r.b("target_type"));
        }
        must(k, r.b("target_id"));
        return k;
    }

    // ---------------------------------------------------------------- coupons, redeem, notices

    List<JsonObject> myCoupons(int me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("user_coupons")) {
            if (eq(c, "account_id", String.valueOf(me))) {
                out.add(c);
            }
        }
        return out;
    }

    JsonObject giveCoupon(int me, JsonObject template) {
        JsonObject c = new JsonObject();
        c.addProperty("account_id", me);
        c.add("coupon", template.deepCopy());
        c.addProperty("template_id", s(template, "id"));
        c.addProperty("coupon_status", "unused");
        c.addProperty("is_valid", true);
        c.addProperty("is_read", false);
        c.add("date_start", template.get("date_start"));
        c.add("date_end", template.get("date_end"));
        return insert("user_coupons", c);
    }

    Object redeem(Req r, String code) {
        int me = r.need();
        JsonObject c = find("codes", code);
        if (c == null || truthy(c, "is_used")) {
            // An account's wrong codes count per day; past five it is told so (the app then locks redeeming for the day).
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(clock));
            if (wrongCodes.merge(me + " " + day, 1, Integer::sum) > 5) {
                throw new ApiException(400, "code_times_limit", "too many wrong codes today");
            }
            throw new ApiException(400, "invalid_code", "code unknown or used");
        }
        String kind = kindOf(s(c, "target_type"));
        link("subscription", me, kind, s(c, "target_id"));
        c.addProperty("is_used", true);
        c.addProperty("account_id", me);
        c.addProperty("date_used", now());
        JsonObject out = view("codes", c, me);
        JsonObject t = view(kind, must(kind, s(c, "target_id")), me);
        // The redeem answers' models read a title, intro and cover, and a speech's speaker as its expert.
        t.addProperty("title", firstOf(t, "title", "name"));
        t.addProperty("intro", firstOf(t, "intro", "subtitle", "description"));
        t.addProperty("cover", firstOf(t, "cover", "cover_image", "image"));
        if (t.has("respondent")) {
            t.add("expert", t.get("respondent"));
            t.addProperty("expert_name", s(t.getAsJsonObject("respondent"), "nickname"));
        }
        out.add(targetName(kind), t);
        out.add(singular(kind), t);
        out.add("column", t);
        out.add("course", t);
        out.addProperty(singular(kind) + "_id", s(c, "target_id"));
        return out;
    }

    List<JsonObject> myNotices(int me, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list("notices")) {
            if (eq(n, "receiver_id", String.valueOf(me)) && (category == null || eq(n, "category", category))) {
                out.add(n);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- search

    JsonArray searchAll(Req r, String kind, String type, String kw) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : list(kind)) {
            if (kw == null || matchesKw(o, kw)) {
                JsonObject w = wrap(type, kind, o, r.me());
                w.addProperty("type", type);
                out.add(w);
            }
        }
        return page(r, out);
    }

    // ---------------------------------------------------------------- the route table (special cases)

    private void routes() {
        // account, login, verification codes
        on("POST", "oauth/token", this::login);
        on("POST", "mobile/verification", r -> {
            String mobile = r.b("mobile");
            String type = String.valueOf(r.b("code_type"));
            if (mobile == null || !mobile.matches("\\+?\\d{5,15}")) {
                throw new ApiException(400, "invalid_mobile", "mobile number required");
            }
            if (type.equals("login") && accountBy("mobile", mobile) == null) {
                throw new ApiException(400, "mobile_not_registered", "mobile not registered");
            }
            JsonObject holder = accountBy("mobile", mobile);
            if (type.equals("bind") && holder != null && !eq(holder, "id", String.valueOf(r.me()))) {
                throw new ApiException(400, "mobile_already_bound", "mobile already bound");
            }
            // A number that holds two unused codes gets a third only with a captcha token.
            String captcha = r.b("token");
            if ((captcha == null || captcha.isEmpty()) && unusedSends.getOrDefault(mobile, 0) >= 2) {
                throw new ApiException(429, "global_limit_exceeded", "too many codes: captcha required");
            }
            unusedSends.merge(mobile, 1, Integer::sum);
            issueCode(mobile);
            return ok();
        });
        on("POST", "mobile/bind", r -> {
            int me = r.need();
            checkCode(r.b("mobile"), r.b("verification_code"));
            must("accounts", String.valueOf(me)).addProperty("mobile", r.b("mobile"));
            return ok();
        });
        on("PUT", "self/mobile", r -> {
            int me = r.need();
            checkCode(r.b("mobile"), r.b("code"));
            must("accounts", String.valueOf(me)).addProperty("mobile", r.b("mobile"));
            return ok();
        });
        on("PUT", "self/mobile/verify", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            if (!eq(a, "mobile", r.b("mobile"))) {
                throw new ApiException(400, "mobile_mismatch", "not this account's mobile");
            }
            checkCode(r.b("mobile"), r.b("code"));
            return ok();
        });
        on("POST", "accounts/mobile", r -> {
            String approach = String.valueOf(r.b("auth_approach"));
            JsonObject a;
            if (approach.startsWith("weixin")) {
                a = accountBy("weixin_username", r.b("username"));
                if (a == null) {
                    a = newAccount(r.b("nickname"), r.b("avatar"));
                    a.addProperty("weixin_username", r.b("username"));
                    a.addProperty("is_bound_weixin_app", true);
                }
            } else {
                checkCode(r.b("mobile"), r.b("code"));
                if (accountBy("mobile", r.b("mobile")) != null) {
                    throw new ApiException(400, "mobile_already_registered", "mobile already registered");
                }
                a = newAccount(r.b("nickname"), r.b("avatar"));
                a.addProperty("mobile", r.b("mobile"));
                a.addProperty("password", r.b("password"));
            }
            JsonObject out = new JsonObject();
            out.add("id", a.get("id"));
            out.add("date_created", a.get("date_created"));
            return out;
        });
        on("POST", "oauth/bind", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            String identity = r.b("identity");
            JsonObject other = accountBy("weixin_username", identity);
            if (other != null && other != a) {
                throw new ApiException(400, "weixin_already_bound", "bound to another account");
            }
            a.addProperty("weixin_username", identity);
            a.addProperty("is_bound_weixin", true);
            a.addProperty("is_bound_weixin_app", true);
            return ok();
        });
        on("GET", "account/merge", r -> {
            int me = r.need();
            String identity = r.q("target_identity");
            JsonObject target = accountBy("mobile", identity);
            if (target == null) {
                target = accountBy("weixin_username", identity);
            }
            if (target == null || (r.q("target_password") != null && target.has("password")
                    && !eq(target, "password", r.q("target_password")))) {
                throw new ApiException(404, "account_not_found", "no such account");
            }
            link("merge", me, "accounts", s(target, "id"));
            JsonObject pair = new JsonObject();
            pair.add("self", view("accounts", must("accounts", String.valueOf(me)), me, 1));
            pair.add("target", view("accounts", target, me, 1));
            return pair;
        });
        on("PUT", "account/merge", r -> {
            int me = r.need();
            List<JsonObject> pending = rels("merge", me, "accounts", null);
            if (pending.isEmpty()) {
                throw new ApiException(400, "no_merge", "no merge requested");
            }
            String other = s(pending.get(0), "target_id");
            String survivor = r.b("survivor_id");
            String gone = String.valueOf(me).equals(survivor) ? other : String.valueOf(me);
            JsonObject keep = must("accounts", String.valueOf(me).equals(survivor) ? String.valueOf(me) : other);
            JsonObject lost = must("accounts", gone);
            for (String k : new String[]{"mobile", "weixin_username", "password"}) {
                if (!keep.has(k) && lost.has(k)) {
                    keep.add(k, lost.get(k));
                }
            }
            for (JsonObject rel : list("relations")) {
                if (eq(rel, "account_id", gone)) {
                    rel.add("account_id", keep.get("id"));
                }
            }
            list("relations").removeIf(rel -> eq(rel, "type", "merge"));
            list("accounts").remove(lost);
            return ok();
        });
        on("POST", "accounts/close", r -> {
            int me = r.need();
            list("accounts").remove(must("accounts", String.valueOf(me)));
            tokens.values().removeIf(v -> v == me);
            return ok();
        });
        on("GET", "accounts/close/attention", r -> {
            int me = r.need();
            return withCounts(view("accounts", must("accounts", String.valueOf(me)), me), me);
        });
        on("GET", "accounts/self", r -> {
            int me = r.need();
            JsonObject a = must("accounts", String.valueOf(me));
            JsonObject v = view("accounts", a, me);
            JsonObject info = new JsonObject();
            info.addProperty("own_count", owned(list("columns"), me).size());
            info.addProperty("subscribed_count", rels("subscription", me, "columns", null).size());
            v.add("columns_info", info);
            v.addProperty("is_bound_weixin", a.has("weixin_username"));
            v.addProperty("is_bound_weixin_app", a.has("weixin_username"));
            v.addProperty("recourse_replies_count", list("comments").stream()
                    .filter(c -> eq(c, "account_id", String.valueOf(me)) && "recourse".equals(s(c, "target_type"))).count());
            return v;
        });
        on("PUT", "accounts/self", r -> {
            int me = r.need();
            JsonObject a = must("accounts", String.valueOf(me));
            JsonObject settings = a.has("settings") ? a.getAsJsonObject("settings") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                if (e.getKey().startsWith("is_")) {
                    settings.add(e.getKey(), e.getValue());
                }
                if (!e.getKey().equals("id")) {
                    a.add(e.getKey(), e.getValue());
                }
            }
            a.add("settings", settings);
            return view("accounts", a, me);
        });
        on("GET", "accounts/draft", r -> {
            int me = r.need();
            for (JsonObject q : owned(list("qualifications"), me)) {
                return q;
            }
            JsonObject a = must("accounts", String.valueOf(me));
            JsonObject d = new JsonObject();
            for (String k : new String[]{"avatar", "nickname", "title", "introduction", "date_created"}) {
                d.add(k, a.get(k));
            }
            d.addProperty("status", "none");
            return d;
        });
        on("POST", "accounts/follow", r -> {
            int me = r.need();
            for (JsonElement id : r.body.getAsJsonArray("account_ids")) {
                link("follow", me, "accounts", must("accounts", str(id)).get("id").getAsString());
            }
            return ok();
        });
        on("GET", "accounts/hot_master", r -> {
            List<JsonObject> hot = new ArrayList<>(list("accounts"));
            hot.removeIf(a -> !truthy(a, "is_verified"));
            hot.sort((a, b) -> rels("follow", null, "accounts", s(b, "id")).size() + num(b, "followers_count")
                    - rels("follow", null, "accounts", s(a, "id")).size() - num(a, "followers_count"));
            return listOf(r, "accounts", hot);
        });
        on("GET", "respondents/recommend", r -> {
            List<JsonObject> out = new ArrayList<>(list("accounts"));
            List<String> exclude = r.query.getOrDefault("respondent_id", Collections.emptyList());
            out.removeIf(a -> !truthy(a, "is_verified") || exclude.contains(s(a, "id")));
            Map<String, List<String>> q = new LinkedHashMap<>(r.query);
            r.query.remove("respondent_id");
            JsonArray res = listOf(r, "accounts", out);
            r.query.putAll(q);
            return res;
        });
        on("GET", "accounts/{id}/is_paid", r -> {
            String id = r.v("id");
            JsonObject out = new JsonObject();
            boolean paid = false;
            for (JsonObject o : list("orders")) {
                paid |= eq(o, "account_id", id) && eq(o, "status", "paid");
            }
            out.addProperty("is_paid", paid);
            boolean received = false;
            for (JsonObject c : list("user_coupons")) {
                received |= eq(c, "account_id", id) && c.has("coupon") && truthy(c.getAsJsonObject("coupon"), "is_novice");
            }
            out.addProperty("is_received", received);
            return out;
        });
        on("POST", "accounts/{id}/activities", r -> {
            JsonObject act = r.body.deepCopy();
            act.addProperty("account_id", Integer.valueOf(r.v("id")));
            act.addProperty("action", "visit");
            insert("activities", act);
            return ok();
        });
        on("GET", "accounts/{id}/questions/search", r -> {
            List<JsonObject> items = children("accounts", r.v("id"), "questions");
            return listOf(r, "questions", items);
        });
        on("GET", "accounts/{id}/headlines", r -> listOf(r, "headlines", children("accounts", r.v("id"), "headlines")));
        on("GET", "abandon/popups", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            JsonObject out = new JsonObject();
            out.addProperty("is_alert", s(a, "abandon_copywriting") != null);
            out.addProperty("copywriting", s(a, "abandon_copywriting"));
            return out;
        });
        on("GET", "qualification", r -> {
            for (JsonObject q : owned(list("qualifications"), r.need())) {
                return q;
            }
            // none sent yet: an empty application
            return new JsonObject();
        });
        on("POST", "qualification", r -> {
            JsonObject q = create(r, "qualifications", null, null);
            find("qualifications", s(q, "id")).addProperty("status", "pending");
            q.addProperty("status", "pending");
            JsonObject tag = r.b("tag_id") == null ? null : find("tags", r.b("tag_id"));
            q.addProperty("tag_name", tag == null ? null : s(tag, "name"));
            return q;
        });
        on("PUT", "qualification/{id}", r -> update(r, "qualifications", r.v("id")));
        on("GET", "receipt_account/bind", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            JsonObject out = new JsonObject();
            out.addProperty("type", a.has("receipt_type") ? s(a, "receipt_type") : "unbind");
            return out;
        });
        on("POST", "receipt_account/bind", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            checkCode(s(a, "mobile"), r.b("verification_code"));
            a.addProperty("receipt_type", r.b("type"));
            a.addProperty("receipt_account", r.b("receipt_account"));
            return ok();
        });
        on("POST", "app/alipay_verify", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            a.addProperty("real_name", r.b("name"));
            a.addProperty("cert_no", r.b("cert_no"));
            JsonObject out = new JsonObject();
            out.addProperty("url", url() + "/alipay/verify/" + s(a, "id"));
            return out;
        });
        on("GET", "app/active", r -> ok());
        on("GET", "app/notifacation", r -> ok());
        on("GET", "qiniu/config", r -> {
            r.need();
            JsonObject out = new JsonObject();
            out.addProperty("domain", url() + "/media");
            out.addProperty("token", "upload-" + Long.toHexString(clock++));
            out.addProperty("upload_url", url() + "/upload");
            return out;
        });
        on("POST", "reports", r -> {
            JsonObject rep = r.body.deepCopy();
            rep.addProperty("account_id", r.need());
            insert("reports", rep);
            return ok();
        });
        on("GET", "weixin/access_token", r -> {
            String code = r.q("code");
            if (code == null || code.isEmpty()) {
                throw new ApiException(400, "invalid_code", "code required");
            }
            JsonObject out = new JsonObject();
            // Any non-empty code is accepted, any number of times, and the openid and unionid are
            // built from the code itself; WeChat checks appid and secret, accepts a code only once
            // and returns an openid that belongs to the user, not to the code.
            String openid = "wx-" + code;
            out.addProperty("openid", openid);
            out.addProperty("unionid", openid);
            out.addProperty("access_token", "wxat-" + code);
            out.addProperty("refresh_token", "wxrt-" + code);
            out.addProperty("expires_in", 7200);
            out.addProperty("scope", "snsapi_userinfo");
            return out;
        });
        on("GET", "sns/userinfo", r -> {
            // Only openid is read; the access_token that WeChat requires with it is ignored. The
            // answer also lacks the openid, unionid, sex and country fields that WeChat returns.
            JsonObject a = accountBy("weixin_username", r.q("openid"));
            JsonObject out = new JsonObject();
            out.addProperty("nickname", a == null ? "weixin-" + r.q("openid") : s(a, "nickname"));
            out.addProperty("headimgurl", a == null ? null : s(a, "avatar"));
            out.addProperty("province", "");
            out.addProperty("city", "");
            return out;
        });
        on("GET", "usher/captcha", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("image", url() + "/captcha/" + issueCode("captcha"));
            return out;
        });
        on("POST", "tracer/client", r -> new JsonObject());
        on("GET", "d", r -> "127.0.0.1");
        on("POST", "admin/create", r -> {
            JsonObject u = new JsonObject();
            u.addProperty("url", r.b("url"));
            JsonObject saved = insert("short_urls", u);
            JsonObject out = new JsonObject();
            out.addProperty("Code", 0);
            out.addProperty("ShortUrl", url() + "/s/" + s(saved, "id"));
            out.addProperty("LongUrl", r.b("url"));
            return out;
        });
        on("GET", "api-create.php", r -> {
            JsonObject u = new JsonObject();
            u.addProperty("url", r.q("url"));
            return url() + "/s/" + s(insert("short_urls", u), "id");
        });

        // boards (online configuration lists)
        on("GET", "boards/{name}", r -> {
            JsonElement b = boards.get(r.v("name"));
            if (b == null) {
                throw new ApiException(404, "not_found", "no board " + r.v("name"));
            }
            if (b.isJsonObject()) {
                return b;
            }
            JsonObject out = new JsonObject();
            out.add("data_list", b);
            out.add("dataList", b);
            out.addProperty("name", r.v("name"));
            return out;
        });

        // likings and schedules addressed by a target in the body or query
        on("POST", "liking", r -> {
            link("liking", r.need(), targetKind(r), r.b("target_id"));
            return ok();
        });
        on("DELETE", "liking", r -> {
            unlink("liking", r.need(), kindOf(r.q("target_type")), r.q("target_id"));
            return new JsonObject();
        });
        for (String sched : new String[]{"course_schedules", "lesson_schedules"}) {
            on("POST", sched, r -> {
                link("schedule", r.need(), targetKind(r), r.b("target_id"));
                return ok();
            });
            on("DELETE", sched, r -> {
                unlink("schedule", r.need(), kindOf(r.q("target_type")), r.q("target_id"));
                return new JsonObject();
            });
        }

        // columns
        on("GET", "columns/banner", r -> listOf(r, "columns", filterTrue(list("columns"), "is_banner")));
        on("GET", "courses/banner", r -> listOf(r, "courses", filterTrue(list("courses"), "is_banner")));
        on("GET", "columns/recommend", r -> listOf(r, "columns", filterTrue(list("columns"), "is_recommend")));
        on("GET", "columns/{id}", r -> {
            JsonObject col = find("columns", r.v("id"));
            Integer me = r.me();
            if (col != null && holds(me, "columns", r.v("id"))) {
                // a member's progress in the column: the days since joining (the presenter's since it began)
                List<JsonObject> sub = rels("subscription", me, "columns", r.v("id"));
                long since = millis(sub.isEmpty() ? s(col, "date_start") : s(sub.get(0), "date_created"));
                r.res.headers.put("Progress", String.valueOf(Math.max(1, (clock - since) / 86400000L + 1)));
            }
            return col == null ? generic(r) : view("columns", col, me);
        });
        on("GET", "columns/{id}/accounts/self", r -> {
            int me = r.need();
            must("columns", r.v("id"));
            List<JsonObject> sub = rels("subscription", me, "columns", r.v("id"));
            if (sub.isEmpty() && !holds(me, "columns", r.v("id"))) {
                throw new ApiException(403, "not_subscribed", "not a member of this column");
            }
            JsonObject m = new JsonObject();
            if (sub.isEmpty()) {
                // the column's own presenter: a member without an end date
                m.add("settings", new JsonObject());
                return m;
            }
            String since = String.valueOf(s(sub.get(0), "date_created"));
            m.addProperty("date_expiration", since.length() >= 4
                    ? (Integer.parseInt(since.substring(0, 4)) + 1) + since.substring(4) : null);
            m.addProperty("remaining_days", 365);
            m.add("settings", sub.get(0).has("settings") ? sub.get(0).get("settings") : new JsonObject());
            return m;
        });
        on("PUT", "columns/{id}/accounts/self", r -> {
            int me = r.need();
            List<JsonObject> sub = rels("subscription", me, "columns", r.v("id"));
            if (sub.isEmpty()) {
                throw new ApiException(403, "not_subscribed", "not a member of this column");
            }
            sub.get(0).add("settings", r.body.get("settings"));
            JsonObject m = new JsonObject();
            m.addProperty("remaining_days", 365);
            m.add("settings", r.body.get("settings"));
            return m;
        });
        on("GET", "columns/{id}/assistants", r -> {
            List<JsonObject> members = children("columns", r.v("id"), "column_members");
            return listOf(r, "column_members", members);
        });
        on("POST", "columns/{id}/assistants", r -> {
            int me = r.need();
            JsonObject col = must("columns", r.v("id"));
            if (!eq(col, "account_id", String.valueOf(me))) {
                throw new ApiException(403, "forbidden", "only the presenter adds assistants");
            }
            JsonObject m = r.body.deepCopy();
            m.addProperty("column_id", r.v("id"));
            insert("column_members", m);
            return ok();
        });
        on("DELETE", "columns/{id}/assistants/{account_id}", r -> {
            r.need();
            list("column_members").removeIf(m -> eq(m, "column_id", r.v("id")) && eq(m, "account_id", r.v("account_id")));
            return new JsonObject();
        });
        on("POST", "columns/{id}/free", r -> {
            int me = r.need();
            JsonObject col = must("columns", r.v("id"));
            if (price(col) > 0 && !truthy(col, "is_free")) {
                throw new ApiException(400, "not_free", "this column is not free");
            }
            link("subscription", me, "columns", r.v("id"));
            return ok();
        });
        for (String voices : new String[]{"article_voices", "lesson_voices", "sample_voices", "lecture_voices"}) {
            String childKind = voices.startsWith("lesson") ? "lessons" : voices.startsWith("lecture") ? "lectures" : null;
            on("GET", "columns/{id}/" + voices, r -> voiceList(r, "columns", childKind == null ? "articles" : childKind,
                    voices.startsWith("sample")));
            on("GET", "courses/{id}/" + voices, r -> voiceList(r, "courses", "lectures", voices.startsWith("sample")));
        }
        for (String acts : new String[]{"activities", "community_activities", "sample_activities", "search_activities",
                "courses"}) {
            on("GET", "columns/{id}/" + acts, r -> {
                must("columns", r.v("id"));
                List<JsonObject> items = children("columns", r.v("id"), "activities");
                if (acts.equals("sample_activities")) {
                    items.removeIf(a -> {
                        JsonObject t = find(kindOf(s(a, "target_type")), s(a, "target_id"));
                        return t == null || !truthy(t, "is_sample");
                    });
                } else if (acts.equals("courses")) {
                    items.removeIf(a -> !"lesson".equals(s(a, "target_type")) && !"exercise".equals(s(a, "target_type")));
                } else if (acts.equals("community_activities")) {
                    items.removeIf(a -> !"post".equals(s(a, "target_type")) && !"question".equals(s(a, "target_type")));
                }
                String kw = r.q("kw");
                if (kw != null) {
                    items.removeIf(a -> {
                        JsonObject t = find(kindOf(s(a, "target_type")), s(a, "target_id"));
                        return t == null || !matchesKw(t, kw);
                    });
                    r.query.remove("kw");
                }
                return listOf(r, "activities", items);
            });
        }
        on("GET", "columns/{id}/recommend_words", r -> {
            List<JsonElement> out = new ArrayList<>();
            String kw = r.q("kw");
            for (JsonObject t : list("tags")) {
                if (kw == null || matchesKw(t, kw)) {
                    JsonObject w = new JsonObject();
                    w.add("id", t.get("id"));
                    w.add("word", t.get("name"));
                    w.add("name", t.get("name"));
                    out.add(w);
                }
            }
            return page(r, out);
        });
        on("GET", "columns/{id}/self_certificates", r -> {
            int me = r.need();
            JsonObject col = must("columns", r.v("id"));
            if (!holds(me, "columns", r.v("id"))) {
                throw new ApiException(403, "not_subscribed", "no certificate");
            }
            JsonObject out = new JsonObject();
            out.addProperty("certificate", url() + "/certificates/" + r.v("id") + "/" + me);
            out.addProperty("certificate_name", s(col, "name"));
            return out;
        });
        on("POST", "columns/{id}/goals", r -> {
            int me = r.need();
            JsonObject col = must("columns", r.v("id"));
            JsonObject g = r.body.deepCopy();
            g.addProperty("column_id", r.v("id"));
            if (col.has("column_goal")) {
                g.add("column_goal", col.get("column_goal"));
            }
            g.addProperty("account_id", me);
            return view("goals", insert("goals", g), me);
        });
        on("GET", "self/columns", r -> selfList(r, "columns"));

        // series, talks, topics
        on("POST", "series/{id}/reserve", r -> {
            link("reserve", r.need(), "columns", r.v("id"));
            return ok();
        });
        on("DELETE", "series/{id}/reserve", r -> {
            unlink("reserve", r.need(), "columns", r.v("id"));
            return new JsonObject();
        });
        on("GET", "talks/{id}/replies", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject q : list("questions")) {
                if (eq(q, "library_id", r.v("id")) || eq(q, "talk_id", r.v("id"))) {
                    items.add(q);
                }
            }
            if (r.q("is_digest") != null && r.q("is_digest").equals("true")) {
                items.removeIf(q -> !truthy(q, "is_digest"));
            }
            r.query.remove("is_digest");
            return listOf(r, "questions", items);
        });
        on("POST", "talks/{id}/replies", r -> {
            int me = r.need();
            JsonObject talk = must("talks", r.v("id"));
            JsonObject q = r.body.deepCopy();
            q.addProperty("library_id", r.v("id"));
            q.addProperty("talk_id", r.v("id"));
            q.addProperty("asker_id", me);
            q.addProperty("account_id", me);
            q.add("respondent_id", talk.get("account_id"));
            q.addProperty("status", "pending");
            return view("questions", insert("questions", q), me);
        });
        on("GET", "talks/questions/{id}", r -> view("questions", must("questions", r.v("id")), r.me()));
        on("PUT", "talks/questions/{id}", r -> update(r, "questions", r.v("id")));
        on("GET", "topics/{id}", r -> {
            JsonObject t = view("topics", must("topics", r.v("id")), r.me());
            JsonArray related = new JsonArray();
            for (JsonObject o : list("topics")) {
                if (!eq(o, "id", r.v("id"))) {
                    related.add(view("topics", o, r.me(), 0));
                }
            }
            t.add("relations", related);
            return t;
        });

        // questions and answers (Q&A)
        on("GET", "questions/search", r -> listOf(r, "questions", list("questions")));
        on("GET", "questions/next", r -> neighbour(r, 1));
        on("GET", "questions/random", r -> neighbour(r, 0));
        on("GET", "questions/{id}/rewarder", r -> {
            List<JsonObject> who = new ArrayList<>();
            for (JsonObject rel : rels("visit", null, "questions", r.v("id"))) {
                JsonObject a = find("accounts", s(rel, "account_id"));
                if (a != null && !who.contains(a)) {
                    who.add(a);
                }
            }
            return listOf(r, "accounts", who);
        });
        on("POST", "questions/{id}", r -> {
            int me = r.need();
            JsonObject q = must("questions", r.v("id"));
            if (!eq(q, "respondent_id", String.valueOf(me))) {
                throw new ApiException(403, "forbidden", "only the respondent answers");
            }
            return create(r, "answers", "questions", r.v("id"));
        });
        on("POST", "questions/{id}/txt_answer", r -> {
            JsonObject a = create(r, "answers", "questions", r.v("id"));
            find("answers", s(a, "id")).addProperty("type", "txt");
            a.addProperty("type", "txt");
            return a;
        });
        on("POST", "questions/{id}/visit", r -> {
            Integer me = r.me();
            must("questions", r.v("id"));
            if (me != null) {
                link("visit", me, "questions", r.v("id"));
            }
            return new JsonObject();
        });
        on("POST", "accounts/{id}/questions", r -> {
            JsonObject q = create(r, "questions", "accounts", r.v("id"));
            JsonObject stored = find("questions", s(q, "id"));
            stored.addProperty("offer", num(must("accounts", r.v("id")), "price"));
            // an offer waits unpaid as a draft; settling its order makes it pending
            stored.addProperty("status", num(stored, "offer") > 0 ? "draft" : "pending");
            return view("questions", stored, r.me());
        });
        on("POST", "zones/{tenant_id}/questions", r -> {
            JsonObject q = create(r, "questions", null, null);
            find("questions", s(q, "id")).addProperty("tenant_id", r.v("tenant_id"));
            return view("questions", find("questions", s(q, "id")), r.me());
        });
        on("GET", "zones/{tenant_id}/answers", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject q : list("questions")) {
                if (eq(q, "tenant_id", r.v("tenant_id")) && !children("questions", s(q, "id"), "answers").isEmpty()) {
                    items.add(q);
                }
            }
            return listOf(r, "questions", items);
        });
        on("GET", "app/self/questions/received", r -> {
            int me = r.need();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject q : list("questions")) {
                if (eq(q, "respondent_id", String.valueOf(me))) {
                    items.add(q);
                }
            }
            r.query.remove("answer_filter");
            return listOf(r, "questions", items);
        });
        on("POST", "discussions/{id}", r -> update(r, "comments", r.v("id")));
        on("PUT", "self/answers/{id}", r -> update(r, "answers", r.v("id")));

        // recourses (quick asks)
        on("GET", "tags/{id}/recourses", r -> {
            List<JsonObject> items = children("tags", r.v("id"), "recourses");
            String status = r.q("recourse_status");
            if (status != null && !status.isEmpty() && !status.equals("all")) {
                items.removeIf(o -> !eq(o, "status", status));
            }
            return listOf(r, "recourses", items);
        });
        on("GET", "recourses/{id}/replies", r -> {
            List<JsonObject> items = children("recourses", r.v("id"), "comments");
            if (r.q("hunter_id") != null) {
                items.removeIf(c -> !eq(c, "account_id", r.q("hunter_id")));
            }
            r.query.remove("hunter_id");
            return listOf(r, "comments", items);
        });
        on("GET", "self/recourses", r -> {
            int me = r.need();
            r.query.remove("ask_filter");
            return listOf(r, "recourses", owned(list("recourses"), me));
        });

        // headlines
        on("GET", "headlines/digest", r -> listOf(r, "headlines", filterTrue(list("headlines"), "is_digest")));
        on("GET", "headlines/{id}/related", r -> {
            JsonObject h = must("headlines", r.v("id"));
            List<JsonObject> items = new ArrayList<>(list("headlines"));
            items.remove(h);
            items.sort((a, b) -> (eq(b, "account_id", s(h, "account_id")) ? 1 : 0)
                    - (eq(a, "account_id", s(h, "account_id")) ? 1 : 0));
            return listOf(r, "headlines", items);
        });
        on("GET", "headline_voices", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject h : list("headlines")) {
                if (voiceOf(h) != null) {
                    items.add(h);
                }
            }
            String current = r.q("headline_id");
            r.query.remove("headline_id");
            JsonArray out = listOf(r, "headlines", items);
            Integer me = r.me();
            for (JsonElement e : out) {
                JsonObject v = e.getAsJsonObject();
                v.addProperty("is_read", me != null && !rels("listen", me, "headlines", s(v, "id")).isEmpty()
                        || s(v, "id").equals(current));
            }
            return out;
        });

        // speeches and albums
        on("GET", "recommend_speeches", r -> recommended(r, "speeches"));
        on("GET", "albums_speeches", r -> recommended(r, "albums"));
        on("GET", "recommend/items", r -> recommended(r, null));
        on("GET", "knowledge_tags/{id}/speeches", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject s : children("tags", r.v("id"), "speeches")) {
                out.add(wrap("speech", "speeches", s, r.me()));
            }
            for (JsonObject a : children("tags", r.v("id"), "albums")) {
                out.add(wrap("album", "albums", a, r.me()));
            }
            return page(r, out);
        });
        on("GET", "tags/{id}/courses", r -> {
            List<JsonElement> out = new ArrayList<>();
            Map<JsonElement, String> dates = new HashMap<>();
            for (String k : new String[]{"columns", "courses", "speeches", "albums", "classes"}) {
                for (JsonObject o : children("tags", r.v("id"), k)) {
                    JsonElement w = wrap(targetName(k), k, o, r.me());
                    String date = firstOf(o, "date_published", "date_start", "date_created");
                    dates.put(w, date == null ? "" : date);
                    out.add(w);
                }
            }
            if ("newest".equals(r.q("course_order"))) {
                out.sort((a, b) -> dates.get(b).compareTo(dates.get(a)));
            }
            return page(r, out);
        });
        on("GET", "speeches/free", r -> {
            List<JsonObject> free = new ArrayList<>();
            for (JsonObject s : list("speeches")) {
                if (truthy(s, "is_free") || s.has("promotion_type") && "free".equals(s(s, "promotion_type"))) {
                    free.add(s);
                }
            }
            r.query.remove("type");
            return listOf(r, "speeches", free);
        });
        on("POST", "speeches/free", r -> {
            int me = r.need();
            String id = firstOf(r.body, "speech_id", "target_id", "id");
            JsonObject s = must("speeches", id);
            if (!truthy(s, "is_free") && !"free".equals(s(s, "promotion_type"))) {
                throw new ApiException(400, "not_free", "this speech is not free");
            }
            link("participant", me, "speeches", id);
            return ok();
        });
        on("GET", "speeches/{id}", r -> {
            Object out = generic(r);
            giftHeaders(r, "speeches");
            r.res.headers.put("Free-Received-Count", "0");
            return out;
        });
        on("GET", "speeches/{id}/posts", r -> {
            if ("selected".equals(r.q("post_filter"))) {
                r.query.put("is_selected", new ArrayList<>(Collections.singletonList("true")));
            }
            return generic(r);
        });
        on("GET", "speeches/{id}/contents", r -> {
            must("speeches", r.v("id"));
            return listOf(r, "speech_contents", children("speeches", r.v("id"), "speech_contents"));
        });
        on("GET", "albums/{id}", r -> {
            JsonObject a = view("albums", must("albums", r.v("id")), r.me());
            JsonArray items = new JsonArray();
            JsonArray people = new JsonArray();
            boolean all = true;
            int seconds = 0;
            for (JsonObject s : children("albums", r.v("id"), "speeches")) {
                items.add(view("speeches", s, r.me()));
                for (JsonObject c : children("speeches", s(s, "id"), "speech_contents")) {
                    for (JsonElement q : c.has("questions") ? c.getAsJsonArray("questions") : new JsonArray()) {
                        JsonObject voice = q.getAsJsonObject().getAsJsonObject("voice");
                        seconds += voice == null ? 0 : num(voice, "duration");
                    }
                }
                all &= holds(r.me(), "speeches", s(s, "id"));
                JsonObject resp = find("accounts", s(s, "respondent_id"));
                JsonObject person = resp == null ? null : view("accounts", resp, r.me(), 0);
                // each speaker once, however many of its talks the album holds
                if (person != null && !people.contains(person)) {
                    people.add(person);
                }
            }
            a.add("items", items);
            a.addProperty("items_count", items.size());
            // the viewer joined each of its speeches
            a.addProperty("is_all_participant", all);
            a.add("respondents", people);
            a.addProperty("respondents_count", people.size());
            a.addProperty("people_count", people.size());
            a.addProperty("questions_count", children("albums", r.v("id"), "questions").size());
            // the talks' total voice length, then the viewer's gifts of the album
            r.res.headers.put("food-duration", String.valueOf(seconds));
            giftHeaders(r, "albums");
            return a;
        });
        on("GET", "albums/{id}/playlist", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject s : children("albums", r.v("id"), "speeches")) {
                JsonObject p = view("speeches", s, r.me());
                p.add("questions", views("questions", children("speeches", s(s, "id"), "questions"), r.me()));
                out.add(p);
            }
            return page(r, out);
        });
        on("GET", "albums/{id}/peoples", r -> {
            List<JsonObject> people = new ArrayList<>();
            for (JsonObject s : children("albums", r.v("id"), "speeches")) {
                JsonObject a = find("accounts", s(s, "respondent_id"));
                if (a != null && !people.contains(a)) {
                    people.add(a);
                }
            }
            return listOf(r, "accounts", people);
        });
        on("GET", "speech_albums", r -> {
            List<JsonObject> items = new ArrayList<>(list("albums"));
            String speech = r.q("speech_id");
            if (speech != null) {
                JsonObject s = find("speeches", speech);
                items.removeIf(a -> s == null || !eq(s, "album_id", s(a, "id")));
            }
            if ("true".equals(r.q("is_promotion"))) {
                items.removeIf(a -> s(a, "promotion_type") == null);
            }
            r.query.remove("speech_id");
            r.query.remove("is_promotion");
            return listOf(r, "albums", items);
        });
        on("GET", "gift_info/{share_key}/receivers", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject rel : list("relations")) {
                if (eq(rel, "type", "gift") && eq(rel, "share_key", r.v("share_key"))) {
                    out.add(view("relations", rel, r.me()));
                }
            }
            return page(r, out);
        });
        for (String t : new String[]{"tickets/{code}/use", "album_tickets/{code}/use"}) {
            on("POST", t, r -> {
                Object out = redeem(r, r.v("code"));
                JsonObject o = (JsonObject) out;
                o.addProperty("is_used", true);
                return o;
            });
        }
        on("POST", "code/redeem", r -> redeem(r, r.b("code")));

        // orders and payment
        on("POST", "albums/{id}/order", r -> {
            must("albums", r.v("id"));
            return view("orders", order(r, r.need(), "albums", r.v("id"), "album",
                    Math.max(1, num(r.body, "num"))), r.me());
        });
        on("POST", "speeches/{id}/gift_order", r -> {
            must("speeches", r.v("id"));
            JsonObject o = order(r, r.need(), "speeches", r.v("id"), "gift", Math.max(1, num(r.body, "num")));
            o.addProperty("share_key", "gift-" + s(o, "id"));
            return view("orders", o, r.me());
        });
        on("POST", "app/questions/{id}/pay", r -> {
            must("questions", r.v("id"));
            return prepay(order(r, r.need(), "questions", r.v("id"), r.b("order_type"), 1));
        });
        on("POST", "questions/{id}/fbpay/android", r -> {
            must("questions", r.v("id"));
            return payFromBalance(order(r, r.need(), "questions", r.v("id"), r.b("order_type"), 1));
        });
        on("POST", "weixin/pay", r -> prepay(paymentOrder(r)));
        on("POST", "fbpay", r -> payFromBalance(paymentOrder(r)));
        on("POST", "wx_order", r -> {
            JsonObject product = must("products", r.b("product_id"));
            return prepay(order(r, r.need(), "products", s(product, "id"), "recharge", 1));
        });
        on("POST", "jd_order", r -> {
            JsonObject product = must("products", r.b("product_id"));
            JsonObject o = order(r, r.need(), "products", s(product, "id"), "recharge", 1);
            JsonObject out = prepay(o);
            out.addProperty("pay_url", url() + "/jdpay/" + s(o, "id"));
            return out;
        });
        on("POST", "trade/recharge/android", r -> {
            JsonObject product = null;
            for (JsonObject p : list("products")) {
                if (eq(p, "promote_type", r.b("promote_type"))) {
                    product = p;
                }
            }
            if (product == null) {
                throw new ApiException(400, "invalid_product", "unknown promote_type");
            }
            JsonObject o = order(r, r.need(), "products", s(product, "id"), "recharge", 1);
            JsonObject out = prepay(o);
            out.addProperty("total_fee", num(o, "total_fee"));
            return out;
        });
        on("GET", "balance", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            JsonObject out = new JsonObject();
            out.addProperty("balance", num(a, "balance"));
            out.addProperty("quota", num(a, "quota"));
            out.addProperty("quota_reason", s(a, "quota_reason"));
            return out;
        });
        on("POST", "share_bonus", r -> {
            int me = r.need();
            JsonObject a = must("accounts", String.valueOf(me));
            int amount = num(r.body, "amount");
            if (amount <= 0 || num(a, "balance") < amount) {
                throw new ApiException(400, "trade_balance_not_enough", "balance too low");
            }
            JsonObject to = must("accounts", firstOf(r.body, "receiver_id", "account_id", "target_id"));
            a.addProperty("balance", num(a, "balance") - amount);
            to.addProperty("balance", num(to, "balance") + amount);
            return ok();
        });

        // coupons and novices
        on("GET", "coupons", r -> {
            List<JsonObject> mine = myCoupons(r.need());
            r.query.remove("source");
            return listOf(r, "user_coupons", mine);
        });
        on("GET", "self/coupons", r -> listOf(r, "user_coupons", myCoupons(r.need())));
        on("POST", "coupons", r -> {
            int me = r.need();
            for (JsonElement id : r.body.getAsJsonArray("coupon_ids")) {
                giveCoupon(me, must("coupon_templates", str(id)));
            }
            return ok();
        });
        on("POST", "novice/coupons", r -> {
            int me = r.need();
            for (JsonObject c : myCoupons(me)) {
                if (c.has("coupon") && truthy(c.getAsJsonObject("coupon"), "is_novice")) {
                    throw new ApiException(400, "already_received", "novice coupons already received");
                }
            }
            for (JsonObject t : list("coupon_templates")) {
                if (truthy(t, "is_novice")) {
                    giveCoupon(me, t);
                }
            }
            return ok();
        });
        on("GET", "coupons/available", r -> {
            int me = r.need();
            String type = r.q("target_type");
            String id = r.q("target_id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : myCoupons(me)) {
                JsonObject t = c.getAsJsonObject("coupon");
                boolean fits = t == null || s(t, "target_type") == null || "all".equals(s(t, "target_type"))
                        || (kindOf(s(t, "target_type")) != null && kindOf(s(t, "target_type")).equals(kindOf(type))
                        && (s(t, "target_id") == null || eq(t, "target_id", id)));
                if (truthy(c, "is_valid") && fits) {
                    out.add(c);
                }
            }
            r.query.remove("target_type");
            r.query.remove("target_id");
            int unread = 0;
            for (JsonObject c : myCoupons(me)) {
                unread += truthy(c, "is_read") ? 0 : 1;
            }
            r.res.headers.put("new-coupons", String.valueOf(unread));
            return listOf(r, "user_coupons", out);
        });
        on("GET", "coupons/unread", r -> {
            int unread = 0;
            for (JsonObject c : myCoupons(r.need())) {
                unread += truthy(c, "is_read") ? 0 : 1;
            }
            JsonObject out = new JsonObject();
            out.addProperty("new_coupons_count", unread);
            return out;
        });
        on("DELETE", "coupons/unread", r -> {
            for (JsonObject c : myCoupons(r.need())) {
                c.addProperty("is_read", true);
            }
            return new JsonObject();
        });
        on("GET", "coupons/{id}/recommend_items", r -> {
            JsonObject c = must("user_coupons", r.v("id"));
            JsonObject t = c.getAsJsonObject("coupon");
            List<JsonElement> out = new ArrayList<>();
            for (String k : new String[]{"columns", "courses", "speeches", "albums"}) {
                String tk = t == null ? null : kindOf(s(t, "target_type"));
                if (tk != null && !tk.equals(k)) {
                    continue;
                }
                for (JsonObject o : list(k)) {
                    if (price(o) > 0 && (t == null || s(t, "target_id") == null || eq(t, "target_id", s(o, "id")))) {
                        JsonObject w = wrap(targetName(k), k, o, r.me());
                        w.addProperty("title", firstOf(o, "name", "title"));
                        // its own period; a talk or an album has none
                        w.addProperty("period_zh", o.has("period_zh") ? s(o, "period_zh") : "");
                        w.add("accounts", new JsonArray());
                        JsonObject a = find("accounts", firstOf(o, "account_id", "respondent_id"));
                        if (a != null) {
                            w.getAsJsonArray("accounts").add(view("accounts", a, r.me(), 0));
                        }
                        out.add(w);
                    }
                }
            }
            return page(r, out);
        });
        on("GET", "novice/banner", r -> {
            for (JsonObject n : list("novices")) {
                JsonObject card = view("novices", n, r.me());
                card.addProperty("summary", s(n, "title"));
                return card;
            }
            throw new ApiException(404, "not_found", "no novice banner");
        });

        // notices
        on("GET", "notices", r -> {
            int me = r.need();
            List<JsonObject> items = myNotices(me, r.q("category"));
            r.query.remove("category");
            JsonArray out = listOf(r, "notices", items);
            for (JsonObject n : items) {
                n.addProperty("is_read", true);
            }
            return out;
        });
        on("GET", "notices/unread_count", r -> {
            int unread = 0;
            for (JsonObject n : myNotices(r.need(), null)) {
                unread += truthy(n, "is_read") ? 0 : 1;
            }
            JsonObject out = new JsonObject();
            out.addProperty("unread_count", unread);
            return out;
        });
        on("GET", "notices/summary", r -> {
            int me = r.need();
            JsonArray out = new JsonArray();
            for (JsonObject cat : list("notice_categories")) {
                List<JsonObject> items = myNotices(me, s(cat, "category"));
                JsonObject c = cat.deepCopy();
                int unread = 0;
                for (JsonObject n : items) {
                    unread += truthy(n, "is_read") ? 0 : 1;
                }
                c.addProperty("unread_count", unread);
                c.add("latest_notice", items.isEmpty() ? JsonNull.INSTANCE : view("notices", items.get(0), me));
                out.add(c);
            }
            return out;
        });

        // search
        on("GET", "search", r -> {
            String kw = r.q("kw");
            String type = r.q("type");
            JsonObject out = new JsonObject();
            String[][] groups = {{"speeches", "speeches", "speech"}, {"courses", "courses", "coursera"},
                    {"questions", "questions", "question"}, {"subs", "columns", "sub"},
                    {"headlines", "headlines", "headline"}, {"accounts", "accounts", "account"}};
            for (String[] g : groups) {
                if (type == null || type.isEmpty() || type.equals("all") || type.equals(g[0]) || type.equals(g[2])) {
                    out.add(g[0], searchAll(r, g[1], g[2], kw));
                }
            }
            return out;
        });
        on("GET", "hotwords/search", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject w : list("hotwords")) {
                JsonObject v = w.deepCopy();
                JsonArray targets = new JsonArray();
                for (String k : new String[]{"columns", "speeches", "courses"}) {
                    for (JsonObject o : list(k)) {
                        if (matchesKw(o, s(w, "name"))) {
                            targets.add(wrap(targetName(k), k, o, r.me()));
                        }
                    }
                }
                v.add("targets", targets);
                out.add(v);
            }
            return page(r, out);
        });
        on("GET", "recommend/words/search", r -> {
            List<JsonElement> out = new ArrayList<>();
            String kw = r.q("kw");
            for (JsonObject a : list("accounts")) {
                if (kw == null || matchesKw(a, kw)) {
                    JsonObject w = new JsonObject();
                    w.add("account_id", a.get("id"));
                    w.add("name", a.get("nickname"));
                    out.add(w);
                }
            }
            return page(r, out);
        });
        on("GET", "images", r -> {
            JsonObject t = find(kindOf(r.q("target_type")), r.q("target_id"));
            List<JsonElement> out = new ArrayList<>();
            if (t != null && t.has("images")) {
                for (JsonElement e : t.getAsJsonArray("images")) {
                    JsonObject img = new JsonObject();
                    img.addProperty("url", e.isJsonObject() ? s(e.getAsJsonObject(), "url") : str(e));
                    out.add(img);
                }
            }
            return page(r, out);
        });

        // the same operations under the other names some clients use
        for (String path : new String[]{"self", "profile", "self/user_info"}) {
            on("GET", path, r -> {
                int me = r.need();
                JsonObject v = view("accounts", must("accounts", String.valueOf(me)), me);
                v.addProperty("name", s(v, "nickname"));
                v.addProperty("description", s(v, "introduction"));
                return "profile".equals(path) ? withCounts(v, me) : v;
            });
        }
        for (String path : new String[]{"sms/send_code", "code", "mobile_verification"}) {
            on("POST", path, r -> {
                JsonObject body = r.body.deepCopy();
                body.addProperty("code_type", firstOf(r.body, "code_type", "type"));
                r.body = body;
                return routeOf("POST", "mobile/verification").handle(r);
            });
        }
        for (String path : new String[]{"verify_code", "request_token"}) {
            on("POST", path, r -> {
                String mobile = firstOf(r.body, "mobile", "mobile_number");
                String code = firstOf(r.body, "code", "verification_code");
                JsonObject body = new JsonObject();
                body.addProperty("auth_approach", "mobile_code");
                body.addProperty("grant_type", "password");
                body.addProperty("username", mobile);
                body.addProperty("password", code);
                if (mobile == null && r.b("open_id") != null) {
                    body.addProperty("auth_approach", "weixin_app");
                    body.addProperty("username", r.b("open_id"));
                }
                r.body = body;
                JsonObject token = (JsonObject) login(r);
                JsonObject out = view("accounts", must("accounts", s(token, "account_id")), num(token, "account_id"));
                for (Map.Entry<String, JsonElement> e : token.entrySet()) {
                    out.add(e.getKey(), e.getValue());
                }
                return out;
            });
        }
        for (String path : new String[]{"auth/weixin", "auth/weixin_app"}) {
            on("POST", path, r -> {
                String user = firstOf(r.body, "open_id", "username", "code", "union_id");
                JsonObject body = new JsonObject();
                body.addProperty("auth_approach", "weixin_app");
                body.addProperty("username", user);
                r.body = body;
                JsonObject token = (JsonObject) login(r);
                token.addProperty("code", "ok");
                return token;
            });
        }
        on("POST", "bind_mobile", r -> {
            JsonObject body = new JsonObject();
            body.addProperty("mobile", firstOf(r.body, "mobile", "mobile_number"));
            body.addProperty("verification_code", firstOf(r.body, "code", "verification_code"));
            r.body = body;
            return routeOf("POST", "mobile/bind").handle(r);
        });
        on("PUT", "mobile", r -> routeOf("PUT", "self/mobile").handle(r));
        on("POST", "verify_mobile", r -> routeOf("PUT", "self/mobile/verify").handle(r));
        on("POST", "bind_weixin", r -> {
            JsonObject body = new JsonObject();
            body.addProperty("identity", firstOf(r.body, "open_id", "union_id", "username"));
            r.body = body;
            return routeOf("POST", "oauth/bind").handle(r);
        });
        on("GET", "merge_accounts", r -> {
            JsonObject pair = (JsonObject) routeOf("GET", "account/merge").handle(r);
            pair.add("self_account", pair.get("self"));
            pair.add("target_account", pair.get("target"));
            return pair;
        });
        on("POST", "merge_account", r -> {
            JsonObject body = new JsonObject();
            body.add("survivor_id", r.body.get("account_id"));
            r.body = body;
            return routeOf("PUT", "account/merge").handle(r);
        });
        on("GET", "self/topics", r -> listOf(r, "topics", targets(rels("follow", r.need(), "topics", null), "topics"),
                "Topic-Count"));
        on("POST", "self/topics", r -> {
            int me = r.need();
            JsonArray ids = r.body.has("topic_ids") ? r.body.getAsJsonArray("topic_ids") : new JsonArray();
            for (JsonElement id : ids) {
                link("follow", me, "topics", s(must("topics", str(id)), "id"));
            }
            return ok();
        });
        on("GET", "self/topics/feeds", r -> {
            Set<String> followed = new HashSet<>();
            for (JsonObject rel : rels("follow", r.need(), "topics", null)) {
                followed.add(s(rel, "target_id"));
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : list("activities")) {
                if (followed.contains(s(a, "topic_id"))) {
                    items.add(a);
                }
            }
            return listOf(r, "activities", items);
        });
        on("GET", "self/followings", r -> listOf(r, "accounts",
                targets(rels("follow", r.need(), "accounts", null), "accounts"), "Account-Count"));
        on("GET", "topics/recommends", r -> listOf(r, "topics", list("topics")));
        on("GET", "notices/count", r -> {
            JsonObject c = (JsonObject) routeOf("GET", "notices/unread_count").handle(r);
            c.add("count", c.get("unread_count"));
            return c;
        });
        for (String path : new String[]{"welfare/active_app", "activate"}) {
            on(path.equals("activate") ? "POST" : "GET", path, r -> {
                JsonObject out = ok();
                Integer me = r.me();
                if (me != null) {
                    link("active", me, "accounts", String.valueOf(me));
                }
                out.addProperty("active", me != null);
                return out;
            });
        }
        on("GET", "recommendations", r -> recommended(r, null));
        on("GET", "recommends", r -> recommended(r, null));
        on("GET", "goals/{id}/progress", r -> {
            int me = r.need();
            must("goals", r.v("id"));
            JsonObject out = new JsonObject();
            int done = rels("study", me, null, null).size() + rels("listen", me, null, null).size();
            int total = Math.max(1, children("goals", r.v("id"), "goal_contents").size());
            out.addProperty("learn_days", done);
            out.addProperty("percent", Math.min(100, done * 100 / total));
            for (JsonObject c : children("goals", r.v("id"), "goal_contents")) {
                String k = kindOf(s(c, "target_type"));
                if (k != null && rels("study", me, k, s(c, "target_id")).isEmpty()) {
                    JsonObject ex = new JsonObject();
                    ex.addProperty("title", s(c, "title"));
                    JsonObject t = find(k, s(c, "target_id"));
                    ex.add("course", t == null ? JsonNull.INSTANCE : view(k, t, me, 1));
                    out.add("exercise", ex);
                    break;
                }
            }
            return out;
        });
        on("GET", "gift_shares/{share_key}", r -> routeOf("GET", "gift_info/{share_key}/receivers").handle(r));
        on("GET", "gift_shares/{share_key}/friends", r -> routeOf("GET", "gift_info/{share_key}/receivers").handle(r));
        on("GET", "audio_url", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("url", r.q("episode_url"));
            return out;
        });
        on("GET", "qiniu_token", r -> routeOf("GET", "qiniu/config").handle(r));
        on("POST", "voice", r -> {
            int me = r.need();
            JsonObject v = new JsonObject();
            v.addProperty("account_id", me);
            v.addProperty("url", r.q("url"));
            v.addProperty("player_url", r.q("url"));
            return view("voices", insert("voices", v), me);
        });
        on("POST", "voice/{id}", r -> routeOf("POST", "voices/{id}").handle(r));
        on("PUT", "role/{id}", r -> {
            int me = r.need();
            JsonObject m = new JsonObject();
            m.addProperty("column_id", r.v("id"));
            m.add("account_id", r.body.get("user_id"));
            m.add("role", r.body.get("role"));
            must("columns", r.v("id"));
            list("column_members").removeIf(x -> eq(x, "column_id", r.v("id")) && eq(x, "account_id", r.b("user_id")));
            return view("column_members", insert("column_members", m), me);
        });
        on("DELETE", "role/{id}", r -> {
            r.need();
            String who = r.q("param2") != null ? r.q("param2") : r.q("user_id");
            list("column_members").removeIf(x -> eq(x, "column_id", r.v("id")) && (who == null || eq(x, "account_id", who)));
            return ok();
        });
        on("POST", "complain", r -> routeOf("POST", "reports").handle(r));
        on("POST", "action", r -> {
            int me = r.need();
            String goal = r.b("goal_id");
            JsonObject rel = link("action", me, goal != null ? "goals" : "accounts", goal != null ? goal : String.valueOf(me));
            rel.addProperty("action", firstOf(r.body, "type", "action"));
            return ok();
        });
        on("GET", "certificate/{id}", r -> routeOf("GET", "columns/{id}/self_certificates").handle(r));
        on("GET", "presenter/{id}", r -> view("accounts", must("accounts", s(must("columns", r.v("id")), "account_id")), r.me()));
        on("POST", "coupons/redeem", r -> redeem(r, r.b("code")));
        on("POST", "redeem_code", r -> redeem(r, r.b("code")));
        on("GET", "speeches/{id}/chapters", r -> routeOf("GET", "speeches/{id}/contents").handle(r));
        on("GET", "speeches/{id}/info", r -> view("speeches", must("speeches", r.v("id")), r.me()));
        on("GET", "self/auto/download_videos", r -> selfList(r, "auto"));
        // the media host's audio files (https://media.example/audio/ID.mp3): a few bytes each
        on("GET", "audio/{file}", r -> ("audio " + r.v("file") + "\n").getBytes(StandardCharsets.UTF_8));
        on("GET", "homepage/entries", r -> listOf(r, "homepage_entries", list("homepage_entries")));
        on("GET", "speech_records", r -> {
            Integer me = r.me();
            List<JsonObject> items = me == null ? new ArrayList<>() : targets(rels("participant", me, "speeches", null), "speeches");
            if (me != null) {
                for (JsonObject t : targets(rels("listen", me, "speeches", null), "speeches")) {
                    if (!items.contains(t)) {
                        items.add(t);
                    }
                }
            }
            return listOf(r, "speeches", items);
        });
        on("GET", "self/speech_shares", r -> {
            int me = r.need();
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonObject o : list("orders")) {
                if (eq(o, "account_id", String.valueOf(me)) && eq(o, "order_type", "gift")) {
                    gifts.add(o);
                }
            }
            return listOf(r, "orders", gifts);
        });
        on("GET", "old_mobile", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            JsonObject out = new JsonObject();
            out.addProperty("active", a.has("mobile") && eq(a, "mobile", r.q("mobile")));
            return out;
        });

        // tags and course lists that are not plain children
        on("GET", "tags/{id}/children", r -> listOf(r, "tags", children("tags", r.v("id"), "tags")));
        on("GET", "verify/tags", r -> {
            // the industries: the top tags, each with the categories under it
            List<JsonObject> industries = new ArrayList<>();
            for (JsonObject t : list("tags")) {
                if (s(t, "parent_id") == null) {
                    industries.add(t);
                }
            }
            JsonArray out = listOf(r, "tags", industries);
            for (JsonElement industry : out) {
                industry.getAsJsonObject().add("all_children", industry.getAsJsonObject().get("children"));
            }
            return out;
        });
        on("GET", "courses/{id}/samples", r -> listOf(r, "lectures",
                filterTrue(children("courses", r.v("id"), "lectures"), "is_sample")));
        on("GET", "courses/{id}/sticky_posts", r -> listOf(r, "posts",
                filterTrue(children("courses", r.v("id"), "posts"), "is_sticky")));

        // goals
        on("GET", "goals/{id}/contents", r -> listOf(r, "goal_contents", children("goals", r.v("id"), "goal_contents")));

        // voices: publishing an uploaded recording
        on("POST", "voices/{id}", r -> {
            int me = r.need();
            JsonObject v = find("voices", r.v("id"));
            if (v == null) {
                v = new JsonObject();
                v.addProperty("account_id", me);
                v.addProperty("media_id", r.v("id"));
                v = insert("voices", v);
                v.addProperty("id", r.v("id"));
            }
            String u = url() + "/media/" + r.v("id");
            v.addProperty("url", u);
            v.addProperty("player_url", u);
            v.addProperty("voice_url", u);
            v.addProperty("status", "published");
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                v.add(e.getKey(), e.getValue());
            }
            return view("voices", v, me);
        });
        on("POST", "voices/{id}/done", r -> {
            JsonObject v = must("voices", r.v("id"));
            v.addProperty("status", "done");
            JsonObject out = view("voices", v, r.me());
            out.addProperty("ok", true);
            return out;
        });
    }

    /** The picture host's images (https://img.example/ANY): one plain grey 64x64 PNG for every path. */
    private static byte[] picture() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] grey = new int[64 * 64];
        Arrays.fill(grey, 0x9E9E9E);
        image.setRGB(0, 0, 64, 64, grey, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- uploads (the Qiniu stand-in's target)

    /** POST upload.qiniu/KEY stores the bytes; GET upload.qiniu/KEY or media/KEY returns them. */
    private Object media(Req r, String key) {
        if (r.method.equals("POST") || r.method.equals("PUT")) {
            // Only the UpToken prefix is checked, so any token is accepted; Qiniu verifies the
            // token's signature and its deadline before it stores anything.
            if (r.auth == null || !r.auth.trim().startsWith("UpToken ")) {
                throw new ApiException(401, "bad_token", "UpToken required");
            }
            uploads.put(key, r.raw);
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            // The hash here is the lowercase hex SHA-1 of the stored bytes. Qiniu answers its own
            // etag, a URL-safe Base64 string, so a client that compares hashes sees a different
            // format from this stub.
            out.addProperty("hash", sha1(r.raw));
            return out;
        }
        byte[] bytes = uploads.get(key);
        if (bytes == null || !r.method.equals("GET")) {
            throw new ApiException(404, "not_found", "no upload " + key);
        }
        return bytes;
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a text into sentences and each sentence into words (a CJK character is a word). */
    static JsonArray segment(String text) {
        JsonArray out = new JsonArray();
        JsonArray words = new JsonArray();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            boolean end = "。！？.!?\n".indexOf(c) >= 0;
            if (Character.isLetterOrDigit(c) && Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
                word.append(c);
                continue;
            }
            if (word.length() > 0) {
                words.add(word.toString());
                word.setLength(0);
            }
            if (!Character.isWhitespace(c)) {
                words.add(String.valueOf(c));
            }
            if (end && words.size() > 0) {
                JsonObject item = new JsonObject();
                item.add("items", words);
                out.add(item);
                words = new JsonArray();
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- routes added in round 2

    private void moreRoutes() {
        // word segmentation: the body is a JSON string, {"items": [..]} or plain text
        on("POST", "bigbang", r -> {
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            List<String> parts = new ArrayList<>();
            if (r.body.has("items") && r.body.get("items").isJsonArray()) {
                for (JsonElement e : r.body.getAsJsonArray("items")) {
                    parts.add(str(e));
                }
            } else if (text.startsWith("\"")) {
                parts.add(JsonParser.parseString(text).getAsString());
            } else {
                parts.add(text);
            }
            JsonArray out = new JsonArray();
            for (String part : parts) {
                out.addAll(segment(part == null ? "" : part));
            }
            return out;
        });

        // quick-ask answers: replies to recourses, newest first, or only those of finished recourses
        on("GET", "recourse_answers", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : list("comments")) {
                JsonObject rec = find("recourses", s(c, "recourse_id") != null ? s(c, "recourse_id")
                        : "recourse".equals(s(c, "target_type")) ? s(c, "target_id") : null);
                if (rec != null && s(c, "parent_id") == null
                        && (!"finished".equals(r.q("order_by")) || eq(rec, "status", "finished"))) {
                    items.add(c);
                }
            }
            items.sort((a, b) -> String.valueOf(s(b, "date_created")).compareTo(String.valueOf(s(a, "date_created"))));
            if ("finished".equals(r.q("order_by"))) {
                items.sort((a, b) -> (truthy(b, "is_accepted") ? 1 : 0) - (truthy(a, "is_accepted") ? 1 : 0));
            }
            r.query.remove("order_by");
            return listOf(r, "comments", items);
        });

        // the update file of a channel (android/Android_Fanta/{channel}.json; older clients android/app/..)
        for (String dir : new String[]{"Android_Fanta", "app"}) {
            on("GET", dir + "/{file}", r -> {
                String file = r.v("file");
                if (!file.endsWith(".json")) {
                    throw new ApiException(404, "not_found", "no file " + file);
                }
                String channel = file.substring(0, file.length() - ".json".length());
                JsonObject u = updateFor(channel);
                if (u == null) {
                    throw new ApiException(404, "not_found", "no update file for " + channel);
                }
                JsonObject out = u.deepCopy();
                out.remove("id");
                out.remove("channel");
                return out;
            });
            on("PUT", dir + "/{file}", r -> {
                String channel = r.v("file").replaceAll("\\.json$", "");
                JsonObject u = updateFor(channel);
                if (u == null || !eq(u, "channel", channel)) {
                    u = new JsonObject();
                    u.addProperty("channel", channel);
                    u = insert("updates", u);
                }
                for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                    u.add(e.getKey(), e.getValue());
                }
                return u;
            });
        }

        // accounts
        on("GET", "accounts/{id}/assistant", r -> {
            JsonObject a = view("accounts", must("accounts", r.v("id")), r.me(), 0);
            JsonArray columns = new JsonArray();
            for (JsonObject m : list("column_members")) {
                JsonObject col = eq(m, "account_id", r.v("id")) ? find("columns", s(m, "column_id")) : null;
                if (col != null) {
                    columns.add(view("columns", col, r.me(), 0));
                }
            }
            a.add("columns", columns);
            a.addProperty("is_assistant", columns.size() > 0);
            return a;
        });
        on("GET", "accounts/{id}/novice_status", r -> {
            JsonObject paid = (JsonObject) routeOf("GET", "accounts/{id}/is_paid").handle(r);
            JsonObject out = new JsonObject();
            out.addProperty("is_novice", !paid.get("is_paid").getAsBoolean());
            return out;
        });
        on("POST", "old_mobile/check", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            String mobile = firstOf(r.body, "mobile", "mobile_number");
            if (!eq(a, "mobile", mobile)) {
                throw new ApiException(400, "mobile_mismatch", "not this account's mobile");
            }
            checkCode(mobile, firstOf(r.body, "code", "verification_code"));
            JsonObject out = ok();
            out.addProperty("active", true);
            return out;
        });
        on("GET", "self/subscription_status", r -> {
            JsonObject a = must("accounts", String.valueOf(r.need()));
            JsonObject out = new JsonObject();
            out.addProperty("subscribed", truthy(a, "is_subscribe"));
            out.addProperty("value", truthy(a, "is_subscribe"));
            return out;
        });
        for (String path : new String[]{"discovery/{type}", "ranks/people"}) {
            on("GET", path, r -> {
                List<JsonObject> items = filterTrue(list("accounts"), "is_verified");
                String tag = r.q("tag");
                if (tag != null && !tag.isEmpty()) {
                    items.removeIf(a -> !childOf(a, "tags", tag, "accounts"));
                }
                items.sort((a, b) -> num(b, "followers_count") + rels("follow", null, "accounts", s(b, "id")).size()
                        - num(a, "followers_count") - rels("follow", null, "accounts", s(a, "id")).size());
                r.query.remove("tag");
                return listOf(r, "accounts", items);
            });
        }
        on("GET", "ranks", r -> searchFamily(r, "rank"));

        // columns and classes
        on("GET", "columns/{id}/detail", r -> view("columns", must("columns", r.v("id")), r.me()));
        on("POST", "columns/{id}/members", r -> routeOf("POST", "columns/{id}/assistants").handle(r));
        on("DELETE", "columns/{id}/members/{account_id}",
                r -> routeOf("DELETE", "columns/{id}/assistants/{account_id}").handle(r));
        on("GET", "columns/{id}/presenter_feeds", r -> {
            JsonObject col = must("columns", r.v("id"));
            List<JsonObject> items = children("columns", r.v("id"), "activities");
            items.removeIf(a -> !truthy(a, "is_presenter") && !eq(a, "account_id", s(col, "account_id")));
            r.query.remove("type");
            return listOf(r, "activities", items);
        });
        on("GET", "categories/{id}/items", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (String k : new String[]{"columns", "courses", "speeches", "albums", "goals"}) {
                for (JsonObject o : children("categories", r.v("id"), k)) {
                    out.add(wrap(targetName(k), k, o, r.me()));
                }
            }
            return page(r, out);
        });
        on("POST", "redeem_codes/redeem", r -> redeem(r, r.b("code")));
        on("PUT", "goals", r -> {
            int me = r.need();
            JsonObject goal = must("goals", firstOf(r.body, "goal_id", "id"));
            String action = r.b("action") == null ? "join" : r.b("action");
            if (action.equals("quit") || action.equals("cancel")) {
                unlink("participant", me, "goals", s(goal, "id"));
            } else {
                link("participant", me, "goals", s(goal, "id")).addProperty("action", action);
            }
            return ok();
        });

        // questions
        on("GET", "question_albums/info", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("albums_count", list("albums").size());
            int n = 0;
            for (JsonObject a : list("albums")) {
                n += children("albums", s(a, "id"), "speeches").size();
            }
            out.addProperty("items_count", n);
            return out;
        });
        on("GET", "questions/{id}/top_lines", r -> {
            must("questions", r.v("id"));
            List<JsonObject> who = new ArrayList<>();
            for (JsonObject rel : rels("vote", null, "questions", r.v("id"))) {
                JsonObject a = find("accounts", s(rel, "account_id"));
                if (a != null) {
                    who.add(a);
                }
            }
            return listOf(r, "accounts", who);
        });
        on("GET", "questions/{id}/album_talks", r -> {
            JsonObject q = must("questions", r.v("id"));
            String album = r.q("album_id") != null ? r.q("album_id") : s(q, "album_id");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject o : list("questions")) {
                if (o != q && album != null && eq(o, "album_id", album)) {
                    items.add(o);
                }
            }
            r.query.remove("album_id");
            JsonObject out = new JsonObject();
            JsonObject a = album == null ? null : find("albums", album);
            out.addProperty("title", a == null ? null : s(a, "title"));
            out.add("items", listOf(r, "questions", items));
            out.addProperty("total", items.size());
            return out;
        });
        on("GET", "questions/{id}/free_answers", r -> {
            JsonObject q = must("questions", r.v("id"));
            List<JsonObject> answers = children("questions", r.v("id"), "answers");
            answers.removeIf(a -> r.q("respondent_id") != null && !eq(a, "account_id", r.q("respondent_id")));
            if (answers.isEmpty()) {
                throw new ApiException(404, "not_found", "no answer");
            }
            JsonObject out = view("answers", answers.get(answers.size() - 1), r.me());
            out.addProperty("title", s(q, "title"));
            out.addProperty("question_id", r.v("id"));
            out.add("respondent", out.get("account"));
            out.addProperty("visit_count", rels("visit", null, "questions", r.v("id")).size());
            out.addProperty("listen_count", rels("listen", null, "questions", r.v("id")).size());
            out.add("date_answered", out.get("date_created"));
            return out;
        });
        on("POST", "questions/{id}/free_answers", r -> {
            JsonObject a = create(r, "answers", "questions", r.v("id"));
            find("answers", s(a, "id")).addProperty("is_free", true);
            JsonObject out = new JsonObject();
            out.add("id", a.get("id"));
            out.add("status", a.get("status"));
            return out;
        });
        on("GET", "speeches/shares", r -> {
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonObject o : list("orders")) {
                if (eq(o, "order_type", "gift") && (r.q("speech_id") == null || eq(o, "speech_id", r.q("speech_id")))) {
                    gifts.add(o);
                }
            }
            r.query.remove("speech_id");
            return listOf(r, "orders", gifts);
        });
    }

    JsonObject updateFor(String channel) {
        JsonObject fallback = null;
        for (JsonObject u : list("updates")) {
            if (eq(u, "channel", channel)) {
                return u;
            }
            if (eq(u, "channel", "default")) {
                fallback = u;
            }
        }
        return fallback;
    }

    List<JsonObject> filterTrue(List<JsonObject> items, String field) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (truthy(o, field)) {
                out.add(o);
            }
        }
        return out;
    }

    Object voiceList(Req r, String parentKind, String childKind, boolean samplesOnly) {
        must(parentKind, r.v("id"));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : children(parentKind, r.v("id"), childKind)) {
            JsonObject voice = voiceOf(c);
            if (voice == null || (samplesOnly && !truthy(c, "is_sample"))) {
                continue;
            }
            JsonObject v = voice.deepCopy();
            if (!v.has("id")) {
                v.addProperty("id", s(c, "id"));
            }
            v.addProperty("target_type", singular(childKind));
            v.add("target", view(childKind, c, r.me(), 1));
            out.add(v);
        }
        String current = r.q("current_id");
        if (current != null) {
            for (int i = 0; i < out.size(); i++) {
                if (current.equals(s(out.get(i).getAsJsonObject().getAsJsonObject("target"), "id"))) {
                    out = new ArrayList<>(out.subList(i, out.size()));
                    break;
                }
            }
        }
        return page(r, out);
    }

    Object recommended(Req r, String onlyKind) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject rec : list("recommends")) {
            String k = kindOf(s(rec, "target_type"));
            JsonObject t = k == null ? null : find(k, s(rec, "target_id"));
            if (t != null && (onlyKind == null || onlyKind.equals(k) || onlyKind.equals("albums"))) {
                JsonObject w = wrap(s(rec, "target_type"), k, t, r.me());
                w.add("icon", t.get("icon"));
                out.add(w);
            }
        }
        return page(r, out);
    }

    Object neighbour(Req r, int step) {
        List<JsonObject> answered = new ArrayList<>();
        for (JsonObject q : list("questions")) {
            if (!children("questions", s(q, "id"), "answers").isEmpty() && s(q, "respondent_id") != null
                    && (r.q("respondent_id") == null || eq(q, "respondent_id", r.q("respondent_id")))
                    && (r.q("library_id") == null || eq(q, "library_id", r.q("library_id")))) {
                answered.add(q);
            }
        }
        if (answered.isEmpty()) {
            throw new ApiException(404, "not_found", "no question");
        }
        int at = -1;
        for (int i = 0; i < answered.size(); i++) {
            if (eq(answered.get(i), "id", r.q("question_id"))) {
                at = i;
            }
        }
        int next = step == 0 ? (at + 1 + (int) (clock / 1000 % Math.max(1, answered.size() - 1))) % answered.size()
                : at + 1;
        if (next >= answered.size() || (step == 0 && next == at)) {
            if (step == 1) {
                throw new ApiException(404, "not_found", "no next question");
            }
            next = (at + 1) % answered.size();
        }
        return view("questions", answered.get(next), r.me());
    }
}
