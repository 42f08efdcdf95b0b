package com.weltalor.jym.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.util.SharedPreferencesUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;

/** Accounts on the shop server stand-in for the dream task, check-in and real-name tests. */
public final class RealNameTestAccounts {

    public static final String HOME = "https://api.shop-server.example/appShop.php/Home/";
    public static final String SEED_PHONE = "13800000000";

    private RealNameTestAccounts() {
    }

    /** POSTs a form (key, value, ...) and returns the answer's JSON. */
    public static JSONObject post(String url, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new account invited by the seed account; returns its phone (password 123456). */
    public static String register() {
        String phone = "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
        String code = post("https://api.shop-server.example/api/Index/verification3", "phone", phone, "typeName", "4")
                .getJSONObject("data").getString("code");
        JSONObject r = post(HOME + "Jinyoumian/registration", "phone", phone, "pwd", "123456", "yzmcode", code,
                "inviterphone", SEED_PHONE);
        if (r.getIntValue("status") != 1) {
            throw new AssertionError(r);
        }
        return phone;
    }

    private static JSONObject loginData(String phone) {
        return post(HOME + "Jinyoumian/login", "phone", phone, "pwd", "123456", "type", "1").getJSONObject("data");
    }

    /** The profile the server keeps, without logging in on this device. */
    public static UserInfo profile(String phone) {
        return JSON.parseObject(loginData(phone).getString("info"), UserInfo.class);
    }

    /** Logs in and keeps the profile and the clock config as LoginActivity does; returns the profile. */
    public static UserInfo login(String phone) {
        JSONObject data = loginData(phone);
        DataManager.getInstance().savePhone(phone);
        DataManager.getInstance().savePwd("123456");
        SharedPreferencesUtil.getInstance().putString("clock", data.getString("clock"));
        UserInfo user = JSON.parseObject(data.getString("info"), UserInfo.class);
        Application.getInstance().saveCurrentUserInfo(user);
        return user;
    }

    /**
     * Pays the user's real-name fee as the payment service would: a fee order, then its payment
     * notification. Nothing to do when the user is verified already.
     */
    private static void payRealNameFee(UserInfo user) {
        JSONObject order = post(HOME + "Jinyoumian/order_num", "user_id", user.getUser_id(), "paymentType", "2");
        if (order.getIntValue("status") == 1) {
            notifyPaid(order.getJSONObject("data").getString("tradeNo"));
        }
    }

    public static void notifyPaid(String tradeNo) {
        JSONObject r = post("https://api.shop-server.example/notify/pay", "out_trade_no", tradeNo);
        if (r.getIntValue("status") != 1) {
            throw new AssertionError(r);
        }
    }

    /** Logs the account in after paying its real-name fee; returns the verified profile. */
    public static UserInfo verified(String phone) {
        payRealNameFee(login(phone));
        return login(phone);
    }
}
