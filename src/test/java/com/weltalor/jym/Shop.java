package com.weltalor.jym;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.model.UserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

/** Test set-up on the shop server stand-in, and views found by their text. */
public final class Shop {

    public static final String HOME = "https://api.shop-server.example/appShop.php/Home/";

    private Shop() {
    }

    public static android.app.Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Posts a form (key, value, ...); returns the JSON answer. */
    public static JSONObject post(String url, Object... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new user invited by the first account, with the default address 张三 默认路1号, logged in
     * as LoginActivity saves the user; realName: verified by the test's own payment of the fee.
     */
    public static long buyer(boolean realName) {
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        String code = post("http://sql.shop-server.example/api/Index/verification3", "phone", phone, "typeName", 4)
                .getJSONObject("data").getString("code");
        long uid = post(HOME + "Jinyoumian/registration", "phone", phone, "pwd", "123456", "yzmcode", code,
                "inviterphone", "13800000000").getJSONObject("data").getLongValue("userId");
        if (realName) {
            realName(uid);
        }
        login(phone);
        address(uid, "张三", "默认路1号", 1);
        return uid;
    }

    /** The real-name fee order, made as the app makes it, paid through the payment notification. */
    public static void realName(long uid) {
        JSONObject order = post(HOME + "Jinyoumian/order_num", "user_id", uid, "paymentType", 2, "tenant_id", "1062");
        post("https://api.shop-server.example/notify/pay", "out_trade_no", order.getJSONObject("data").getString("tradeNo"));
    }

    public static void login(String phone) {
        JSONObject data = post(HOME + "Jinyoumian/login", "phone", phone, "pwd", "123456", "type", 1).getJSONObject("data");
        Application.getInstance().saveCurrentUserInfo(JSON.parseObject(data.getString("info"), UserInfo.class));
    }

    public static void address(long uid, String name, String detail, int isDefault) {
        post(HOME + "Address/addAddr", "userId", uid, "contactName", name, "contactMobile", "13900000000",
                "province", "北京市", "city", "北京市", "region", "朝阳区", "detailAddr", detail, "defaulty", isDefault);
    }

    /** An unpaid order of num pieces of prod; returns its id. */
    public static String order(long uid, long prod, int num) {
        return post(HOME + "Order/jym_create_order", "userId", uid, "prods", prod, "nums", num, "contactName", "张三",
                "contactMobile", "13900000000", "contactAddr", "北京市北京市朝阳区", "detailAddr", "默认路1号")
                .getJSONObject("data").getString("orderId");
    }

    public static void pay(String orderId) {
        post("https://api.shop-server.example/notify/pay", "out_trade_no", orderId);
    }

    public static void ship(String orderId) {
        post("https://api.shop-server.example/test/ship", "orderId", orderId);
    }

    public static JSONObject orderOnServer(String orderId) {
        return post(HOME + "Order/order_detail", "id", orderId).getJSONObject("data");
    }

    /** Lays the screen out tall enough for every list row to be bound. */
    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** The shown view with this text, or null. */
    public static View text(Activity a, String text) {
        layout(a);
        return find(a.getWindow().getDecorView(), text);
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view with this text, or its nearest ancestor that listens for clicks. */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static void click(Activity a, String text) {
        layout(a);
        click(a.getWindow().getDecorView(), text);
    }

    public static void clickInDialog(String text) {
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
