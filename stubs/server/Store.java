// Part of the shop server stand-in (see ShopServer): the in-memory state, seeded from seed.json,
// and the helpers the endpoints share (users, ledgers, orders, payments, generated pictures).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Holds the shop server's in-memory state, loaded from a seed JSON file whose users, goods,
 * banners and dream tasks also register the picture paths that image() later serves as generated
 * PNGs, with uploads served first. Records are plain string-keyed maps read through s, l and d,
 * which turn a missing or empty value into an empty string or zero. Orders move through status
 * strings: createOrder starts a jinbei order at "2" and any other at "1", notifyPay moves "1" to
 * "2" (or, for a trade number in certOrders, marks the user as authenticated), and ship moves "2"
 * to "3". book keeps the ledger and the user's balance fields in step, and tokens maps bearer
 * tokens to user ids for userByToken.
 */
final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String IMG_HOST = "https://img.shop.example/";
    static final String API_HOST = "https://api.shop-server.example/";
    static final String TOKEN_HEAD = "Bearer ";
    static final int JINBEI = 9, SLEEP = 10, ACTIVE = 11, CONTRIBUTION = 12;

    final SecureRandom random = new SecureRandom();
    final Map<String, Object> config;
    final List<Map<String, Object>> users = new ArrayList<>();
    final List<Map<String, Object>> goods = new ArrayList<>();
    final List<String> banners = new ArrayList<>();
    final List<Map<String, Object>> dreamTasks = new ArrayList<>();
    final List<Map<String, Object>> clock = new ArrayList<>();

    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final List<Map<String, Object>> carts = new ArrayList<>();
    final Map<Long, Set<Long>> favourites = new HashMap<>();
    final List<Map<String, Object>> addresses = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final Map<String, Map<String, Object>> certOrders = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> certifies = new HashMap<>();
    final List<Map<String, Object>> ledger = new ArrayList<>();
    final List<Map<String, Object>> userTasks = new ArrayList<>();
    final List<Map<String, Object>> clockRecords = new ArrayList<>();
    /** Cart rows a user is checking out (from the cart quote), removed when the order is made. */
    final Map<Long, List<Long>> pendingCart = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> imagePaths = new LinkedHashSet<>();
    private final Map<String, byte[]> imageCache = new HashMap<>();
    long nextId = 1;
    private int orderSeq;

    @SuppressWarnings("unchecked")
    Store(Path seedFile) throws Exception {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        config = (Map<String, Object>) seed.get("config");
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.add(u);
            if (!s(u, "headImg").isEmpty()) {
                imagePaths.add(path(s(u, "headImg")));
            }
        }
        for (Object o : (List<Object>) seed.get("goods")) {
            Map<String, Object> g = (Map<String, Object>) o;
            goods.add(g);
            imagePaths.add("/" + s(g, "photo"));
        }
        for (Object o : (List<Object>) seed.get("banners")) {
            banners.add(IMG_HOST + o);
            imagePaths.add("/" + o);
        }
        for (Object o : (List<Object>) seed.get("dream_tasks")) {
            Map<String, Object> t = (Map<String, Object>) o;
            imagePaths.add("/" + s(t, "icon"));
            t.put("icon", IMG_HOST + s(t, "icon"));
            dreamTasks.add(t);
        }
        for (Object o : (List<Object>) seed.get("clock")) {
            clock.add((Map<String, Object>) o);
        }
        nextId = 1000;
    }

    // ---- small accessors ----

    static String s(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static long l(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : v == null || s(m, k).isEmpty() ? 0 : (long) Double.parseDouble(s(m, k));
    }

    static double d(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null || s(m, k).isEmpty() ? 0 : Double.parseDouble(s(m, k));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String path(String url) {
        return url.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * A reply in the app's common shape: code key and value, message, data. A missing data is sent
     * as "", since the app takes the whole body as data when the key is absent.
     */
    static Map<String, Object> reply(String codeKey, int code, String msg, Object data) {
        return Json.obj(codeKey, code, "msg", msg, "data", data == null ? "" : data);
    }

    String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    String randomHex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(Character.forDigit(random.nextInt(16), 16));
        }
        return b.toString();
    }

    // ---- users ----

    Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : users) {
            if (s(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> user(long userId) {
        for (Map<String, Object> u : users) {
            if (l(u, "userId") == userId) {
                return u;
            }
        }
        return null;
    }

    Map<String, Object> user(String userId) {
        try {
            return user((long) Double.parseDouble(userId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The user behind an "Authorization: Bearer token" header, or null. */
    Map<String, Object> userByToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        Long id = tokens.get(authorization.replaceFirst("^" + TOKEN_HEAD, "").trim());
        return id == null ? null : user(id);
    }

    String newToken(Map<String, Object> u) {
        String token = randomHex(32);
        tokens.put(token, l(u, "userId"));
        return token;
    }

    Map<String, Object> addUser(String phone, String pwd, Map<String, Object> inviter) {
        long id = 10000 + users.size() + 1;
        while (user(id) != null) {
            id++;
        }
        Map<String, Object> u = Json.obj("userId", id, "phone", phone, "pwd", pwd, "name", "", "nickname", "",
                "sex", 1L, "birthday", "", "headImg", "", "invite_code", "JYM" + id, "inviter", inviter == null ? 0L : l(inviter, "userId"),
                "if_auth", 0L, "if_vip", 0L, "real_name", "", "id_card", "", "custom_pwd", "", "jinbei", 0.0, "sell_jinbei", 0.0,
                "sleep", 0.0, "active", 0L, "contribution", 0L, "member_level", "游客", "created", now());
        users.add(u);
        return u;
    }

    List<Map<String, Object>> fans(Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : users) {
            if (l(f, "inviter") == l(u, "userId")) {
                list.add(f);
            }
        }
        return list;
    }

    List<Map<String, Object>> activeTasks(Map<String, Object> u) {
        List<Map<String, Object>> list = new ArrayList<>();
        String today = now();
        for (Map<String, Object> t : userTasks) {
            if (l(t, "userId") == l(u, "userId") && s(t, "end_time").compareTo(today) > 0) {
                list.add(t);
            }
        }
        return list;
    }

    private int fansTasks(List<Map<String, Object>> fans) {
        int n = 0;
        for (Map<String, Object> f : fans) {
            n += activeTasks(f).size();
        }
        return n;
    }

    /** The user as the app's UserInfo model reads it. */
    Map<String, Object> userInfo(Map<String, Object> u) {
        List<Map<String, Object>> fans = fans(u);
        List<Map<String, Object>> secondFans = new ArrayList<>();
        for (Map<String, Object> f : fans) {
            secondFans.addAll(fans(f));
        }
        List<Map<String, Object>> tasks = activeTasks(u);
        String levelName = "普通会员";
        long level = 0;
        for (Map<String, Object> t : tasks) {
            if (l(t, "dreamer_level") > level) {
                level = l(t, "dreamer_level");
                levelName = s(t, "dreamer_name");
            }
        }
        int cartNum = 0;
        for (Map<String, Object> c : carts) {
            if (l(c, "userId") == l(u, "userId")) {
                cartNum++;
            }
        }
        return Json.obj("name", s(u, "name"), "telephone", s(u, "phone"), "userId", l(u, "userId"),
                "user_id", s(u, "userId"), "headImg", s(u, "headImg"), "level_name", levelName,
                "member_level", s(u, "member_level"), "mall_status", "0", "merchant_status", "0", "cartNum", cartNum,
                "service_tel", s(config, "service_tel"), "jinbei_number", money(d(u, "jinbei")),
                // The mine tab shows sell_jinbei as its 活跃度 counter, the balance of the type 11 ledger.
                "sell_jinbei", s(u, "active"), "active", s(u, "active"), "sleep_number", money(d(u, "sleep")),
                "fans_dream", String.valueOf(fansTasks(fans)), "star_dream", String.valueOf(tasks.size()),
                "alliance_dream", String.valueOf(fansTasks(secondFans)), "contribution", s(u, "contribution"),
                "fans_peoplenum", String.valueOf(fans.size()), "if_auth", l(u, "if_auth"), "if_vip", l(u, "if_vip"),
                "sex", l(u, "sex"), "birthday", s(u, "birthday"), "nickname", s(u, "nickname"));
    }

    /** Books a ledger line and moves the matching balance (jinbei, sleep, active or contribution). */
    void book(Map<String, Object> u, int type, String item, double amount) {
        String key = type == JINBEI ? "jinbei" : type == SLEEP ? "sleep" : type == ACTIVE ? "active" : "contribution";
        if (type == JINBEI || type == SLEEP) {
            u.put(key, d(u, key) + amount);
        } else {
            u.put(key, l(u, key) + Math.round(amount));
        }
        String score = (amount >= 0 ? "+" : "-") + (type == JINBEI || type == SLEEP ? money(Math.abs(amount)) : String.valueOf(Math.round(Math.abs(amount))));
        ledger.add(Json.obj("userId", l(u, "userId"), "type", type, "item", item, "score", score,
                "amount", amount, "createTime", now()));
    }

    // ---- goods ----

    Map<String, Object> goodsByProd(long prod) {
        for (Map<String, Object> g : goods) {
            if (l(g, "prod") == prod) {
                return g;
            }
        }
        return null;
    }

    /** A goods row as the app's GoodsModel reads it. */
    Map<String, Object> goodsView(Map<String, Object> g) {
        Map<String, Object> m = new LinkedHashMap<>(g);
        m.put("id", l(g, "prod"));
        m.put("name", s(g, "goods_name"));
        m.put("front_photo", s(g, "photo"));
        return m;
    }

    Map<String, Object> defaultAddress(long userId) {
        Map<String, Object> last = null;
        for (Map<String, Object> a : addresses) {
            if (l(a, "userId") == userId) {
                if (l(a, "defaulty") == 1) {
                    return a;
                }
                last = a;
            }
        }
        return last;
    }

    // ---- orders and payment ----

    Map<String, Object> order(String orderId) {
        for (Map<String, Object> o : orders) {
            if (s(o, "orderId").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** Makes an order for num pieces of g; jinbei orders are paid at once, others wait for payment. */
    Map<String, Object> createOrder(Map<String, Object> u, Map<String, Object> g, long num, Map<String, Object> contact, boolean jinbei) {
        double amount = d(g, "formerprice") * num;
        double freight = jinbei ? 0 : Math.max(0, d(g, "beauty_mark"));
        String orderId = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", ++orderSeq % 1000);
        Map<String, Object> line = Json.obj("productId", s(g, "prod"), "productName", s(g, "goods_name"),
                "price", money(d(g, "formerprice")), "num", num, "headImg", s(g, "photo"));
        List<Object> list2 = new ArrayList<>();
        list2.add(line);
        Map<String, Object> o = Json.obj("orderId", orderId, "orderSn", orderId, "uid", l(u, "userId"),
                "orderStatus", jinbei ? "2" : "1", "paymentType", jinbei ? 4 : 0, "prod", l(g, "prod"), "list2", list2,
                "snum", num, "amount", amount, "distributionfee", freight, "realPayment", jinbei ? 0.0 : amount + freight,
                "pay_jinbei", jinbei ? amount : 0.0, "orderDate", now(), "contactName", s(contact, "contactName"),
                "contactMobile", s(contact, "contactMobile"), "contactAddr", s(contact, "contactAddr"),
                "detailAddr", s(contact, "detailAddr"), "note", s(contact, "note"), "tracking_num", "");
        g.put("stock", l(g, "stock") - num);
        orders.add(o);
        return o;
    }

    /** An order string like the one the Alipay SDK takes; signing is out of scope here. */
    String alipayOrderString(String tradeNo, double amount, String subject) {
        String biz = Json.write(Json.obj("out_trade_no", tradeNo, "total_amount", money(amount), "subject", subject,
                "product_code", "QUICK_MSECURITY_PAY"));
        // The sign is 64 random hex digits, whereas the real Alipay service expects an RSA2
        // signature of the other parameters, as sign_type states, and rejects an order string
        // whose signature does not verify.
        return "app_id=" + s(config, "alipay_app_id") + "&biz_content=" + java.net.URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url="
                + java.net.URLEncoder.encode(API_HOST + "notify/pay", StandardCharsets.UTF_8)
                + "&sign_type=RSA2&timestamp=" + java.net.URLEncoder.encode(now(), StandardCharsets.UTF_8)
                + "&version=1.0&sign=" + randomHex(64);
    }

    /** Payment notification: what the payment service calls once the money has arrived. */
    Map<String, Object> notifyPay(String tradeNo, int paymentType) {
        Map<String, Object> o = order(tradeNo);
        if (o != null) {
            if (!s(o, "orderStatus").equals("1")) {
                return reply("status", 0, "订单不是待付款状态", null);
            }
            o.put("orderStatus", "2");
            o.put("paymentType", paymentType != 0 ? paymentType : l(o, "paymentType") != 0 ? l(o, "paymentType") : 2);
            o.put("payTime", now());
            for (Object line : (List<?>) o.get("list2")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> g = goodsByProd(l((Map<String, Object>) line, "productId"));
                if (g != null) {
                    g.put("s_sale", l(g, "s_sale") + l(o, "snum"));
                }
            }
            return reply("status", 1, "支付成功", Json.obj("orderId", tradeNo, "orderStatus", "2"));
        }
        Map<String, Object> c = certOrders.get(tradeNo);
        if (c == null) {
            return reply("status", 0, "订单不存在", null);
        }
        if (Boolean.TRUE.equals(c.get("paid"))) {
            return reply("status", 0, "订单已支付", null);
        }
        c.put("paid", true);
        c.put("paymentType", paymentType != 0 ? paymentType : l(c, "paymentType"));
        Map<String, Object> u = user(l(c, "userId"));
        u.put("if_auth", 1L);
        if (!s(c, "name").isEmpty()) {
            u.put("real_name", s(c, "name"));
            u.put("name", s(c, "name"));
            u.put("id_card", s(c, "IDCard"));
        }
        return reply("status", 1, "支付成功", Json.obj("tradeNo", tradeNo, "if_auth", 1));
    }

    /** Warehouse step for tests and tries: a paid order is shipped. */
    Map<String, Object> ship(String orderId, String trackingNum) {
        Map<String, Object> o = order(orderId);
        if (o == null || !s(o, "orderStatus").equals("2")) {
            return reply("status", 0, o == null ? "订单不存在" : "订单不是待发货状态", null);
        }
        o.put("orderStatus", "3");
        o.put("tracking_num", trackingNum.isEmpty() ? "SF" + randomDigits(12) : trackingNum);
        o.put("shipTime", now());
        return reply("status", 1, "已发货", Json.obj("orderId", orderId, "tracking_num", o.get("tracking_num")));
    }

    // ---- pictures ----

    /** The picture at path: an upload, or a generated PNG for a picture the seed names. */
    byte[] image(String path) {
        byte[] up = uploads.get(path);
        if (up != null) {
            return up;
        }
        if (!imagePaths.contains(path)) {
            return null;
        }
        return imageCache.computeIfAbsent(path, Store::png);
    }

    /** A 120x120 PNG: two colours picked from the path's hash, split on the diagonal. */
    static byte[] png(String path) {
        int h = path.hashCode();
        int w = 120;
        int[] c1 = {(h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff};
        int[] c2 = {255 - c1[0] / 2, 255 - c1[1] / 2, 255 - c1[2] / 2};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int[] c = x + y < w ? c1 : c2;
                raw.write(c[0]);
                raw.write(c[1]);
                raw.write(c[2]);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(z)) {
                out.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            ihdr.write(int32(w));
            ihdr.write(int32(w));
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(int32(data.length));
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
