// Part of the shop server stand-in (see ShopServer): accounts. Login, register, phone check,
// SMS codes, password reset, app version, and the token-based /bigger/sso/* calls.
package server;

import static server.ShopServer.route;
import static server.Store.l;
import static server.Store.reply;
import static server.Store.s;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Store st) {
        String home = "/appShop.php/Home/";

        // type 1: phone + pwd; type 2 (refresh of a logged-in user): phone + userId.
        route(home + "Jinyoumian/login", r -> {
            Map<String, Object> u = st.userByPhone(r.str("phone"));
            boolean ok = u != null && (r.str("type").equals("2")
                    ? s(u, "userId").equals(r.str("userId")) : s(u, "pwd").equals(r.str("pwd")));
            if (!ok) {
                return reply("status", 0, u == null ? "该账号不存在" : "账号或密码错误", null);
            }
            return reply("status", 1, "登录成功", Json.obj("clock", clockConfig(st), "info", st.userInfo(u)));
        });

        route(home + "Jinyoumian/registration", r -> {
            String phone = r.str("phone");
            if (!phone.matches("1\\d{10}")) {
                return reply("status", 0, "手机号有误", null);
            }
            if (r.str("pwd").length() < 6) {
                return reply("status", 0, "密码格式不正确", null);
            }
            if (st.userByPhone(phone) != null) {
                return reply("status", 0, "该号码已经注册", null);
            }
            if (!checkCode(st, phone, r.str("yzmcode"))) {
                return reply("status", 0, "验证码有误", null);
            }
            Map<String, Object> inviter = st.userByPhone(r.str("inviterphone"));
            if (inviter == null) {
                return reply("status", 0, "该邀请人号码不存在", null);
            }
            Map<String, Object> u = st.addUser(phone, r.str("pwd"), inviter);
            st.smsCodes.remove(phone);
            return reply("status", 1, "注册成功", Json.obj("userId", l(u, "userId"), "invite_code", s(u, "invite_code")));
        });

        route(home + "Jinyoumian/phone", r -> st.userByPhone(r.str("telephone")) != null
                ? reply("status", 1, "该号码已注册", null) : reply("status", 0, "该号码未注册", null));

        // typeName 4: code for registering (number must be new); 3: for resetting the password.
        route("/api/Index/verification3", r -> {
            String phone = r.str("phone");
            if (!phone.matches("1\\d{10}")) {
                return reply("status", 0, "手机号有误", null);
            }
            boolean exists = st.userByPhone(phone) != null;
            if (r.str("typeName").equals("4") && exists) {
                return reply("status", 0, "该号码已经注册", null);
            }
            if (r.str("typeName").equals("3") && !exists) {
                return reply("status", 0, "该账号不存在", null);
            }
            text(st, phone);
            return reply("status", 1, "验证码已发送", Json.obj());
        });

        route(home + "Login/modifypwd", r -> {
            Map<String, Object> u = st.userByPhone(r.str("telephone"));
            if (u == null) {
                return reply("status", 0, "该账号不存在", null);
            }
            if (r.str("status").equals("2") && !s(u, "userId").equals(r.str("user_id"))) {
                return reply("status", 0, "只能修改当前账号的密码", null);
            }
            if (!checkCode(st, r.str("telephone"), r.str("code"))) {
                return reply("status", 0, "验证码有误", null);
            }
            if (r.str("newpwd").length() < 6) {
                return reply("status", 0, "密码格式不正确", null);
            }
            u.put("pwd", r.str("newpwd"));
            st.smsCodes.remove(r.str("telephone"));
            return reply("status", 1, "修改成功", null);
        });

        // status 0 means a newer version exists (the app then offers the update).
        route(home + "Jinyoumian/version", r -> {
            String latest = s(st.config, "latest_version");
            if (r.str("version").matches("\\d+(\\.\\d+)*") && compare(r.str("version"), latest) < 0) {
                return reply("status", 0, "发现新版本", Json.obj("version", latest));
            }
            return reply("status", 1, "已是最新版本", Json.obj("version", latest));
        });

        // ---- URL_BASE (/bigger/sso/...) calls: code 200 is success, data carries the value ----

        route("/bigger/sso/getAuthCode", r -> {
            String phone = r.str("telephone");
            if (!phone.matches("1\\d{10}")) {
                return Json.obj("code", 500, "message", "手机号有误");
            }
            text(st, phone);
            return Json.obj("code", 200, "message", "验证码已发送", "data", "");
        });

        // 200 when no account has the number.
        route("/bigger/sso/empty", r -> st.userByPhone(r.str("telephone")) == null
                ? Json.obj("code", 200, "message", "该账号还未注册")
                : Json.obj("code", 409, "message", "该账号已注册"));

        route("/bigger/sso/code/login", r -> {
            Map<String, Object> u = st.userByPhone(r.str("telephone"));
            if (u == null) {
                return Json.obj("code", 500, "message", "该账号还未注册");
            }
            if (!checkCode(st, r.str("telephone"), r.str("authCode"))) {
                return Json.obj("code", 500, "message", "验证码错误");
            }
            st.smsCodes.remove(r.str("telephone"));
            return tokenReply(st, u);
        });

        route("/bigger/sso/info", r -> {
            Map<String, Object> u = st.userByToken(r.authorization);
            return u == null ? unauthorized() : Json.obj("code", 200, "message", "操作成功", "data", user(u));
        });

        // PUT with a JSON body; the app reads only the HTTP status (200, or 401 to log in again).
        route("/bigger/sso/update/", r -> {
            Map<String, Object> u = st.userByToken(r.authorization);
            if (u == null || !r.path.endsWith("/" + s(u, "userId"))) {
                return new ShopServer.Reply(401, "application/json; charset=utf-8",
                        Json.write(unauthorized()).getBytes(StandardCharsets.UTF_8));
            }
            if (!r.str("nickname").isEmpty()) {
                u.put("nickname", r.str("nickname"));
            }
            u.put("headImg", r.str("icon"));
            u.put("birthday", r.str("birthday"));
            if (r.num("gender") > 0) {
                u.put("sex", r.lng("gender"));
            }
            return Json.obj("code", 200, "message", "修改成功");
        });

        route("/bigger/sso/checkPayPassword", r -> {
            Map<String, Object> u = st.userByToken(r.authorization);
            if (u == null) {
                return unauthorized();
            }
            return !s(u, "custom_pwd").isEmpty() && s(u, "custom_pwd").equals(r.str("payPassword"))
                    ? Json.obj("code", 200, "message", "密码正确", "data", true)
                    : Json.obj("code", 500, "message", "兑换密码错误", "data", false);
        });

        route("/bigger/sso/updatePayPassword", r -> {
            Map<String, Object> u = st.userByToken(r.authorization);
            if (u == null) {
                return unauthorized();
            }
            if (!r.str("payPassword").matches("\\d{6}")) {
                return Json.obj("code", 500, "message", "兑换密码须为6位数字");
            }
            u.put("custom_pwd", r.str("payPassword"));
            return Json.obj("code", 200, "message", "设置成功");
        });
    }

    static Map<String, Object> unauthorized() {
        return Json.obj("code", 401, "message", "暂未登录或token已经过期");
    }

    private static Map<String, Object> tokenReply(Store st, Map<String, Object> u) {
        return Json.obj("code", 200, "message", "登录成功",
                "data", Json.obj("tokenHead", Store.TOKEN_HEAD, "token", st.newToken(u)));
    }

    /** The user as the app's User model (URL_BASE API) reads it. */
    static Map<String, Object> user(Map<String, Object> u) {
        return Json.obj("id", l(u, "userId"), "username", s(u, "phone"), "phone", s(u, "phone"),
                "nickname", s(u, "nickname"), "icon", s(u, "headImg"), "gender", l(u, "sex"),
                "birthday", s(u, "birthday"), "status", "1", "createTime", s(u, "created"));
    }

    /** Makes and keeps phone's SMS code; the SMS itself is a line in the server's log ("SMS phone code"), never the reply. */
    static void text(Store st, String phone) {
        String code = st.randomDigits(6);
        st.smsCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
    }

    static boolean checkCode(Store st, String phone, String code) {
        return !code.isEmpty() && code.equals(st.smsCodes.get(phone));
    }

    /** The clock-in (check-in) config as the app keeps it after login. */
    static List<Object> clockConfig(Store st) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : st.clock) {
            list.add(Json.obj("id", l(c, "type"), "type", l(c, "type"), "name", s(c, "name"),
                    "time", s(c, "time"), "jinbei", c.get("jinbei")));
        }
        return list;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
