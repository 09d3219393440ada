// Replaces the Huiyin app's backend server (which is not available), for running on this machine and in tests.
// It keeps all data in memory, seeded from a small JSON file (system property huiyin.seed,
// default stubs/server/seed.json), and answers the app's JSON requests under /huiyin/.
// It also stands in for the SMS gateway: a verification code goes to the phone as a line
// "<phone> <text>" appended to an outbox file (system property huiyin.sms, default
// target/sms.txt), never in the reply.
package com.example.huiyin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HuiyinServer {
    private static final int PAGE_SIZE = 10;
    private static final String SHOP_CODE = "/huiyin/shop/code/";
    private static final String IMG = "/huiyin/img/";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class User {
        String userId, phone, password, userName, sex = "0", email = "", isMerchant = "0";
        String realName = "", bankAccount = "", userAccount = "", idCard = "";
        String img; // name of the uploaded avatar under /huiyin/img/, or null
    }

    private static final class Shop {
        String shopId, shopName, tel, address, remark, province, city, district, ownerId;
    }

    private static final class Order {
        String orderId, userId, shopId, remark, createDate, billStatus = "0";
        BigDecimal spent, pay;
    }

    /** A request the server turns down; the message is the reason shown to the user. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refused(String reason) { super(reason, null, false, false); }
    }

    private interface Endpoint {
        Object handle(JSONObject in, String host) throws JSONException;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // Data; every access holds the lock on this server.
    private JSONArray regions;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();   // phone -> verification code
    private final Map<String, byte[]> images = new HashMap<>();  // name -> JPEG bytes
    private final Path outbox = Path.of(System.getProperty("huiyin.sms", "target/sms.txt"));
    private int lastId = 1000;

    private HuiyinServer(int port) throws IOException {
        seed(Path.of(System.getProperty("huiyin.seed", "stubs/server/seed.json")));
        endpoints.put("/huiyin/getPhone/code", this::sendCode);
        endpoints.put("/huiyin/user/register", this::register);
        endpoints.put("/huiyin/user/login", this::login);
        endpoints.put("/huiyin/user/resetPassword", this::resetPassword);
        endpoints.put("/huiyin/user/myInfo", this::myInfo);
        endpoints.put("/huiyin/user/update", this::updateUser);
        endpoints.put("/huiyin/shop/info", this::shopInfo);
        endpoints.put("/huiyin/shop/update", this::updateShop);
        endpoints.put("/huiyin/shop/findShop", this::findShop);
        endpoints.put("/huiyin/region/getfor", this::regions);
        endpoints.put("/huiyin/order/addScanOrder", this::addScanOrder);
        endpoints.put("/huiyin/order/myOrder", this::myOrder);
        endpoints.put("/huiyin/bill/myBill", this::myBill);
        endpoints.put("/huiyin/bill/myGather", this::myGather);
        endpoints.put("/huiyin/cashBack/info", this::cashBack);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static HuiyinServer start(int port) throws IOException {
        HuiyinServer server = new HuiyinServer(port);
        server.http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        HuiyinServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String base = "http://127.0.0.1:" + server.port();
        System.out.println("Huiyin server listening on " + base);
        synchronized (server) {
            for (User u : server.users.values()) {
                if (!u.isMerchant.equals("1")) continue;
                System.out.println("Merchant " + u.userName + ": phone " + u.phone + ", password " + u.password);
                Shop shop = server.shopOf(u);
                if (shop != null) System.out.println("Shop code of " + shop.shopName + ": " + base + SHOP_CODE + shop.shopId);
            }
        }
        Thread.currentThread().join();
    }

    // ---- seed data ----

    private void seed(Path file) throws IOException {
        try {
            JSONObject seed = new JSONObject(Files.readString(file, StandardCharsets.UTF_8));
            regions = seed.getJSONArray("regions");
            JSONArray us = seed.getJSONArray("users");
            for (int i = 0; i < us.length(); i++) {
                JSONObject o = us.getJSONObject(i);
                User u = new User();
                u.userId = o.getString("userId");
                u.phone = o.getString("phone");
                u.password = o.getString("password");
                u.userName = o.optString("userName", u.phone);
                u.sex = o.optString("sex", "0");
                u.email = o.optString("email");
                u.isMerchant = o.optString("isMerchant", "0");
                u.realName = o.optString("realName");
                u.bankAccount = o.optString("bankAccount");
                u.userAccount = o.optString("userAccount");
                u.idCard = o.optString("idCard");
                users.put(u.userId, u);
            }
            JSONArray ss = seed.getJSONArray("shops");
            for (int i = 0; i < ss.length(); i++) {
                JSONObject o = ss.getJSONObject(i);
                Shop s = new Shop();
                s.shopId = o.getString("shopId");
                s.shopName = o.getString("shopName");
                s.tel = o.optString("tel");
                s.address = o.optString("address");
                s.remark = o.optString("remark");
                s.province = o.optString("provinceCode");
                s.city = o.optString("cityCode");
                s.district = o.optString("districtCode");
                s.ownerId = o.optString("userId").isEmpty() ? null : o.getString("userId");
                shops.put(s.shopId, s);
            }
        } catch (JSONException e) {
            throw new IOException("bad seed file " + file + ": " + e.getMessage(), e);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
            if (path.startsWith(IMG)) {
                byte[] img;
                synchronized (this) { img = images.get(path.substring(IMG.length())); }
                if (img == null || !method.equals("GET")) send(ex, 404, envelope(false, "图片不存在", ""));
                else send(ex, 200, "image/jpeg", img);
                return;
            }
            Endpoint endpoint;
            if (path.startsWith(SHOP_CODE)) {
                String shopId = path.substring(SHOP_CODE.length());
                endpoint = (in, h) -> shopByCode(shopId, h);
            } else {
                endpoint = endpoints.get(path);
                if (endpoint == null) { send(ex, 404, envelope(false, "接口不存在", "")); return; }
                if (!method.equals("POST")) { send(ex, 405, envelope(false, "请使用POST请求", "")); return; }
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply;
            synchronized (this) {
                try {
                    reply = envelope(true, "成功", endpoint.handle(parse(body, contentType), host));
                } catch (Refused r) {
                    reply = envelope(false, r.getMessage(), "");
                }
            }
            send(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(false, "服务器错误", ""));
        } finally {
            ex.close();
        }
    }

    /**
     * The request as a JSON object; a form body becomes an object of strings. A body that
     * starts with '{' is read as JSON whatever its Content-Type says.
     */
    private static JSONObject parse(String body, String contentType) {
        try {
            JSONObject in = new JSONObject();
            boolean form = contentType != null && contentType.toLowerCase().contains("application/x-www-form-urlencoded");
            if (form && !body.trim().startsWith("{")) {
                for (String pair : body.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    in.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
                return in;
            }
            return body.isBlank() ? in : new JSONObject(body);
        } catch (JSONException | IllegalArgumentException e) {
            throw new Refused("请求数据格式错误");
        }
    }

    private static JSONObject envelope(boolean ok, String message, Object result) {
        try {
            return new JSONObject().put("resultCode", ok ? "1" : "0").put("resultString", message)
                    .put("result", result == null ? "" : result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, JSONObject reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---- helpers (called with the lock held) ----

    /** A value as text; missing or null is "". Numbers become their text (1 -> "1"). */
    private static String s(JSONObject in, String key) {
        return in.isNull(key) ? "" : in.optString(key);
    }

    private User user(JSONObject in) {
        User u = users.get(s(in, "userId"));
        if (u == null) throw new Refused("用户不存在");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private Shop shopOf(User u) {
        for (Shop s : shops.values()) if (u.userId.equals(s.ownerId)) return s;
        return null;
    }

    private String newId(String prefix) {
        String id;
        do id = prefix + (++lastId); while (users.containsKey(id) || shops.containsKey(id));
        return id;
    }

    private static String imgUrl(User u, String host) {
        return u == null || u.img == null ? "" : "http://" + host + IMG + u.img;
    }

    private String shopImg(Shop s, String host) {
        return s.ownerId == null ? "" : imgUrl(users.get(s.ownerId), host);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Refused("验证码错误");
    }

    private static void checkNewPassword(String password, String again) {
        if (password.isEmpty()) throw new Refused("密码不能为空");
        if (!password.equals(again)) throw new Refused("两次输入的密码不一致");
    }

    /** One page (size 10, pageIndex 1-based, default 1) of rows, as {"data":[...]}. */
    private static JSONObject page(List<JSONObject> rows, JSONObject in) throws JSONException {
        int index;
        try { index = Math.max(1, Integer.parseInt(s(in, "pageIndex").trim())); } catch (NumberFormatException e) { index = 1; }
        JSONArray data = new JSONArray();
        long from = (long) (index - 1) * PAGE_SIZE;
        for (long i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) data.put(rows.get((int) i));
        return new JSONObject().put("data", data);
    }

    private List<Order> newestFirst(Predicate<Order> which) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (which.test(orders.get(i))) list.add(orders.get(i));
        return list;
    }

    // ---- accounts ----

    private Object sendCode(JSONObject in, String host) {
        String phone = s(in, "phone");
        if (phone.isBlank()) throw new Refused("请输入手机号");
        boolean registered = byPhone(phone) != null;
        switch (s(in, "type")) {
            case "0": if (registered) throw new Refused("手机号已注册"); break;
            case "1": if (!registered) throw new Refused("用户不存在"); break;
            default: throw new Refused("验证码类型错误");
        }
        String code;
        do code = String.valueOf(100000 + random.nextInt(900000)); while (code.equals(codes.get(phone)));
        codes.put(phone, code);
        text(phone, "惠银验证码 " + code);
        return "";
    }

    /** Sends a text message to a phone: one line in the outbox. */
    private void text(String phone, String message) {
        try {
            Files.createDirectories(outbox.toAbsolutePath().getParent());
            Files.writeString(outbox, phone + " " + message + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object register(JSONObject in, String host) throws JSONException {
        String phone = s(in, "phone");
        if (byPhone(phone) != null) throw new Refused("手机号已注册");
        checkCode(phone, s(in, "code"));
        checkNewPassword(s(in, "password"), s(in, "rePassword"));
        User u = new User();
        u.userId = newId("u");
        u.phone = phone;
        u.password = s(in, "password");
        u.userName = phone;
        users.put(u.userId, u);
        codes.remove(phone);
        return new JSONObject().put("userId", u.userId);
    }

    private Object login(JSONObject in, String host) throws JSONException {
        User u = byPhone(s(in, "phone"));
        if (u == null) throw new Refused("用户不存在");
        if (!u.password.equals(s(in, "password"))) throw new Refused("密码错误");
        return new JSONObject().put("userId", u.userId).put("isMerchant", u.isMerchant);
    }

    private Object resetPassword(JSONObject in, String host) {
        String phone = s(in, "phone");
        User u = byPhone(phone);
        if (u == null) throw new Refused("用户不存在");
        checkCode(phone, s(in, "code"));
        checkNewPassword(s(in, "password"), s(in, "rePassword"));
        u.password = s(in, "password");
        codes.remove(phone);
        return "";
    }

    private Object myInfo(JSONObject in, String host) throws JSONException {
        User u = user(in);
        return new JSONObject().put("userName", u.userName).put("sex", u.sex).put("email", u.email)
                .put("headImg", imgUrl(u, host)).put("isMerchant", u.isMerchant)
                .put("bankAccount", u.bankAccount).put("userAccount", u.userAccount).put("realName", u.realName);
    }

    /** flag 1: profile and avatar, 2: bank details, 3: password. Absent fields stay unchanged. */
    private Object updateUser(JSONObject in, String host) {
        User u = user(in);
        switch (s(in, "flag")) {
            case "1": {
                String sex = in.isNull("sex") ? u.sex : s(in, "sex");
                if (!sex.equals("0") && !sex.equals("1")) throw new Refused("性别只能是0或1");
                byte[] img = null;
                if (!s(in, "headImg").isBlank()) {
                    try {
                        img = Base64.getDecoder().decode(s(in, "headImg").replaceAll("\\s", ""));
                    } catch (IllegalArgumentException e) {
                        throw new Refused("头像数据错误");
                    }
                    if (img.length == 0) throw new Refused("头像数据错误");
                }
                if (!in.isNull("userName")) u.userName = s(in, "userName");
                if (!in.isNull("email")) u.email = s(in, "email");
                u.sex = sex;
                if (img != null) {
                    if (u.img != null) images.remove(u.img);
                    u.img = u.userId + "-" + (++lastId) + ".jpg";
                    images.put(u.img, img);
                }
                return "";
            }
            case "2":
                if (!in.isNull("realName")) u.realName = s(in, "realName");
                if (!in.isNull("bankAccount")) u.bankAccount = s(in, "bankAccount");
                if (!in.isNull("userAccount")) u.userAccount = s(in, "userAccount");
                if (!in.isNull("idCard")) u.idCard = s(in, "idCard");
                return "";
            case "3":
                if (!u.password.equals(s(in, "password"))) throw new Refused("原密码错误");
                checkNewPassword(s(in, "newPass"), s(in, "reNewPass"));
                u.password = s(in, "newPass");
                return "";
            default:
                throw new Refused("未知的修改类型");
        }
    }

    // ---- shops and regions ----

    private Shop ownShop(JSONObject in) {
        Shop shop = shopOf(user(in));
        if (shop == null) throw new Refused("您还没有店铺");
        return shop;
    }

    private JSONObject shopJson(Shop s, String host) throws JSONException {
        return new JSONObject().put("shopId", s.shopId).put("shopName", s.shopName).put("headImg", shopImg(s, host))
                .put("tel", s.tel).put("address", s.address).put("remark", s.remark);
    }

    private Object shopInfo(JSONObject in, String host) throws JSONException {
        Shop shop = ownShop(in);
        return shopJson(shop, host).put("codeUrl", "http://" + host + SHOP_CODE + shop.shopId);
    }

    private Object updateShop(JSONObject in, String host) {
        Shop shop = ownShop(in);
        if (!in.isNull("shopName")) shop.shopName = s(in, "shopName");
        if (!in.isNull("tel")) shop.tel = s(in, "tel");
        if (!in.isNull("address")) shop.address = s(in, "address");
        if (!in.isNull("remark")) shop.remark = s(in, "remark");
        return "";
    }

    private Object findShop(JSONObject in, String host) throws JSONException {
        String province = s(in, "province"), city = s(in, "city"), district = s(in, "district");
        List<JSONObject> rows = new ArrayList<>();
        for (Shop s : shops.values()) {
            if ((province.isEmpty() || province.equals(s.province)) && (city.isEmpty() || city.equals(s.city))
                    && (district.isEmpty() || district.equals(s.district))) rows.add(shopJson(s, host));
        }
        return page(rows, in);
    }

    private Object shopByCode(String shopId, String host) throws JSONException {
        Shop s = shops.get(shopId);
        if (s == null) throw new Refused("店铺不存在");
        return shopJson(s, host);
    }

    /** level 1: provinces; 2: cities of province `code`; 3: districts of city `code`. */
    private Object regions(JSONObject in, String host) throws JSONException {
        String code = s(in, "code");
        JSONArray found = new JSONArray();
        switch (s(in, "level")) {
            case "1": found = regions; break;
            case "2": found = childrenOf(regions, code, "cities"); break;
            case "3":
                for (int i = 0; i < regions.length() && found.length() == 0; i++)
                    found = childrenOf(regions.getJSONObject(i).getJSONArray("cities"), code, "districts");
                break;
            default: throw new Refused("地区级别错误");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < found.length(); i++) {
            JSONObject r = found.getJSONObject(i);
            data.put(new JSONObject().put("name", r.getString("name")).put("code", r.getString("code")));
        }
        return new JSONObject().put("data", data);
    }

    private static JSONArray childrenOf(JSONArray list, String code, String key) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("code").equals(code)) return list.getJSONObject(i).getJSONArray(key);
        }
        return new JSONArray();
    }

    // ---- orders and bills ----

    private Object addScanOrder(JSONObject in, String host) throws JSONException {
        User u = user(in);
        Shop shop = shops.get(s(in, "shopId"));
        if (shop == null) throw new Refused("店铺不存在");
        String amount = s(in, "spentMoney").trim();
        if (!amount.matches("\\d{1,8}(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0)
            throw new Refused("请输入正确的金额");
        Order o = new Order();
        o.orderId = newId("o");
        o.userId = u.userId;
        o.shopId = shop.shopId;
        o.remark = s(in, "remark");
        o.createDate = LocalDateTime.now().format(DATE);
        o.spent = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
        o.pay = o.spent.divide(BigDecimal.valueOf(5), 2, RoundingMode.HALF_UP);
        orders.add(o);
        return new JSONObject().put("orderId", o.orderId);
    }

    private Object myOrder(JSONObject in, String host) throws JSONException {
        User u = user(in);
        List<JSONObject> rows = new ArrayList<>();
        for (Order o : newestFirst(o -> o.userId.equals(u.userId))) {
            rows.add(new JSONObject().put("orderId", o.orderId).put("image", shopImg(shops.get(o.shopId), host))
                    .put("spentMoney", money(o.spent)).put("payMoney", money(o.pay)).put("createDate", o.createDate));
        }
        return page(rows, in);
    }

    private Object myBill(JSONObject in, String host) throws JSONException {
        User u = user(in);
        List<JSONObject> rows = new ArrayList<>();
        for (Order o : newestFirst(o -> o.userId.equals(u.userId))) {
            boolean paid = o.billStatus.equals("1");
            rows.add(new JSONObject().put("orderId", o.orderId).put("shopName", shops.get(o.shopId).shopName)
                    .put("payMoney", money(o.pay)).put("createDate", o.createDate)
                    .put("billStatus", o.billStatus).put("billStatusName", paid ? "已支付" : "未支付"));
        }
        return page(rows, in);
    }

    private Object myGather(JSONObject in, String host) throws JSONException {
        Shop shop = shopOf(user(in));
        List<JSONObject> rows = new ArrayList<>();
        if (shop != null) {
            for (Order o : newestFirst(o -> o.shopId.equals(shop.shopId))) {
                rows.add(new JSONObject().put("userName", users.get(o.userId).userName).put("orderId", o.orderId)
                        .put("payMoney", money(o.spent)).put("createDate", o.createDate));
            }
        }
        return page(rows, in);
    }

    private Object cashBack(JSONObject in, String host) throws JSONException {
        User u = user(in);
        BigDecimal total = BigDecimal.ZERO;
        for (Order o : orders) if (o.userId.equals(u.userId)) total = total.add(o.spent);
        return new JSONObject().put("amount", money(total.multiply(new BigDecimal("0.01"))));
    }
}
