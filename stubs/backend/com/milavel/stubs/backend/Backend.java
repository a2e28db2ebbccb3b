/*
 * Stand-in for the app's backend server (the real one cannot be had): a small HTTP server on
 * 127.0.0.1 that keeps its data in memory, starting from seed.json, and answers the app's API in
 * the ApiResponse shape. Also serves uploads, plain web pages and the WeChat sign-in calls.
 */
package com.milavel.stubs.backend;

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

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {
    /** Code the screens handle by opening the login screen. */
    static final int NEED_LOGIN = -2;
    /** Code the screens handle by closing themselves: the item asked for is not there. */
    static final int GONE = -3;
    /** Any other refusal; the screens show the message. */
    static final int REFUSED = 0;
    static final int PAGE_SIZE = 20;
    /** Tables whose rows can be liked, collected, commented on or shown as a web page. */
    static final String[] CONTENT = {"works", "chapters", "smallVideos", "dynamics", "comments", "news",
            "calls", "crowds", "crowdProjects", "teams", "releases", "actors", "companies", "services",
            "scripts", "events"};

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, String[]> wxTokens = new HashMap<>();
    final Map<String, Handler> api = new HashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread t = new Thread(task, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final File uploadDir;
    private long seq = 10000;

    interface Handler {
        JsonElement call(Req r) throws Exception;
    }

    /** A refused request: its code and message go back in the ApiResponse. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An uploaded file part. */
    static class Part {
        String filename = "";
        byte[] data = new byte[0];

        /** The app sends an empty "default.txt" where it has no file. */
        boolean blank() {
            return data.length == 0 || "default.txt".equals(filename);
        }
    }

    /** One request: its path, its fields from the query, form or multipart body, files and cookies. */
    static class Req {
        String method;
        String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, String> outHeaders = new LinkedHashMap<>();
        String tokenHeader = "";

        String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<String>() : v;
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        uploadDir = Files.createTempDirectory("backend-upload").toFile();
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        loadSeed();
        new Accounts(this).register();
        new Catalog(this).register();
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] files = uploadDir.listFiles();
        if (files != null) for (File f : files) f.delete();
        uploadDir.delete();
    }

    /** The SMS code last made for a phone number and not yet used, or null (for tests). */
    public synchronized String smsCodeFor(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + b.baseUrl());
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            Req r = parse(ex);
            String path = r.path;
            if (path.startsWith("upload/")) {
                byte[] file = upload(path.substring(7));
                if (file == null) {
                    status = 404;
                    out = envelope(404, "文件不存在", null);
                } else {
                    out = file;
                    type = URLConnection.guessContentTypeFromName(path);
                    if (type == null) type = "application/octet-stream";
                }
            } else if (path.equals("sns/oauth2/access_token") || path.equals("sns/userinfo")) {
                out = gson.toJson(wechat(r)).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("about/detailhelpPagePhone.do") || path.equals("page.do")) {
                JsonObject rec = path.equals("page.do") ? findAny(r.p("id")) : byId("protocols", r.p("id"));
                if (rec == null) status = 404;
                out = page(rec).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else if (api.containsKey(path)) {
                out = answer(api.get(path), r);
            } else {
                status = 404;
                out = envelope(404, "接口不存在: " + path, null);
            }
            for (Map.Entry<String, String> h : r.outHeaders.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = envelope(500, "服务器错误: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: a test's client must not reuse one into the next test's server
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized byte[] answer(Handler h, Req r) throws Exception {
        try {
            JsonElement data = h.call(r);
            return envelope(200, "成功", data == null ? new JsonObject() : data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    byte[] envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int i = c.indexOf('=');
                if (i > 0) r.cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
            }
        }
        String t = ex.getRequestHeaders().getFirst("token");
        r.tokenHeader = t == null ? "" : t;
        return r;
    }

    private static void form(String raw, Req r) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            r.add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    Part p = new Part();
                    p.filename = file.group(1);
                    p.data = data;
                    r.files.put(name.group(1), p);
                } else {
                    r.add(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- uploads, pages, WeChat ----

    /** Stores an uploaded file and returns its URL under upload/. */
    synchronized String store(Part p) throws IOException {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(p.filename);
        String name = "f" + newId() + (m.find() ? "." + m.group(1).toLowerCase() : "");
        Files.write(new File(uploadDir, name).toPath(), p.data);
        return baseUrl() + "upload/" + name;
    }

    /** An uploaded file, or for the seed's "seed-*.png" pictures a plain image drawn in a colour of its name. */
    private byte[] upload(String name) throws IOException {
        if (name.contains("/") || name.contains("..")) return null;
        File f = new File(uploadDir, name);
        if (f.isFile()) return Files.readAllBytes(f.toPath());
        if (!name.matches("seed-[\\w-]+\\.png")) return null;
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Width and height of an image file, or 0, 0 for anything else. */
    static int[] size(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) return new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException ignored) {
        }
        return new int[]{0, 0};
    }

    private String page(JsonObject rec) {
        if (rec == null) return "<html><body><p>内容不存在</p></body></html>";
        StringBuilder text = new StringBuilder();
        for (String k : new String[]{"text", "newsContent", "productInfo", "briefs", "figureInfo", "describesPhone", "info", "contentInfo", "comment"}) {
            if (!s(rec, k).isEmpty()) text.append("<p>").append(html(s(rec, k))).append("</p>");
        }
        // an article links the ones beside it as the news screen's page script calls them
        JsonObject[] near = table("news").contains(rec) ? neighbours(rec) : new JsonObject[2];
        for (int i = 0; i < 2; i++) {
            if (near[i] != null) text.append("<p><a href=\"javascript:contact.call('wznd','").append(id(near[i])).append("')\">")
                    .append(i == 0 ? "上一篇：" : "下一篇：").append(html(s(near[i], "title"))).append("</a></p>");
        }
        String title = s(rec, "title").isEmpty() ? s(rec, "companyName") : s(rec, "title");
        return "<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>" + text + "</body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** WeChat's sign-in calls: any code but an empty one is known, its account derived from it; else an errcode. */
    private synchronized JsonObject wechat(Req r) {
        JsonObject o = new JsonObject();
        if (r.path.endsWith("access_token")) {
            String code = r.p("code");
            if (code.isEmpty()) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
                return o;
            }
            String openid = "o" + md5("openid:" + code).substring(0, 27);
            String token = md5("access:" + code);
            wxTokens.put(token, new String[]{openid, code});
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", md5("refresh:" + code));
            o.addProperty("openid", openid);
            o.addProperty("scope", "snsapi_userinfo");
            o.addProperty("unionid", "u" + md5("union:" + code).substring(0, 27));
            return o;
        }
        String[] t = wxTokens.get(r.p("access_token"));
        if (t == null || !t[0].equals(r.p("openid"))) {
            o.addProperty("errcode", 40001);
            o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
            return o;
        }
        o.addProperty("openid", t[0]);
        o.addProperty("nickname", "微信用户" + t[1].substring(Math.max(0, t[1].length() - 4)));
        o.addProperty("sex", 1);
        o.addProperty("province", "Zhejiang");
        o.addProperty("city", "Hangzhou");
        o.addProperty("country", "CN");
        o.addProperty("headimgurl", baseUrl() + "upload/seed-wx-" + t[0].substring(1, 9) + ".png");
        o.add("privilege", new JsonArray());
        o.addProperty("unionid", "u" + md5("union:" + t[1]).substring(0, 27));
        return o;
    }

    // ---- data ----

    private void loadSeed() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found beside Backend.class");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : root.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : t.getValue().getAsJsonArray()) rows.add(absolute(e).getAsJsonObject());
                db.put(t.getKey(), rows);
            }
        }
        // the provinces and their cities, by id: the app's own area list, from which its publish screens send ids
        try (InputStream in = Backend.class.getResourceAsStream("area.json")) {
            if (in == null) throw new IOException("area.json not found beside Backend.class");
            for (JsonElement p : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                table("areas").add(p.getAsJsonObject());
                p.getAsJsonObject().getAsJsonArray("s").forEach(c -> table("areas").add(c.getAsJsonObject()));
            }
        }
    }

    /** Seed paths "upload/..." become URLs on this server; counts the ids so new ones follow them. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                o.add(f.getKey(), absolute(f.getValue()));
                if (f.getKey().equals("id")) seq = Math.max(seq, num(f.getValue().getAsString()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("upload/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        return e;
    }

    List<JsonObject> table(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String newId() {
        return String.valueOf(++seq);
    }

    JsonObject byId(String table, String id) {
        for (JsonObject o : table(table)) if (id.equals(s(o, "id"))) return o;
        return null;
    }

    /** A row of table by id, or a GONE failure. */
    JsonObject need(String table, String id) {
        JsonObject o = byId(table, id);
        if (o == null || id.isEmpty()) throw new Fail(GONE, "内容不存在或已删除");
        return o;
    }

    /** A row of any content table by id (ids are unique across them). */
    JsonObject findAny(String id) {
        for (String t : CONTENT) {
            JsonObject o = byId(t, id);
            if (o != null) return o;
        }
        return null;
    }

    JsonObject insert(String table, JsonObject row) {
        if (s(row, "id").isEmpty()) row.addProperty("id", newId());
        if (s(row, "addTime").isEmpty()) row.addProperty("addTime", now());
        table(table).add(row);
        return row;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /**
     * The bean's fields from a row, in the bean's names: "name" a string, "name:i" a number,
     * "name:l" a list; a field the row lacks comes as "", 0 or [].
     */
    static JsonObject pick(JsonObject src, String spec) {
        JsonObject o = new JsonObject();
        for (String f : spec.split(",")) {
            String[] kt = f.trim().split(":");
            JsonElement v = src.get(kt[0]);
            boolean missing = v == null || v.isJsonNull();
            if (kt.length > 1 && kt[1].equals("i")) {
                o.addProperty(kt[0], missing ? 0 : num(v.getAsString()));
            } else if (kt.length > 1 && kt[1].equals("l")) {
                o.add(kt[0], missing ? new JsonArray() : v);
            } else {
                o.add(kt[0], missing ? new JsonPrimitive("") : v.isJsonPrimitive() ? new JsonPrimitive(v.getAsString()) : v);
            }
        }
        return o;
    }

    /** Filtered, newest first (addTime, then id), paged by currentPage (from 1) and pageSize (20), each row viewed. */
    JsonArray page(Req r, List<JsonObject> rows, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> view) {
        return page(r, rows, keep, NEWEST, view);
    }

    /** As page, in the given order (null keeps the rows' order). */
    JsonArray page(Req r, List<JsonObject> rows, Predicate<JsonObject> keep, Comparator<JsonObject> order,
                   Function<JsonObject, JsonObject> view) {
        int size = (int) Math.max(1, r.p("pageSize").isEmpty() ? PAGE_SIZE : num(r.p("pageSize")));
        int pageNo = (int) Math.max(1, num(r.p("currentPage")));
        List<JsonObject> list = rows.stream().filter(keep).collect(Collectors.toList());
        if (order != null) list.sort(order);
        JsonArray a = new JsonArray();
        for (JsonObject o : list.stream().skip((long) (pageNo - 1) * size).limit(size).collect(Collectors.toList())) {
            a.add(view.apply(o));
        }
        return a;
    }

    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> s(o, "addTime"))
            .thenComparing(o -> num(s(o, "id"))).reversed();

    // ---- callers, follows, likes, collects ----

    /**
     * The user whose token the request carries, or null: the "token" field (form, part or query)
     * when there is one, even empty (the app sends "" once logged out); else a "token" header or
     * the cookie set at sign-in (for the paths the app sends without token).
     */
    JsonObject caller(Req r) {
        String t = r.p("token");
        if (!r.params.containsKey("token")) t = !r.tokenHeader.isEmpty() ? r.tokenHeader : r.cookies.getOrDefault("token", "");
        if (t.isEmpty()) return null;
        for (JsonObject u : table("users")) if (t.equals(s(u, "token"))) return u;
        return null;
    }

    /** The logged-in caller, or a NEED_LOGIN failure. */
    JsonObject me(Req r) {
        JsonObject u = caller(r);
        if (u == null) throw new Fail(NEED_LOGIN, "请登录");
        return u;
    }

    static String id(JsonObject o) {
        return s(o, "id");
    }

    JsonObject collectRow(String userId, String flag, String avId) {
        for (JsonObject c : table("collects")) {
            if (userId.equals(s(c, "userId")) && flag.equals(s(c, "flag")) && avId.equals(s(c, "avId"))) return c;
        }
        return null;
    }

    /** "1" when user (may be null) has marked avId with flag (2 follow, 1x collect, 3x like), else "0". */
    String has(JsonObject user, String flag, String avId) {
        return user != null && collectRow(id(user), flag, avId) != null ? "1" : "0";
    }

    long count(String flag, String avId) {
        return table("collects").stream().filter(c -> flag.equals(s(c, "flag")) && avId.equals(s(c, "avId"))).count();
    }

    long commentCount(String avId) {
        return table("comments").stream().filter(c -> avId.equals(s(c, "avId"))).count();
    }

    /** Adds the owner's fields (name, picture, city, follow state...) to a view, keeping the row's own. */
    JsonObject owner(JsonObject v, JsonObject viewer) {
        JsonObject u = byId("users", s(v, "userId"));
        String[][] map = {{"realName", "uName"}, {"author", "uName"}, {"userName", "uName"}, {"headPhoto", "photoUrl"},
                {"ucity", "city"}, {"sex", "sex"}, {"industry", "professionName"}, {"jobsName", "professionName"},
                {"rankId", "rankId"}, {"linkPhone", "tel"}, {"regUserId", "id"}};
        for (String[] m : map) if (!v.has(m[0])) v.addProperty(m[0], s(u, m[1]));
        v.addProperty("isFocus", has(viewer, "2", s(v, "userId")));
        v.addProperty("isCompany", companyOf(s(v, "userId")) != null ? "1" : "0");
        return v;
    }

    JsonObject companyOf(String userId) {
        for (JsonObject c : table("companies")) if (userId.equals(s(c, "userId"))) return c;
        return null;
    }

    /** The web page of a row, for detailWebUrl and forwardUrl. */
    String pageUrl(JsonObject row) {
        return pagePrefix() + id(row);
    }

    /** The web pages' address but the id, which the news screen appends itself. */
    String pagePrefix() {
        return baseUrl() + "page.do?id=";
    }

    /** The articles before and after a news row in the list's order, newest first (null at the ends). */
    JsonObject[] neighbours(JsonObject news) {
        List<JsonObject> all = table("news").stream().sorted(NEWEST).collect(Collectors.toList());
        int i = all.indexOf(news);
        return new JsonObject[]{i > 0 ? all.get(i - 1) : null, i + 1 < all.size() ? all.get(i + 1) : null};
    }

    /** Images of a row as the app's Image (id, videoUrl, imgUrl, width, height as numbers). */
    static JsonArray images(JsonObject row) {
        JsonArray a = new JsonArray();
        JsonElement photos = row.get("photos");
        if (photos != null && photos.isJsonArray()) {
            for (JsonElement p : photos.getAsJsonArray()) a.add(pick(p.getAsJsonObject(), "id,videoUrl,imgUrl,width:i,height:i"));
        }
        return a;
    }

    /** Appends the pictures of comma lists (urls in urlField, widthS, heightS) to row.photos. */
    void addPhotos(JsonObject row, Req r, String urlField) {
        if (!row.has("photos")) row.add("photos", new JsonArray());
        String[] urls = r.p(urlField).isEmpty() ? new String[0] : r.p(urlField).split(",");
        String[] w = r.p("widthS").split(","), h = r.p("heightS").split(",");
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].trim().isEmpty()) continue;
            JsonObject p = new JsonObject();
            p.addProperty("id", newId());
            p.addProperty("imgUrl", urls[i].trim());
            p.addProperty("width", i < w.length ? num(w[i]) : 0);
            p.addProperty("height", i < h.length ? num(h[i]) : 0);
            row.getAsJsonArray("photos").add(p);
        }
    }

    /** Stores a file part if one was really sent; returns its URL, or "" for none / the dummy file. */
    String file(Req r, String name) throws IOException {
        Part p = r.files.get(name);
        return p == null || p.blank() ? "" : store(p);
    }

    /** The caller's own row for an edit (id given), or a new row; edits of someone else's row are refused. */
    JsonObject own(String table, Req r, JsonObject me) {
        if (r.p("id").isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", id(me));
            return insert(table, row);
        }
        JsonObject row = need(table, r.p("id"));
        if (!id(me).equals(s(row, "userId"))) throw new Fail(REFUSED, "只能修改自己发布的内容");
        return row;
    }

    /** Copies the named request fields that were sent into row. */
    static void copy(Req r, JsonObject row, String... fields) {
        for (String f : fields) if (r.params.containsKey(f)) row.addProperty(f, r.p(f));
    }

    static void require(boolean ok, String message) {
        if (!ok) throw new Fail(REFUSED, message);
    }

    /** A message to a user about someone's act on their content (flag as in collect/comment codes). */
    void notifyUser(String toUser, JsonObject from, String flag, String avId, String text) {
        if (toUser.isEmpty() || toUser.equals(id(from))) return;
        JsonObject m = new JsonObject();
        m.addProperty("userId", toUser);
        m.addProperty("fromId", id(from));
        m.addProperty("flag", flag);
        m.addProperty("avId", avId);
        m.addProperty("comment", text);
        m.addProperty("read", "0");
        insert("messages", m);
    }
}
