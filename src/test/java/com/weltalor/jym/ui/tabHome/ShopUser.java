package com.weltalor.jym.ui.tabHome;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.Wait;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Logs in through the app's own requests to the server stand-in, as LoginActivity and RegisterActivity do. */
public final class ShopUser {

    private ShopUser() {
    }

    /** Registers a new phone invited by the seeded account, logs it in and returns its user id. */
    public static String fresh() {
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        String data = call(l -> HttpRequest.getPhoneVerify(params("phone", phone, "typeName", "4"), l));
        String code = JSON.parseObject(data).getString("code");
        call(l -> HttpRequest.register2(params("phone", phone, "pwd", "123456", "yzmcode", code, "inviterphone", "13800000000"), l));
        return login(phone, "123456").getUser_id();
    }

    /** Logs in with the password and saves the UserInfo the server returns. */
    public static UserInfo login(String phone, String pwd) {
        String data = call(l -> HttpRequest.login(params("phone", phone, "pwd", pwd, "type", 1), l));
        UserInfo user = JSON.parseObject(data).getObject("info", UserInfo.class);
        Application.getInstance().saveCurrentUserInfo(user);
        return user;
    }

    public static void addToCart(String userId, long prod, int num) {
        call(l -> HttpRequest.addGoodsToCart(params("userId", userId, "prod", prod, "num", num), l));
    }

    /** The next activity the screen started. */
    public static Intent next(Activity screen) {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Sends one request and returns the data of its answer; fails unless the status is 1. */
    static String call(Consumer<OnHttpResponseListener> request) {
        String[] result = new String[1];
        request.accept(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String message, String data) {
                result[0] = resultCode == 1 ? data : "failed: " + message;
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                result[0] = "failed: " + e;
            }
        });
        Wait.until(() -> result[0] != null);
        if (result[0].startsWith("failed: ")) {
            throw new AssertionError(result[0]);
        }
        return result[0];
    }
}
