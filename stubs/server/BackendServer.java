// Replacement of the app's backend server: a stand-in written for this project. It serves the calls the
// app makes under app_host (POST <call>.html, form bodies, JSON replies shaped like the app's beans) from a seed
// file (seed.json) plus what the app posts (users, favourites, comments, feedback, visits), kept in memory,
// and serves the pictures and the update file under /files/.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public static final int PORT = 18080;
    public static final String FILES_URL = "http://127.0.0.1:" + PORT + "/files/";
    private static final Gson GSON = new Gson();
    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static File dir;
    private static Data db;

    // Records of the seed file; the field names are the beans' (Gson) names. Picture fields hold file names.
    static class ShopR { int id, storeCateID, vipPrice, isTop, isNew; double evaluate;
        String title, description, address, telphone, website, content, thumburl, lat, lng, publishtime, city; }
    static class User { int id, mobileType; String telphone, email, nickName, pwd, driveID, createTime; }
    static class Cmt { int id, fromId, blogId; float evaluate; String fromName, content, publishtime; }
    static class Ad { int id; String title, content, publishtime, thumburl; }
    static class Co { int id, userId; String userName, imgUrl, comName, tel, email, website, content; }
    static class Push { int id, deviceType, status; String title, titleDescript, content, createTime, users; }
    static class Ver { int versionCode; String file; }
    static class Data {
        List<ShopR> shops; List<User> users; List<Cmt> comments; List<Ad> ads; Co company; List<Push> pushes; List<Ver> versions;
        List<int[]> collects = new ArrayList<>();            // {userId, shopId}, in the order they were added
        List<Map<String, String>> feedback = new ArrayList<>(), visitors = new ArrayList<>();
    }

    /** Starts the server in-process (daemon threads) and returns; a no-op when it runs already or the port is taken. */
    public static synchronized void start() {
        if (server != null) return;
        File d = new File(System.getProperty("backend.dir", "stubs/server"));
        Data data;
        try (Reader r = new InputStreamReader(new FileInputStream(new File(d, "seed.json")), UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        HttpServer s;
        try { s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0); }
        catch (BindException e) { return; }                 // another copy already listens there
        catch (IOException e) { throw new UncheckedIOException(e); }
        dir = d; db = data;
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        Thread t = new Thread(s::start);                    // the dispatcher thread inherits daemon from its creator
        t.setDaemon(true); t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        server = s;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) { System.err.println("port " + PORT + " is taken"); System.exit(1); }
        System.out.println("Backend replacement listening on http://127.0.0.1:" + PORT + "/ (data " + dir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200; byte[] out; String type = "application/json; charset=utf-8";
        try {
            String p = ex.getRequestURI().getPath();
            if (p.startsWith("/files/")) {
                String name = p.substring(7);
                File f = new File(new File(dir, "files"), name);
                if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) { code = 404; out = null; }
                else { out = Files.readAllBytes(f.toPath()); type = name.endsWith(".png") ? "image/png" : "application/octet-stream"; }
            } else {
                Map<String, String> q = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), q);
                form(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
                Object r;
                synchronized (LOCK) { r = call(p.substring(1), q); }
                out = r == null ? null : GSON.toJson(r).getBytes(UTF_8);
                if (r == null) code = 404;
            }
        } catch (Exception e) { code = 500; out = ("error: " + e).getBytes(UTF_8); type = "text/plain; charset=utf-8"; }
        if (code == 404) { out = "not found".getBytes(UTF_8); type = "text/plain; charset=utf-8"; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); } finally { ex.close(); }
    }

    private static void form(String s, Map<String, String> m) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i != 0 && !kv.isEmpty()) m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** One call; null for an unknown one. Runs under LOCK. */
    static Object call(String c, Map<String, String> q) {
        switch (c) {
            case "login.html": {
                User u = userByTel(str(q, "telphone"));
                if (u == null) return reply(1, "帐号不存在", null);
                if (!u.pwd.equals(str(q, "pwd"))) return reply(2, "密码错误", null);
                return reply(0, "", u);
            }
            case "register.html": {
                String tel = str(q, "telphone").trim(), pwd = str(q, "pwd");
                if (tel.isEmpty() || pwd.isEmpty()) return res(1, "帐号和密码不能为空");
                if (userByTel(tel) != null) return res(4, "帐号已存在");
                User u = new User();
                u.id = db.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                u.telphone = tel; u.pwd = pwd; u.email = str(q, "email"); u.nickName = str(q, "nickName");
                u.driveID = str(q, "driveID"); u.mobileType = num(q, "mobileType", 1); u.createTime = now();
                db.users.add(u);
                return res(0, "注册成功");
            }
            case "changePwd.html": {
                User u = userById(num(q, "userId", -1));
                if (u == null) return res(1, "用户不存在");
                if (str(q, "NewPwd").isEmpty()) return res(2, "新密码不能为空");
                u.pwd = str(q, "NewPwd");
                return res(0, "修改成功");
            }
            case "ZHPWD.html": {
                User u = userByTel(str(q, "username").trim());
                if (u == null || u.email == null || !u.email.equalsIgnoreCase(str(q, "email").trim())) return reply(1, "帐号或邮箱不正确", null);
                Map<String, String> info = new LinkedHashMap<>();
                info.put("pwd", u.pwd); info.put("telphone", u.telphone);
                return reply(0, "", info);
            }
            case "AddCollect.html": case "DelCollect.html": {
                int uid = num(q, "UserId", -1), sid = num(q, "ProductId", -1);
                if (userById(uid) == null) return res(1, "用户不存在");
                if (shop(sid) == null) return res(1, "商家不存在");
                int[] have = db.collects.stream().filter(x -> x[0] == uid && x[1] == sid).findFirst().orElse(null);
                if (c.startsWith("Add")) {
                    if (have != null) return res(1, "已收藏过该商家");
                    db.collects.add(new int[] {uid, sid});
                    return res(0, "收藏成功");
                }
                if (have == null) return res(1, "未收藏该商家");
                db.collects.remove(have);
                return res(0, "取消收藏成功");
            }
            case "MyCollect.html": {
                int uid = num(q, "UserId", -1);
                List<ShopR> l = new ArrayList<>();
                for (int[] x : db.collects) if (x[0] == uid && shop(x[1]) != null) l.add(shop(x[1]));
                return shops(page(l, q, "PageNow"), Double.NaN, Double.NaN);
            }
            case "MyComment.html": {
                int uid = num(q, "UserId", -1);
                List<Object> l = new ArrayList<>();
                for (Cmt m : page(comments(x -> x.fromId == uid), q, "PageNow")) {
                    JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
                    ShopR s = shop(m.blogId);
                    o.addProperty("title", s == null ? "" : s.title);
                    o.addProperty("thumburl", s == null ? "" : url(s.thumburl));
                    l.add(o);
                }
                return reply(0, "", l);
            }
            case "PublishComment.html": {
                String text = str(q, "content").trim();
                ShopR s = shop(num(q, "blogId", -1));
                if (text.isEmpty()) return res(1, "评论内容不能为空");
                if (s == null) return res(1, "商家不存在");
                Cmt m = new Cmt();
                m.id = db.comments.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                m.fromId = num(q, "fromId", 0); m.blogId = s.id; m.content = text; m.publishtime = now();
                User u = userById(m.fromId);
                m.fromName = !str(q, "fromName").isEmpty() && !"null".equals(str(q, "fromName")) ? str(q, "fromName") : u != null ? u.nickName : "";
                double ev = dbl(str(q, "evaluate"));
                m.evaluate = Double.isNaN(ev) ? 0 : (float) Math.max(0, Math.min(5, ev));
                db.comments.add(m);
                return res(0, "评论成功");
            }
            case "StoreComment.html": {
                int sid = num(q, "StoreID", -1);
                return reply(0, "", page(comments(x -> x.blogId == sid), q, "PageNow"));
            }
            case "StoreByTag.html": case "StoreByDist.html": {
                double lat = dbl(str(q, "Lat")), lng = dbl(str(q, "Lng")), max = dbl(str(q, "Dist"));
                boolean byTag = c.equals("StoreByTag.html");
                int cate = byTag ? num(q, "CateID", -1) : -1;
                String city = byTag ? str(q, "City").trim() : "";
                boolean allCities = city.isEmpty() || city.equals("null") || city.equals("全城");
                String tag = byTag ? str(q, "ByTag") : "dist";
                Comparator<ShopR> order = switch (tag) {
                    case "evaluate" -> Comparator.comparingDouble(s -> -s.evaluate);
                    case "vipPrice" -> Comparator.comparingInt(s -> s.vipPrice);
                    case "dist" -> Comparator.comparingDouble(s -> dist(s, lat, lng));
                    default -> (a, b) -> 0;
                };
                List<ShopR> l = new ArrayList<>();
                for (ShopR s : db.shops)
                    if ((cate == -1 || s.storeCateID == cate) && (allCities || city.equals(s.city))
                            && (Double.isNaN(max) || dist(s, lat, lng) <= max)) l.add(s);
                l.sort(order.thenComparingInt(s -> s.id));
                return shops(page(l, q, byTag ? "PageNow" : "PageRow"), lat, lng);
            }
            case "StoreDetail.html": {
                ShopR s = shop(num(q, "StoreID", -1));
                if (s == null) return reply(1, "商家不存在", null);
                int uid = num(q, "userID", -1);
                JsonObject o = shopJson(s, Double.NaN, Double.NaN);
                o.addProperty("isCollect", db.collects.stream().anyMatch(x -> x[0] == uid && x[1] == s.id) ? 1 : 0);
                return reply(0, "", o);
            }
            case "Search.html": {
                String k = str(q, "KeyWord").trim();
                List<ShopR> l = new ArrayList<>();
                if (!k.isEmpty()) for (ShopR s : db.shops)
                    if (has(s.title, k) || has(s.description, k) || has(s.address, k)) l.add(s);
                return shops(page(l, q, "PageNow"), Double.NaN, Double.NaN);
            }
            case "Adinfo.html": {
                List<Object> l = new ArrayList<>();
                for (Ad a : db.ads) l.add(tree(a, "thumburl"));
                return reply(0, "", l);
            }
            case "AdinfoStores.html": {
                List<ShopR> l = new ArrayList<>();
                for (ShopR s : db.shops) if (s.isTop == 1) l.add(s);
                return shops(page(l, q, "PageNow"), Double.NaN, Double.NaN);
            }
            case "About.html": {
                Map<String, Object> m = res(0, "");
                m.put("data", tree(db.company, "imgUrl"));
                return m;
            }
            case "Feedback.html": {
                if (str(q, "Content").trim().isEmpty()) return res(1, "反馈内容不能为空");
                Map<String, String> f = new LinkedHashMap<>(q);
                if (str(q, "publishtime").isEmpty()) f.put("publishtime", now());
                db.feedback.add(f);
                return res(0, "提交成功");
            }
            case "PushMsgList.html": {
                String dt = str(q, "deviceType").trim();
                boolean all = dt.isEmpty() || dt.equals("0");
                List<Push> l = new ArrayList<>();
                for (Push p : db.pushes) if (all || p.deviceType == 0 || String.valueOf(p.deviceType).equals(dt)) l.add(p);
                l.sort(Comparator.comparing((Push p) -> p.createTime).thenComparingInt(p -> p.id).reversed());
                return reply(0, "", page(l, q, "PageNow"));
            }
            case "PushMsgDetail.html": {
                int id = num(q, "PushMsgId", -1);
                Push p = db.pushes.stream().filter(x -> x.id == id).findFirst().orElse(null);
                return p == null ? reply(1, "消息不存在", null) : reply(0, "", p);
            }
            case "Visitor.html": {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("mobileType", str(q, "mobileType")); v.put("driveID", str(q, "driveID")); v.put("time", now());
                db.visitors.add(v);
                Ver last = db.versions.stream().max(Comparator.comparingInt(x -> x.versionCode)).orElseThrow();
                Map<String, String> info = new LinkedHashMap<>();
                info.put("versionCode", String.valueOf(last.versionCode)); info.put("filepath", url(last.file));
                return reply(0, "", info);
            }
            default: return null;
        }
    }

    // ---- helpers (called under LOCK) ----
    private static Map<String, Object> reply(int err, String errmsg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", err); m.put("errmsg", errmsg);
        if (data != null) m.put("data", data);
        return m;
    }

    /** A Result: err and ret carry the same code, msg the text (errmsg too when it is an error). */
    private static Map<String, Object> res(int code, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", code); m.put("ret", code); m.put("errmsg", code == 0 ? "" : text); m.put("msg", text);
        return m;
    }

    private static Map<String, Object> shops(List<ShopR> l, double lat, double lng) {
        List<Object> out = new ArrayList<>();
        for (ShopR s : l) out.add(shopJson(s, lat, lng));
        return reply(0, "", out);
    }

    private static JsonObject shopJson(ShopR s, double lat, double lng) {
        JsonObject o = tree(s, "thumburl");
        double d = Math.round(dist(s, lat, lng) * 1000) / 1000.0;
        o.addProperty("dist", d); o.addProperty("distance", d);
        return o;
    }

    private static JsonObject tree(Object rec, String urlField) {
        JsonObject o = GSON.toJsonTree(rec).getAsJsonObject();
        if (o.has(urlField)) o.addProperty(urlField, url(o.get(urlField).getAsString()));
        return o;
    }

    private static String url(String name) { return name == null || name.isEmpty() ? "" : FILES_URL + name; }

    /** Haversine distance in km; 0 when the caller's position is unknown. */
    private static double dist(ShopR s, double lat, double lng) {
        double sl = dbl(s.lat), sg = dbl(s.lng);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(sl) || Double.isNaN(sg)) return 0;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(sl), dp = p2 - p1, dg = Math.toRadians(sg - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dg / 2) * Math.sin(dg / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static <T> List<T> page(List<T> l, Map<String, String> q, String pageKey) {
        int now = Math.max(1, num(q, pageKey, 1)), size = num(q, "PageSize", 20);
        if (size < 1) size = 20;
        long from = (long) (now - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList((int) from, (int) Math.min(l.size(), from + size)));
    }

    private static List<Cmt> comments(Predicate<Cmt> which) {
        List<Cmt> l = new ArrayList<>();
        for (Cmt m : db.comments) if (which.test(m)) l.add(m);
        l.sort(Comparator.comparing((Cmt m) -> m.publishtime).thenComparingInt(m -> m.id).reversed());
        return l;
    }

    private static ShopR shop(int id) { return db.shops.stream().filter(s -> s.id == id).findFirst().orElse(null); }
    private static User userById(int id) { return db.users.stream().filter(u -> u.id == id).findFirst().orElse(null); }
    private static User userByTel(String t) { return db.users.stream().filter(u -> u.telphone.equals(t)).findFirst().orElse(null); }
    private static boolean has(String field, String key) { return field != null && field.contains(key); }
    private static String str(Map<String, String> q, String k) { return q.getOrDefault(k, ""); }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static int num(Map<String, String> q, String k, int def) {
        try { return Integer.parseInt(str(q, k).trim()); } catch (NumberFormatException e) { return def; }
    }

    private static double dbl(String s) {
        try { return s == null ? Double.NaN : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return Double.NaN; }
    }
}
