// Stand-in for the app's own backend server (app.config.ApiConfig.baseUrl): a small HTTP server on
// 127.0.0.1 that serves every app.api.ApiService endpoint (login by phone, token, logout, delete
// account, feedback, orders, VIP products, share, kefu, update check, day-active log) and the APK
// download. Users, tokens, feedback and logs live in memory only. Replies are shaped like
// update.bean.DataModel: {"error_code", "msg", "data"} (error_code 200 = success, 401 = not logged
// in), always with HTTP status 200. The login token is read from the request header "token".
// Payment is never completed here and nobody becomes VIP unless a test calls setVip(..).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * In-memory backend on a free local port. Start with {@link #start()}, point the app at
 * {@link #getBaseUrl()} (system property "vectormm.baseUrl" or ApiConfig.baseUrl), stop with
 * {@link #stop()}.
 */
public class BackendServer {
    /** Request header carrying the login token (set by app.network.RetrofitClient). */
    public static final String TOKEN_HEADER = "token";
    public static final int CODE_OK = 200;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_NOT_FOUND = 404;
    /** Path of the APK the update info points to. */
    public static final String APK_PATH = "/download/vectormm.apk";

    /** One account. */
    public static class User {
        public final long uid;
        public final String mobile;
        public String nickname;
        public String avatar = "";
        public boolean vip;
        public String vipExpireDate = "";
        public String vipExpireText = "";

        User(long uid, String mobile, String nickname) {
            this.uid = uid;
            this.mobile = mobile;
            this.nickname = nickname;
        }
    }

    /** One received feedback. */
    public static class Feedback {
        public final long uid;
        public final String content;
        public final String contact;

        Feedback(long uid, String content, String contact) {
            this.uid = uid;
            this.content = content;
            this.contact = contact;
        }
    }

    /** One day-active upload: the decoded fields of its form body (code, stringEntity). */
    public static class DayLog {
        public final Map<String, String> form;

        DayLog(Map<String, String> form) {
            this.form = form;
        }
    }

    /** One placed order; placing it pays nothing. */
    public static class Order {
        public final long uid;
        public final String payType;
        public final int productId;

        Order(long uid, String payType, int productId) {
            this.uid = uid;
            this.payType = payType;
            this.productId = productId;
        }
    }

    private static class Product {
        final int id;
        final String title;
        final String price;
        final String oriPrice;

        Product(int id, String title, String price, String oriPrice) {
            this.id = id;
            this.title = title;
            this.price = price;
            this.oriPrice = oriPrice;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;

    private final Map<Long, User> users = new LinkedHashMap<>();
    /** mobile (or "type:openId" for third-party accounts) → uid */
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<DayLog> logs = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();
    private long nextUid = 10001;
    private int nextOrder = 1;

    private String kefuQq = "800012345";
    private int latestVersionCode = 1;
    private String latestVersion = "1.0";
    private String latestDescription = "1、修复已知问题\n2、优化使用体验";
    private byte[] apk;
    private String apkMd5;

    private BackendServer() throws IOException {
        products.add(new Product(1, "1个月会员", "18", "30"));
        products.add(new Product(2, "12个月会员", "68", "360"));
        products.add(new Product(3, "永久会员", "98", "998"));
        setApk(buildApk());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ------------------------------------------------------------------ test hooks

    /** Makes the user with this mobile VIP (or not). Returns false when there is no such user. */
    public synchronized boolean setVip(String mobile, boolean vip) {
        Long uid = accounts.get(mobile);
        if (uid == null) {
            return false;
        }
        User user = users.get(uid);
        user.vip = vip;
        if (vip) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 1);
            user.vipExpireDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
            user.vipExpireText = "会员有效期至" + user.vipExpireDate;
        } else {
            user.vipExpireDate = "";
            user.vipExpireText = "";
        }
        return true;
    }

    public synchronized boolean hasUser(String mobile) {
        return accounts.containsKey(mobile);
    }

    public synchronized User getUser(String mobile) {
        Long uid = accounts.get(mobile);
        return uid == null ? null : users.get(uid);
    }

    /** Number of tokens currently valid (logged-in sessions). */
    public synchronized int getTokenCount() {
        return tokens.size();
    }

    public synchronized List<Feedback> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<DayLog> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders);
    }

    /** Sets what the update check reports as the latest app. */
    public synchronized void setLatestApp(int versionCode, String version, String description) {
        latestVersionCode = versionCode;
        latestVersion = version;
        latestDescription = description;
    }

    /** Replaces the downloadable APK bytes (the reported MD5 follows). */
    public synchronized void setApk(byte[] bytes) {
        apk = bytes.clone();
        apkMd5 = md5Hex(apk);
    }

    public synchronized String getApkMd5() {
        return apkMd5;
    }

    public String getApkUrl() {
        return getBaseUrl() + APK_PATH;
    }

    public synchronized void setKefuQq(String qq) {
        kefuQq = qq;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
            if ("GET".equals(method) && APK_PATH.equals(path)) {
                byte[] bytes;
                synchronized (this) {
                    bytes = apk;
                }
                send(exchange, "application/vnd.android.package-archive", bytes);
                return;
            }
            Object reply = route(method, path, body, token);
            send(exchange, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized Map<String, Object> route(String method, String path, String body, String token) {
        switch (method + " " + path) {
            case "POST /api/v1/token":
                return login(json(body));
            case "GET /api/v1/token":
                return currentUser(token);
            case "POST /api/v1/token/third":
                return thirdLogin(json(body));
            case "DELETE /api/v1/token":
                return logout(token);
            case "DELETE /api/v1/user":
                return deleteUser(token);
            case "GET /api/v1/token/status":
                return tokenStatus(token);
            case "POST /api/v1/feedback":
                return feedback(token, json(body));
            case "POST /api/v1/order":
                return order(token, json(body));
            case "GET /api/v1/products":
                return productList();
            case "GET /api/v1/share":
                return share();
            case "GET /api/v1/kefu":
                return kefu();
            case "POST /api/v1/update":
                return update();
            case "POST /api/v1/daylive":
                return dayLive(body);
            default:
                return reply(CODE_NOT_FOUND, "接口不存在", null);
        }
    }

    private Map<String, Object> login(JsonObject params) {
        String mobile = string(params, "mobile");
        if (mobile.isEmpty()) {
            return reply(CODE_BAD_REQUEST, "手机号不能为空", null);
        }
        String nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        return reply(CODE_OK, "登录成功", loginData(account(mobile, mobile, nickname)));
    }

    private Map<String, Object> thirdLogin(JsonObject params) {
        String type = string(params, "type");
        String openId = string(params, "openId");
        if (type.isEmpty() || openId.isEmpty()) {
            return reply(CODE_BAD_REQUEST, "登录信息不完整", null);
        }
        return reply(CODE_OK, "登录成功", loginData(account(type + ":" + openId, "", type + "用户")));
    }

    private User account(String accountKey, String mobile, String nickname) {
        Long uid = accounts.get(accountKey);
        if (uid == null) {
            uid = nextUid++;
            accounts.put(accountKey, uid);
            users.put(uid, new User(uid, mobile, nickname));
        }
        return users.get(uid);
    }

    /** Issues a new token for the user and answers the LoginBean fields. */
    private Map<String, Object> loginData(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = toHex(bytes);
        tokens.put(token, user.uid);
        return userData(user, token);
    }

    private Map<String, Object> userData(User user, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("token", token);
        data.put("mobile", user.mobile);
        data.put("nickname", user.nickname);
        data.put("avatar", user.avatar);
        data.put("isVip", user.vip);
        data.put("vipExpireDate", user.vipExpireDate);
        data.put("vipExpireText", user.vipExpireText);
        return data;
    }

    private User userOf(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    private Map<String, Object> unauthorized() {
        return reply(CODE_UNAUTHORIZED, "请先登录", null);
    }

    private Map<String, Object> currentUser(String token) {
        User user = userOf(token);
        return user == null ? unauthorized() : reply(CODE_OK, "ok", userData(user, token));
    }

    private Map<String, Object> logout(String token) {
        if (userOf(token) == null) {
            return unauthorized();
        }
        tokens.remove(token);
        return reply(CODE_OK, "已退出登录", null);
    }

    private Map<String, Object> deleteUser(String token) {
        User user = userOf(token);
        if (user == null) {
            return unauthorized();
        }
        users.remove(user.uid);
        accounts.values().removeIf(uid -> uid == user.uid);
        for (Iterator<Long> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == user.uid) {
                it.remove();
            }
        }
        return reply(CODE_OK, "账号已注销", null);
    }

    private Map<String, Object> tokenStatus(String token) {
        if (userOf(token) == null) {
            return unauthorized();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("valid", true);
        return reply(CODE_OK, "ok", data);
    }

    private Map<String, Object> feedback(String token, JsonObject params) {
        User user = userOf(token);
        if (user == null) {
            return unauthorized();
        }
        String content = string(params, "content");
        if (content.isEmpty()) {
            return reply(CODE_BAD_REQUEST, "反馈内容不能为空", null);
        }
        feedbacks.add(new Feedback(user.uid, content, string(params, "contact")));
        return reply(CODE_OK, "提交成功", null);
    }

    private Map<String, Object> order(String token, JsonObject params) {
        User user = userOf(token);
        if (user == null) {
            return unauthorized();
        }
        String payType = string(params, "payType");
        int productId = params.has("productId") ? params.get("productId").getAsInt() : 0;
        Product product = null;
        for (Product p : products) {
            if (p.id == productId) {
                product = p;
            }
        }
        if (product == null) {
            return reply(CODE_NOT_FOUND, "产品不存在", null);
        }
        if (!"alipay".equals(payType) && !"wexin".equals(payType)) {
            return reply(CODE_BAD_REQUEST, "不支持的支付方式", null);
        }
        orders.add(new Order(user.uid, payType, productId));
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format(Locale.US, "%04d", nextOrder++);
        Map<String, Object> data = new LinkedHashMap<>();
        if ("alipay".equals(payType)) {
            data.put("link", "out_trade_no=" + orderId + "&subject=" + product.title + "&total_amount=" + product.price);
        } else {
            byte[] nonce = new byte[8];
            random.nextBytes(nonce);
            data.put("appid", "wx0000000000000000");
            data.put("partnerid", "1900000000");
            data.put("prepayid", "wx" + orderId);
            data.put("package", "Sign=WXPay");
            data.put("noncestr", toHex(nonce));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", md5Hex(String.valueOf(data).getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.US));
        }
        return reply(CODE_OK, "下单成功", data);
    }

    private Map<String, Object> productList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : products) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", p.id);
            item.put("title", p.title);
            item.put("price", p.price);
            item.put("oriPrice", p.oriPrice);
            list.add(item);
        }
        return reply(CODE_OK, "ok", Collections.singletonMap("list", list));
    }

    private Map<String, Object> share() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", "私密相册");
        data.put("summary", "隐藏照片、视频和笔记");
        data.put("targetUrl", "http://www.policy.example/share");
        data.put("imageUrl", "http://www.policy.example/logo.png");
        return reply(CODE_OK, "ok", data);
    }

    private Map<String, Object> kefu() {
        return reply(CODE_OK, "ok", Collections.singletonMap("qq", kefuQq));
    }

    private Map<String, Object> update() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AppUrl", getApkUrl());
        data.put("Description", latestDescription);
        data.put("IsOut", "0");
        data.put("IsUpdate", "0");
        data.put("MarketPackages", "");
        data.put("Md5", apkMd5);
        data.put("Version", latestVersion);
        data.put("VersionCode", latestVersionCode);
        data.put("VersionTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        return reply(CODE_OK, "ok", data);
    }

    private Map<String, Object> dayLive(String rawForm) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : rawForm.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            form.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
        logs.add(new DayLog(form));
        return reply(CODE_OK, "ok", null);
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("error_code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static JsonObject json(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** A small zip laid out like an APK (manifest + dex entries); not installable. */
    private static byte[] buildApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.meltenix.vectormm\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[64 * 1024];
            for (int i = 0; i < filler.length; i++) {
                filler[i] = (byte) (i * 31);
            }
            zip.write(filler);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
