// Part of the shop server stand-in (see ShopServer): the mine tab and the task tabs. Addresses,
// profile update and picture upload, exchange password, share code, fans, earnings ledgers,
// dream tasks, clock-in (check-in) and the real-name face check start (aliFace.php).
package server;

import static server.ShopServer.route;
import static server.Store.d;
import static server.Store.l;
import static server.Store.money;
import static server.Store.reply;
import static server.Store.s;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MineApi {

    private MineApi() {
    }

    private static final String[] ADDRESS_FIELDS = {"contactName", "contactMobile", "province", "city", "region", "detailAddr"};

    static void register(Store st) {
        String home = "/appShop.php/Home/";

        // ---- addresses ----

        route(home + "Address/addrIndex", r -> reply("status", 1, "ok", addressesOf(st, r.str("user_id"))));

        route(home + "Address/addAddr", r -> {
            Map<String, Object> u = st.user(r.str("userId"));
            String missing = missingAddressField(r);
            if (u == null || missing != null) {
                return reply("status", 0, u == null ? "用户不存在" : "地址信息不完整：" + missing, null);
            }
            long addId = st.nextId++;
            Map<String, Object> a = Json.obj("addId", addId, "id", addId, "userId", l(u, "userId"));
            fillAddress(a, r);
            a.put("defaulty", 0L);
            a.put("defaultStatus", 0L);
            st.addresses.add(a);
            if (r.lng("defaulty") == 1 || st.defaultAddress(l(u, "userId")) == a) {
                setDefault(st, a);
            }
            return reply("status", 1, "新建地址成功", a);
        });

        route(home + "Address/modifyAddr", r -> {
            Map<String, Object> a = address(st, r.str("addId"), r.str("userId"));
            String missing = missingAddressField(r);
            if (a == null || missing != null) {
                return reply("status", 0, a == null ? "地址不存在" : "地址信息不完整：" + missing, null);
            }
            fillAddress(a, r);
            if (r.lng("defaulty") == 1) {
                setDefault(st, a);
            }
            return reply("status", 1, "修改地址成功", a);
        });

        route(home + "Address/addrDefault", r -> {
            Map<String, Object> a = address(st, r.str("addId"), r.str("userId"));
            if (a == null) {
                return reply("status", 0, "地址不存在", null);
            }
            setDefault(st, a);
            return reply("status", 1, "设置成功", null);
        });

        route(home + "Address/delAddr", r -> {
            Map<String, Object> a = address(st, r.str("addId"), null);
            if (a == null) {
                return reply("status", 0, "地址不存在", null);
            }
            st.addresses.remove(a);
            Map<String, Object> next = st.defaultAddress(l(a, "userId"));
            if (l(a, "defaulty") == 1 && next != null) {
                setDefault(st, next);
            }
            return reply("status", 1, "删除成功", null);
        });

        // ---- profile ----

        // multipart field "pic"; answers the stored path (the app prefixes the API host).
        route(home + "User/image", r -> {
            byte[] pic = r.files.get("pic");
            if (pic == null || pic.length == 0) {
                return reply("status", 0, "图片上传失败", null);
            }
            String name = r.fileNames.get("pic");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "png";
            String path = "Uploads/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + st.randomHex(16) + "." + ext;
            st.uploads.put("/" + path, pic);
            Map<String, Object> m = reply("status", 1, "图片上传成功", Store.API_HOST + path);
            m.put("path", path);
            return m;
        });

        route(home + "User/detUpdate", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            if (u == null) {
                return reply("status", 0, "用户不存在", null);
            }
            for (String k : new String[]{"nickname", "name", "birthday", "headImg"}) {
                if (r.params.containsKey(k)) {
                    u.put(k, r.str(k));
                }
            }
            if (r.params.containsKey("sex")) {
                u.put("sex", r.lng("sex"));
            }
            return reply("status", 1, "修改成功", st.userInfo(u));
        });

        route(home + "Jinyoumian/custom_pwds", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            if (u == null || !r.str("custom_pwd").matches("\\d{6}")) {
                return reply("status", 0, u == null ? "用户不存在" : "兑换密码须为6位数字", null);
            }
            u.put("custom_pwd", r.str("custom_pwd"));
            return reply("status", 1, "设置成功", null);
        });

        route(home + "Jinyoumian/get_sharecode", r -> {
            Map<String, Object> u = st.user(r.str("id"));
            return u == null ? reply("status", 0, "用户不存在", null)
                    : reply("status", 1, "ok", Json.obj("mycode", s(u, "invite_code")));
        });

        // Fans are the users this user invited.
        route(home + "Jinyoumian/fans", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            if (u == null) {
                return reply("status", 0, "用户不存在", null);
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> f : st.fans(u)) {
                list.add(fanView(st, f));
            }
            return reply("status", 1, "ok", Json.obj("list", list, "total", list.size()));
        });

        // type 9 jinbei, 10 sleep (优眠度), 11 active (活跃度), 12 contribution; newest first.
        route(home + "Jinyoumian/score_list", r -> {
            Map<String, Object> u = st.user(r.str("userId"));
            if (u == null) {
                return reply("status", 0, "用户不存在", null);
            }
            return reply("status", 1, "ok", Json.obj("list", ledgerOf(st, u, r.str("type").isEmpty() ? 0 : (int) r.lng("type"))));
        });

        // ---- dream tasks ----

        // type 2: all tasks; 1: the user's running tasks; 3: the user's expired tasks.
        route(home + "Jinyoumian/dreamhome", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            if (u == null) {
                return reply("status", 0, "用户不存在", null);
            }
            List<Object> list = new ArrayList<>();
            if (r.str("type").equals("2")) {
                list.addAll(st.dreamTasks);
            } else {
                String now = Store.now();
                for (Map<String, Object> t : st.userTasks) {
                    boolean running = s(t, "end_time").compareTo(now) > 0;
                    if (l(t, "userId") == l(u, "userId") && running == r.str("type").equals("1")) {
                        list.add(0, t);
                    }
                }
            }
            return reply("status", 1, "ok", Json.obj("list", list));
        });

        // Needs real name and the exchange password; costs kimbe jinbei, adds sleep_number to the
        // user's 优眠度 and pays the inviter the reward.
        route(home + "Jinyoumian/exchange", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            Map<String, Object> task = null;
            for (Map<String, Object> t : st.dreamTasks) {
                if (s(t, "dreamer_level").equals(r.str("dreamer_level"))) {
                    task = t;
                }
            }
            if (u == null || task == null) {
                return reply("status", 0, u == null ? "用户不存在" : "任务不存在", null);
            }
            if (l(u, "if_auth") != 1) {
                return reply("status", 0, "请先完成实名认证", null);
            }
            if (s(u, "custom_pwd").isEmpty()) {
                return reply("status", 0, "请先设置兑换密码", null);
            }
            if (!s(u, "custom_pwd").equals(r.str("custom_pwd"))) {
                return reply("status", 0, "兑换密码错误", null);
            }
            for (Map<String, Object> t : st.activeTasks(u)) {
                if (s(t, "dreamer_level").equals(s(task, "dreamer_level"))) {
                    return reply("status", 0, "该任务正在进行中", null);
                }
            }
            if (d(u, "jinbei") < d(task, "kimbe")) {
                return reply("status", 0, "金贝不足", null);
            }
            LocalDateTime start = LocalDateTime.now();
            long cycle = l(task, "cycle");
            LocalDateTime end = s(task, "cycle_type").equals("2") ? start.plusWeeks(cycle)
                    : s(task, "cycle_type").equals("3") ? start.plusMonths(cycle) : start.plusDays(cycle);
            Map<String, Object> mine = Json.obj();
            mine.putAll(task);
            mine.put("dreamTaskId", task.get("id"));
            mine.put("id", st.nextId++);
            mine.put("userId", l(u, "userId"));
            mine.put("createTime", start.format(Store.TIME));
            mine.put("end_time", end.format(Store.TIME));
            st.userTasks.add(mine);
            st.book(u, Store.JINBEI, "兑换" + s(task, "dreamer_name"), -d(task, "kimbe"));
            st.book(u, Store.SLEEP, "兑换" + s(task, "dreamer_name"), d(task, "sleep_number"));
            Map<String, Object> inviter = st.user(l(u, "inviter"));
            if (inviter != null && d(task, "reward") > 0) {
                st.book(inviter, Store.JINBEI, "粉丝兑换提成", d(task, "reward"));
                st.book(inviter, Store.CONTRIBUTION, "粉丝兑换" + s(task, "dreamer_name"), 1);
            }
            return reply("status", 1, "兑换成功", mine);
        });

        // ---- clock-in (check-in), once a day per kind ----

        route(home + "Jinyoumian/clock", r -> {
            Map<String, Object> u = st.user(r.str("user_id").isEmpty() ? r.str("userId") : r.str("user_id"));
            Map<String, Object> kind = clockKind(st, r.str("type"));
            if (u == null || kind == null) {
                return reply("status", 0, u == null ? "用户不存在" : "打卡类型有误", null);
            }
            String today = LocalDate.now().toString();
            for (Map<String, Object> c : st.clockRecords) {
                if (l(c, "userId") == l(u, "userId") && l(c, "type") == l(kind, "type") && s(c, "clock_time").startsWith(today)) {
                    return reply("status", 0, "今天已经打过卡，明天再来吧。", null);
                }
            }
            String level = "";
            long top = 0;
            for (Map<String, Object> t : st.activeTasks(u)) {
                if (l(t, "dreamer_level") > top) {
                    top = l(t, "dreamer_level");
                    level = s(t, "dreamer_level");
                }
            }
            double jinbei = d(kind, "jinbei");
            Map<String, Object> rec = Json.obj("id", st.nextId++, "userId", l(u, "userId"), "type", l(kind, "type"),
                    "clock_time", Store.now(), "week_num", "第" + LocalDate.now().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) + "周",
                    "dreamer_level", level, "integration", Math.round(jinbei), "jinbei", jinbei, "createTime", Store.now());
            st.clockRecords.add(rec);
            st.book(u, Store.JINBEI, s(kind, "name") + "打卡", jinbei);
            st.book(u, Store.ACTIVE, s(kind, "name") + "打卡", 1);
            return reply("status", 1, "打卡成功", rec);
        });

        // Records of one kind (oldest first; the early-sleep kind 3 newest first) and totals.
        route(home + "Jinyoumian/clock_list", r -> {
            Map<String, Object> u = st.user(r.str("user_id"));
            if (u == null) {
                return reply("status", 0, "用户不存在", null);
            }
            List<Object> list = new ArrayList<>();
            Set<String> days = new LinkedHashSet<>();
            int all = 0;
            double jinbei = 0;
            for (Map<String, Object> c : st.clockRecords) {
                if (l(c, "userId") != l(u, "userId")) {
                    continue;
                }
                all++;
                if (s(c, "type").equals(r.str("type"))) {
                    list.add(c);
                    days.add(s(c, "clock_time").substring(0, 10));
                    jinbei += d(c, "jinbei");
                }
            }
            if (r.str("type").equals("3")) {
                Collections.reverse(list);
            }
            return reply("status", 1, "ok", Json.obj("list", list, "user", Json.obj("total_second", String.valueOf(all),
                    "total_day", String.valueOf(days.size()), "total_jinbei", money(jinbei))));
        });

        // ---- real name: start of the face check (the fee order is in ShopApi) ----

        // info: Base64 of {"name","IdCard","phone","uid"}; answers data.ResultObject.CertifyId.
        route("/aliFace.php", r -> {
            Map<String, Object> info;
            try {
                info = ShopApi.asMap(Json.parse(new String(Base64.getMimeDecoder().decode(r.str("info")), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                return Json.obj("code", 200, "msg", "ok", "data", Json.obj("ResultObject", "", "message", "认证信息有误"));
            }
            Map<String, Object> u = st.user(s(info, "uid"));
            String message = u == null || !s(u, "phone").equals(s(info, "phone")) ? "用户信息不匹配"
                    : s(info, "name").trim().isEmpty() ? "请填写姓名"
                    : !s(info, "IdCard").matches("\\d{17}[\\dXx]") ? "身份证号码格式不正确"
                    : l(u, "if_auth") == 1 ? "您已完成实名认证" : null;
            if (message != null) {
                return Json.obj("code", 200, "msg", "ok", "data", Json.obj("ResultObject", "", "message", message));
            }
            String certifyId = st.randomHex(32);
            st.certifies.put(certifyId, Json.obj("userId", l(u, "userId"), "name", s(info, "name"),
                    "IdCard", s(info, "IdCard"), "MetaInfo", r.str("MetaInfo"), "createTime", Store.now()));
            return Json.obj("code", 200, "msg", "ok", "data", Json.obj("RequestId", st.randomHex(32),
                    "ResultObject", Json.obj("CertifyId", certifyId), "message", "success"));
        });
    }

    /** A fan as the app's FansModel reads it. */
    static Map<String, Object> fanView(Store st, Map<String, Object> f) {
        return Json.obj("userId", l(f, "userId"), "telephone", s(f, "phone"), "headImg", s(f, "headImg"),
                "if_auth", l(f, "if_auth"), "three_sleep", d(f, "sleep"), "fans_peoplenum", st.fans(f).size(),
                "createTime", s(f, "created"));
    }

    private static List<Object> ledgerOf(Store st, Map<String, Object> u, int type) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : st.ledger) {
            if (l(e, "userId") == l(u, "userId") && (type == 0 || l(e, "type") == type)) {
                Map<String, Object> m = Json.obj();
                m.putAll(e);
                long points = Math.round(d(e, "amount"));
                m.put(type == Store.JINBEI ? "integration" : type == Store.ACTIVE ? "liveness"
                        : type == Store.CONTRIBUTION ? "contribution" : "sleepc", points);
                list.add(0, m);
            }
        }
        return list;
    }

    private static Map<String, Object> clockKind(Store st, String type) {
        for (Map<String, Object> c : st.clock) {
            if (s(c, "type").equals(type)) {
                return c;
            }
        }
        return null;
    }

    private static List<Object> addressesOf(Store st, String userId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : st.addresses) {
            if (s(a, "userId").equals(userId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The address with addId, belonging to userId when that is given. */
    private static Map<String, Object> address(Store st, String addId, String userId) {
        for (Map<String, Object> a : st.addresses) {
            if (s(a, "addId").equals(addId) && (userId == null || s(a, "userId").equals(userId))) {
                return a;
            }
        }
        return null;
    }

    private static String missingAddressField(ShopServer.Req r) {
        for (String k : ADDRESS_FIELDS) {
            if (r.str(k).isEmpty()) {
                return k;
            }
        }
        return null;
    }

    private static void fillAddress(Map<String, Object> a, ShopServer.Req r) {
        for (String k : ADDRESS_FIELDS) {
            a.put(k, r.str(k));
        }
    }

    private static void setDefault(Store st, Map<String, Object> a) {
        for (Map<String, Object> b : st.addresses) {
            if (l(b, "userId") == l(a, "userId")) {
                long flag = b == a ? 1L : 0L;
                b.put("defaulty", flag);
                b.put("defaultStatus", flag);
            }
        }
    }
}
