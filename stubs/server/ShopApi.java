// Part of the shop server stand-in (see ShopServer): the shop. Banners, goods lists, search,
// detail, favourites, cart, order quotes, orders and their states, and the payment order strings
// (payment stays unpaid until POST /notify/pay).
package server;

import static server.ShopServer.route;
import static server.Store.d;
import static server.Store.l;
import static server.Store.money;
import static server.Store.reply;
import static server.Store.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Store st) {
        String home = "/appShop.php/Home/";

        // The home screen takes code 0 as success for the banner and the zone goods.
        route(home + "Swipe/photo_imge", r -> {
            List<Object> list2 = new ArrayList<>();
            for (String b : st.banners) {
                list2.add(Json.obj("imageUrl", b));
            }
            return reply("code", 0, "ok", Json.obj("list", Json.obj("list2", list2)));
        });

        route(home + "Goods/jym_index", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : st.goods) {
                if (r.str("type").isEmpty() || s(g, "type").equals(r.str("type"))) {
                    list.add(st.goodsView(g));
                }
            }
            return reply("code", 0, "ok", Json.obj("goods_new", list));
        });

        route(home + "Goods/moreGoods", r -> reply("status", 1, "ok", Json.obj("lists", search(st, r.str("keyWord")))));

        route(home + "Goods/jym_goods_details", r -> {
            Map<String, Object> g = st.goodsByProd(r.lng("prod"));
            if (g == null) {
                return reply("status", 0, "该商品不存在或已下架", null);
            }
            return reply("status", 1, "ok", Json.obj("beauty_mark", s(g, "beauty_mark"), "arr", st.goodsView(g)));
        });

        // Without "type": 3 = in the favourites, 4 = not. With type "d": toggles, 1 = added, 2 = removed.
        route(home + "Goods/collection", r -> {
            Map<String, Object> u = st.user(r.str("userId"));
            Map<String, Object> g = st.goodsByProd(r.lng("prod"));
            if (u == null || g == null) {
                return reply("status", 0, u == null ? "用户不存在" : "该商品不存在或已下架", null);
            }
            Set<Long> fav = st.favourites.computeIfAbsent(l(u, "userId"), k -> new LinkedHashSet<>());
            long prod = l(g, "prod");
            if (r.str("type").isEmpty()) {
                return reply("status", 1, "ok", fav.contains(prod) ? 3 : 4);
            }
            if (fav.remove(prod)) {
                return reply("status", 1, "已取消收藏", 2);
            }
            fav.add(prod);
            return reply("status", 1, "收藏成功", 1);
        });

        route(home + "Goods/collection_list", r -> {
            List<Object> list = new ArrayList<>();
            Map<String, Object> u = st.user(r.str("userId"));
            if (u != null) {
                for (long prod : st.favourites.getOrDefault(l(u, "userId"), Collections.emptySet())) {
                    list.add(st.goodsView(st.goodsByProd(prod)));
                }
            }
            return reply("status", 1, "ok", list);
        });

        // ---- cart ----

        route(home + "Cart/add_cart", r -> {
            Map<String, Object> u = st.user(r.str("userId"));
            Map<String, Object> g = st.goodsByProd(r.lng("prod"));
            long num = r.lng("num");
            if (u == null || g == null || num <= 0) {
                return reply("status", 0, "加入购物车失败", null);
            }
            Map<String, Object> row = null;
            for (Map<String, Object> c : st.carts) {
                if (l(c, "userId") == l(u, "userId") && l(c, "prod") == l(g, "prod")) {
                    row = c;
                }
            }
            long total = num + (row == null ? 0 : l(row, "num"));
            if (total > l(g, "stock")) {
                return reply("status", 0, "库存不足", null);
            }
            if (row == null) {
                row = Json.obj("cartId", st.nextId++, "userId", l(u, "userId"), "prod", l(g, "prod"), "SCS", r.str("SCS"));
                st.carts.add(row);
            }
            row.put("num", total);
            return reply("status", 1, "已加入购物车", Json.obj("cartId", row.get("cartId")));
        });

        // data is an array whose first element holds the rows in "list".
        route(home + "Cart/cart_sale_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : st.carts) {
                if (s(c, "userId").equals(r.str("userId"))) {
                    list.add(cartView(st, c));
                }
            }
            List<Object> data = new ArrayList<>();
            data.add(Json.obj("list", list));
            return reply("status", 1, "ok", data);
        });

        // type "update" sets num; type "del" removes the rows in cartId (comma list).
        route(home + "Cart/modify_cart", r -> {
            List<String> ids = Arrays.asList(r.str("cartId").split(","));
            if (r.str("type").equals("del")) {
                boolean removed = st.carts.removeIf(c -> s(c, "userId").equals(r.str("userId")) && ids.contains(s(c, "cartId")));
                return removed ? reply("status", 1, "删除成功", null) : reply("status", 0, "购物车中没有该商品", null);
            }
            for (Map<String, Object> c : st.carts) {
                if (s(c, "userId").equals(r.str("userId")) && ids.contains(s(c, "cartId"))) {
                    long num = r.lng("num");
                    if (num <= 0 || num > l(st.goodsByProd(l(c, "prod")), "stock")) {
                        return reply("status", 0, num <= 0 ? "数量有误" : "库存不足", null);
                    }
                    c.put("num", num);
                    return reply("status", 1, "修改成功", null);
                }
            }
            return reply("status", 0, "购物车中没有该商品", null);
        });

        // ---- quotes and orders ----

        route(home + "Order/jym_quick_order", r -> {
            Map<String, Object> u = st.user(r.str("userId"));
            Map<String, Object> g = st.goodsByProd(r.lng("prod"));
            if (u == null || g == null || r.lng("num") <= 0) {
                return reply("status", 0, "该商品不存在或已下架", null);
            }
            st.pendingCart.remove(l(u, "userId"));
            return quote(st, u, Collections.singletonList(g), Collections.singletonList(r.lng("num")));
        });

        // cartIds: JSON array of {"fid","dis","cartId"}.
        route(home + "Order/cart_order_bzq", r -> {
            Map<String, Object> u = st.user(r.str("userId"));
            List<Map<String, Object>> gs = new ArrayList<>();
            List<Long> nums = new ArrayList<>();
            List<Long> cartIds = new ArrayList<>();
            for (Object o : (List<?>) Json.parse(r.str("cartIds").isEmpty() ? "[]" : r.str("cartIds"))) {
                long cartId = l(asMap(o), "cartId");
                for (Map<String, Object> c : st.carts) {
                    if (l(c, "cartId") == cartId && u != null && l(c, "userId") == l(u, "userId")) {
                        gs.add(st.goodsByProd(l(c, "prod")));
                        nums.add(l(c, "num"));
                        cartIds.add(cartId);
                    }
                }
            }
            if (gs.isEmpty()) {
                return reply("status", 0, "购物车中没有该商品", null);
            }
            st.pendingCart.put(l(u, "userId"), cartIds);
            return quote(st, u, gs, nums);
        });

        // Creates an unpaid order (orderStatus 1); code 0 with data.orderId on success.
        route(home + "Order/jym_create_order", r -> {
            Map<String, Object> u = st.user(r.str("userId"));
            Map<String, Object> g = st.goodsByProd(r.lng("prods"));
            long num = r.lng("nums");
            String error = orderError(u, g, num, r);
            if (error == null && s(g, "type").equals("08")) {
                error = "金贝商品请用金贝兑换";
            }
            if (error != null) {
                return reply("code", 1, error, null);
            }
            Map<String, Object> o = st.createOrder(u, g, num, r.params, false);
            List<Long> pending = st.pendingCart.remove(l(u, "userId"));
            if (pending != null) {
                st.carts.removeIf(c -> pending.contains(l(c, "cartId")) && l(c, "prod") == l(g, "prod"));
            }
            return reply("code", 0, "下单成功", Json.obj("orderId", o.get("orderId"), "realPayment", o.get("realPayment")));
        });

        // Exchange of a type 08 goods for jinbei: paid at once (orderStatus 2), jinbei booked off.
        route(home + "Order/jinbei_create_order", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            Map<String, Object> g = st.goodsByProd(r.lng("prod"));
            long num = r.lng("num");
            String error = orderError(u, g, num, r);
            if (error == null && !s(g, "type").equals("08")) {
                error = "该商品不能用金贝兑换";
            }
            if (error == null && d(u, "jinbei") < d(g, "formerprice") * num) {
                error = "金贝不足无法兑换";
            }
            if (error != null) {
                return reply("code", 1, error, null);
            }
            Map<String, Object> o = st.createOrder(u, g, num, r.params, true);
            st.book(u, Store.JINBEI, "兑换" + s(g, "goods_name"), -d(o, "pay_jinbei"));
            g.put("s_sale", l(g, "s_sale") + num);
            return reply("code", 0, "兑换成功", Json.obj("orderId", o.get("orderId")));
        });

        // All the user's orders, newest first; orderStatus 1 unpaid, 2 paid, 3 shipped, 4 received,
        // 6 cancelled, 9 refund requested.
        route(home + "Order/my_order", r -> reply("status", 1, "ok", ordersOf(st, r.str("uid"), null)));

        route(home + "Order/order_detail", r -> {
            Map<String, Object> o = st.order(r.str("id").isEmpty() ? r.str("orderId") : r.str("id"));
            return o == null ? reply("status", 0, "订单不存在", null) : reply("status", 1, "ok", o);
        });

        // The app checks data against the exact text ` "1"`.
        route(home + "Order/order_cut", r -> {
            Map<String, Object> o = st.order(r.str("id"));
            if (o == null || !s(o, "orderStatus").equals("1")) {
                return reply("status", 0, o == null ? "订单不存在" : "只能取消待付款的订单", " \"0\"");
            }
            o.put("orderStatus", "6");
            Map<String, Object> g = st.goodsByProd(l(o, "prod"));
            if (g != null) {
                g.put("stock", l(g, "stock") + l(o, "snum"));
            }
            return reply("status", 1, "订单取消成功", " \"1\"");
        });

        route(home + "order/jym_receipt", r -> {
            Map<String, Object> o = st.order(r.str("id"));
            if (o == null || !s(o, "uid").equals(r.str("uid")) || !s(o, "orderStatus").equals("3")) {
                return reply("status", 0, o == null ? "订单不存在" : "只能确认已发货的订单", null);
            }
            o.put("orderStatus", "4");
            o.put("receiveTime", Store.now());
            long points = Math.round(d(o, "amount"));
            if (points > 0) {
                st.book(st.user(l(o, "uid")), Store.CONTRIBUTION, "购物贡献", points);
            }
            return reply("status", 1, "确认收货成功", null);
        });

        // Refund request for a paid or shipped order: orderStatus becomes 9 (申请中).
        route(home + "Order/ajax_reverse", r -> {
            Map<String, Object> o = st.order(r.str("orderId"));
            if (o == null || !(s(o, "orderStatus").equals("2") || s(o, "orderStatus").equals("3"))) {
                return reply("status", 0, o == null ? "订单不存在" : "该订单不能申请退款", null);
            }
            if (r.str("refund").isEmpty()) {
                return reply("status", 0, "请选择退款原因", null);
            }
            o.put("orderStatus", "9");
            o.put("refund", Json.obj("reason", r.str("refund"), "remark", r.str("rejectReason"),
                    "return_type", r.str("return_type"), "amount", o.get("realPayment"),
                    "return_jinbei", o.get("pay_jinbei"), "time", Store.now()));
            return reply("status", 1, "退款申请提交成功", null);
        });

        // ---- payment: order strings only; the order stays unpaid until /notify/pay ----

        route(home + "Pay/jiaqian", r -> {
            Map<String, Object> o = st.order(r.str("tradeNo"));
            if (o == null || !s(o, "orderStatus").equals("1")) {
                return reply("status", 0, o == null ? "订单不存在" : "订单不是待付款状态", null);
            }
            o.put("paymentType", 2);
            return reply("status", 1, "ok", st.alipayOrderString(s(o, "orderId"), d(o, "realPayment"), s(o, "orderId")));
        });

        route(home + "Pay/real_name", r -> {
            Map<String, Object> c = st.certOrders.get(r.str("tradeNo"));
            if (c == null || Boolean.TRUE.equals(c.get("paid"))) {
                return reply("status", 0, c == null ? "订单不存在" : "订单已支付", null);
            }
            c.put("name", r.str("name"));
            c.put("IDCard", r.str("IDCard"));
            c.put("paymentType", 2);
            return reply("status", 1, "ok", st.alipayOrderString(r.str("tradeNo"), d(c, "amount"), "实名认证费用"));
        });

        // notify_type 1: real-name fee order (order_id is its trade number); 2: goods order.
        route(home + "Applet/jym_jsApiParameters", r -> {
            String id = r.str("order_id");
            if (r.str("notify_type").equals("1")) {
                Map<String, Object> c = st.certOrders.get(id);
                if (c == null || Boolean.TRUE.equals(c.get("paid"))) {
                    return reply("status", 0, c == null ? "订单不存在" : "订单已支付", null);
                }
                c.put("name", r.str("name"));
                c.put("IDCard", r.str("IDCard"));
                c.put("paymentType", 1);
            } else {
                Map<String, Object> o = st.order(id);
                if (o == null || !s(o, "orderStatus").equals("1")) {
                    return reply("status", 0, o == null ? "订单不存在" : "订单不是待付款状态", null);
                }
                o.put("paymentType", 1);
            }
            // The WeChat Pay call parameters are built here without contacting WeChat Pay. WeChat
            // Pay would issue the prepay id and sign the other fields. Here prepayid is "wx" plus
            // 30 random hex characters, noncestr is random, and sign is 32 random hex characters
            // turned to upper case, so it matches none of the other fields. Only appid and
            // partnerid come from config, and timestamp is the current Unix time in seconds.
            Map<String, Object> params = Json.obj("appid", s(st.config, "wx_app_id"), "partnerid", s(st.config, "wx_partner_id"),
                    "prepayid", "wx" + st.randomHex(30), "package", "Sign=WXPay", "noncestr", st.randomHex(32),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", st.randomHex(32).toUpperCase());
            return reply("status", 1, "ok", Json.obj("jsApiParameters", params, "order_id", id));
        });

        // A real-name fee order for the user; paid through Pay/real_name or the WeChat call above.
        route(home + "Jinyoumian/order_num", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            if (u == null) {
                return reply("status", 0, "用户不存在", null);
            }
            if (l(u, "if_auth") == 1) {
                return reply("status", 0, "您已完成实名认证", null);
            }
            String tradeNo = "RN" + java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + st.randomDigits(4);
            st.certOrders.put(tradeNo, Json.obj("tradeNo", tradeNo, "userId", l(u, "userId"), "amount", d(st.config, "certify_fee"),
                    "paymentType", r.lng("paymentType") == 1 ? 1 : 2, "paid", false, "createTime", Store.now()));
            return reply("status", 1, "ok", Json.obj("tradeNo", tradeNo, "amount", d(st.config, "certify_fee")));
        });

        // ---- URL_BASE (/bigger/...) shop calls ----

        // status -1 all, 0 unpaid, 1 paid, 2 shipped, 3 done.
        route("/bigger/order/list", r -> {
            Map<String, Object> u = st.userByToken(r.authorization);
            if (u == null) {
                return AccountApi.unauthorized();
            }
            String status = r.str("status");
            String codes = status.equals("0") ? "1" : status.equals("1") ? "2" : status.equals("2") ? "3" : status.equals("3") ? "4,5" : null;
            return Json.obj("code", 200, "message", "操作成功", "data", page(ordersOf(st, s(u, "userId"), codes), r));
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static List<Object> search(Store st, String keyword) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : st.goods) {
            if (s(g, "goods_name").toLowerCase().contains(keyword.toLowerCase())) {
                list.add(st.goodsView(g));
            }
        }
        return list;
    }

    private static List<Object> ordersOf(Store st, String uid, String codes) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : st.orders) {
            if (s(o, "uid").equals(uid) && (codes == null || Arrays.asList(codes.split(",")).contains(s(o, "orderStatus")))) {
                list.add(0, o);
            }
        }
        return list;
    }

    private static String orderError(Map<String, Object> u, Map<String, Object> g, long num, ShopServer.Req r) {
        if (u == null) {
            return "用户不存在";
        }
        if (g == null) {
            return "该商品不存在或已下架";
        }
        if (num <= 0 || num > l(g, "stock")) {
            return num <= 0 ? "数量有误" : "库存不足";
        }
        if (r.str("contactName").isEmpty() || r.str("contactMobile").isEmpty() || r.str("detailAddr").isEmpty()) {
            return "请添加收货地址";
        }
        return null;
    }

    /**
     * Price quote: amount (goods total), beauty_mark (freight), score (jinbei usable, or for
     * jinbei goods the jinbei needed), score_pay (yuan they cover, 1 jinbei = 1 yuan), if_enough
     * ("1" when the user holds enough jinbei) and the default address.
     */
    private static Map<String, Object> quote(Store st, Map<String, Object> u, List<Map<String, Object>> gs, List<Long> nums) {
        double amount = 0;
        double freight = 0;
        boolean jinbeiGoods = false;
        for (int i = 0; i < gs.size(); i++) {
            Map<String, Object> g = gs.get(i);
            amount += d(g, "formerprice") * nums.get(i);
            freight = Math.max(freight, d(g, "beauty_mark"));
            jinbeiGoods |= s(g, "type").equals("08");
        }
        double jinbei = d(u, "jinbei");
        double score = jinbeiGoods ? amount : Math.min(jinbei, amount);
        Map<String, Object> data = Json.obj("amount", amount, "beauty_mark", jinbeiGoods ? "0" : money(freight),
                "score", score, "score_pay", score, "if_enough", jinbei >= amount ? "1" : "0");
        Map<String, Object> addr = st.defaultAddress(l(u, "userId"));
        if (addr != null) {
            data.put("addr", addr);
        }
        return reply("status", 1, "ok", data);
    }

    /** A cart row as the app's ShoppingCartModel reads it. */
    private static Map<String, Object> cartView(Store st, Map<String, Object> c) {
        Map<String, Object> g = st.goodsByProd(l(c, "prod"));
        return Json.obj("cartId", l(c, "cartId"), "productId", l(g, "prod"), "p_name", s(g, "goods_name"),
                "photo", s(g, "photo"), "num", l(c, "num"), "price", d(g, "formerprice"), "type", s(g, "type"),
                "productSn", s(g, "productSn"), "beauty_mark", s(g, "beauty_mark"), "stock", l(g, "stock"),
                "productAttr", "");
    }

    /** A page of list by pageNum and pageSize (default 1 and 10). */
    static Map<String, Object> page(List<Object> list, ShopServer.Req r) {
        int size = r.lng("pageSize") > 0 ? (int) r.lng("pageSize") : 10;
        int num = r.lng("pageNum") > 0 ? (int) r.lng("pageNum") : 1;
        int from = Math.min(list.size(), (num - 1) * size);
        return Json.obj("pageNum", num, "pageSize", size, "total", list.size(),
                "totalPage", (list.size() + size - 1) / size, "list", new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
    }
}
