/*
 * Stand-in for the app's backend server (the production host behind ApiService). It answers the
 * JSON API in the {errNo, errMsg, result} envelope, serves the HTML pages the WebViews open and the
 * images whose URLs it hands out. Users and everything they create live in memory; the catalog
 * (majors, schools, programs, circles, guide books, home page, ...) is read from
 * stubs/server/data.json (relative to the working directory) at start. The API itself is in Routes.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    static final String DATA_FILE = "stubs/server/data.json";
    static final String COOKIE = "DDSESSION";

    interface Route { Object call(Req q) throws Exception; }

    /** An application error: HTTP 200 with errNo != 0. */
    static class Fail extends RuntimeException {
        final int no; final Object result;
        Fail(int no, String msg, Object result) { super(msg); this.no = no; this.result = result; }
    }

    final HttpServer http;
    final ExecutorService pool;
    final String base;
    final JSONObject data;
    final Map<String, Route> routes = new HashMap<>(), pages = new HashMap<>();
    final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Relations as "kind:target:user" (likes, follows, ticks, reports). */
    final Set<String> marks = new LinkedHashSet<>();
    final Map<String, Integer> counters = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** API paths that answer with this errNo instead of running their route (see refuse). */
    final Map<String, Integer> refused = new HashMap<>();
    final Random random = new Random();
    int nextId = 1000;

    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    StubServer(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile == null ? DATA_FILE : dataFile)), StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + getPort();
        data = JSON.parseObject(text.replace("\"/img/", "\"" + base + "/img/"), Feature.OrderedField);
        new Routes(this);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last verification code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Makes the API path answer errNo (0: normally again; a null path: every path normally again). */
    public synchronized void refuse(String path, int errNo) {
        if (path == null) refused.clear();
        else if (errNo == 0) refused.remove(path);
        else refused.put(path, errNo);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("Stub backend listening on " + s.base);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.indexOf('!') > 0) path = path.substring(0, path.indexOf('!'));   // "!rei", "!212x310" image styles
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Req q = new Req(ex);
            byte[] body; String type;
            synchronized (this) {
                if (path.startsWith("/img/") || path.startsWith("/upload/")) {
                    body = path.startsWith("/img/") ? png(path.hashCode()) : uploads.get(path);
                    type = body != null && body.length > 0 && body[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
                } else if (pages.containsKey(path)) {
                    Object html = pages.get(path).call(q);
                    body = (html == null ? "<html><body>页面不存在</body></html>" : html.toString()).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (refused.containsKey(path)) {
                    int no = refused.get(path);
                    body = envelope(r -> { throw fail(no, "服务器拒绝"); }, q).getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=utf-8";
                } else if (routes.containsKey(path)) {
                    body = envelope(routes.get(path), q).getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=utf-8";
                } else { body = null; type = null; }
            }
            if (body == null) { ex.sendResponseHeaders(404, -1); return; }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Connection", "close");   // no pooled connection goes stale between tests
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    String envelope(Route route, Req q) throws Exception {
        JSONObject env = o("errNo", 0, "errMsg", "", "result", null);
        try {
            env.put("result", route.call(q));
        } catch (Fail f) {
            env.put("errNo", f.no); env.put("errMsg", f.getMessage()); env.put("result", f.result);
        } catch (RuntimeException e) {
            env.put("errNo", 10001); env.put("errMsg", "参数错误: " + e);
        }
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** One request: query and form/multipart fields by name, uploaded files by part name, the session. */
    class Req {
        final HttpExchange ex;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new TreeMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            form(ex.getRequestURI().getRawQuery());
            byte[] in = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(in, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (in.length > 0) form(new String(in, StandardCharsets.UTF_8));
        }

        void form(String s) throws IOException {
            if (s == null) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        void multipart(byte[] in, String boundary) {
            String s = new String(in, StandardCharsets.ISO_8859_1), d = "--" + boundary;
            for (int at = s.indexOf(d), next; at >= 0 && (next = s.indexOf(d, at + d.length())) >= 0; at = next) {
                String part = s.substring(at + d.length(), next);
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !name.find()) continue;
                String head = part.substring(0, h).toLowerCase();
                byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                String text = new String(value, StandardCharsets.UTF_8);
                if (head.contains("filename=")) files.put(name.group(1), value);
                else add(name.group(1), head.contains("json") && text.startsWith("\"") ? JSON.parse(text).toString() : text);
            }
        }

        void add(String k, String v) { params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

        String str(String k) { List<String> v = params.get(k); return v == null ? null : v.get(0); }

        List<String> all(String k) { return params.containsKey(k) ? params.get(k) : Collections.<String>emptyList(); }

        int num(String k) {
            try { return (int) Double.parseDouble(str(k).trim()); } catch (Exception e) { return 0; }
        }

        /** The user named by this field; errNo 10008 if there is none. */
        JSONObject user(String k) {
            JSONObject u = row("users", num(k));
            if (u == null) throw fail(10008, "用户不存在");
            return u;
        }

        /** The session user (cookie set by login, register and WeChat login), or null. */
        JSONObject me() {
            String c = ex.getRequestHeaders().getFirst("Cookie");
            Matcher m = Pattern.compile(COOKIE + "=([\\w-]+)").matcher(c == null ? "" : c);
            return m.find() && sessions.containsKey(m.group(1)) ? row("users", sessions.get(m.group(1))) : null;
        }

        JSONObject meOrFail(Object result) {
            JSONObject me = me();
            if (me == null) throw new Fail(10008, "请先登录", result);
            return me;
        }

        int viewer() { JSONObject me = me(); return me == null ? 0 : me.getIntValue("id"); }

        void login(JSONObject u) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, u.getIntValue("id"));
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        }
    }

    // ---- storage helpers ----

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject pick(JSONObject src, String... keys) {
        JSONObject j = new JSONObject(true);
        for (String k : keys) j.put(k, src.get(k));
        return j;
    }

    static Fail fail(int no, String msg) { return new Fail(no, msg, null); }

    static long now() { return System.currentTimeMillis() / 1000; }

    List<JSONObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    JSONObject insert(String table, JSONObject row) {
        row.put("id", nextId++);
        table(table).add(row);
        return row;
    }

    JSONObject row(String table, int id) { return first(table(table), "id", id); }

    List<JSONObject> rows(String table, String field, Object value) { return where(table(table), field, value); }

    @SuppressWarnings("unchecked")
    List<JSONObject> cat(String name) { JSONArray a = data.getJSONArray(name); return a == null ? new ArrayList<JSONObject>() : (List<JSONObject>) (List<?>) a; }

    static List<JSONObject> where(List<JSONObject> list, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : list) if (String.valueOf(value).equals(String.valueOf(r.get(field)))) out.add(r);
        return out;
    }

    static JSONObject first(List<JSONObject> list, String field, Object value) {
        List<JSONObject> w = where(list, field, value);
        return w.isEmpty() ? null : w.get(0);
    }

    boolean mark(String kind, Object target, int user, boolean on) {
        String key = kind + ":" + target + ":" + user;
        return on ? marks.add(key) : marks.remove(key);
    }

    boolean has(String kind, Object target, int user) { return marks.contains(kind + ":" + target + ":" + user); }

    /** Users that hold the mark on target (e.g. likers of a post), oldest first. */
    List<Integer> holders(String kind, Object target) {
        List<Integer> out = new ArrayList<>();
        String prefix = kind + ":" + target + ":";
        for (String m : marks) if (m.startsWith(prefix)) out.add(Integer.valueOf(m.substring(prefix.length())));
        return out;
    }

    /** Targets the user holds the mark on (e.g. posts a user liked), oldest first. */
    List<Integer> targets(String kind, int user) {
        List<Integer> out = new ArrayList<>();
        for (String m : marks) {
            String[] p = m.split(":");
            if (p[0].equals(kind) && p[2].equals("" + user)) out.add(Integer.valueOf(p[1]));
        }
        return out;
    }

    /** Page (1-based) of a list; an empty list past the end. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    String store(byte[] bytes) {
        String path = "/upload/" + (nextId++) + ".jpg";
        uploads.put(path, bytes);
        return base + path;
    }

    /** Unix seconds of the next (or today's) "MM-dd" in UTC, at the end of that day. */
    static long due(String monthDay) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC), d = MonthDay.parse("--" + monthDay).atYear(today.getYear());
        return (d.isBefore(today) ? d.plusYears(1) : d).atTime(23, 59, 59).toEpochSecond(ZoneOffset.UTC);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A plain 48x48 PNG of one light colour picked from the seed. */
    static byte[] png(int seed) throws IOException {
        int w = 48, rgb = 0x808080 | (seed & 0x7f7f7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] d) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(d);
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(d.length); o.writeBytes(type); o.write(d); o.writeInt((int) crc.getValue());
    }
}
