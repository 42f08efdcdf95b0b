package com.weltalor.jym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.login.LoginActivity;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.util.SharedPreferencesUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test steps: users, orders and payments on the shop server stand-in, and screens' views found and clicked by their text. */
public final class Shop {

    public static final String HOME = "https://api.shop-server.example/appShop.php/Home/";
    /** The seeded first account (stubs/server/seed.json), and the password of the accounts the tests make. */
    public static final String SEED = "13800000000";
    public static final String PWD = "123456";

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
                // Only values are URL-encoded, so keys must already be form-safe. The first pair
                // gets no "&" before it.
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Turning output on makes the request a POST that carries the form body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A network, HTTP or parse failure fails the calling test instead of being thrown as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Posts a form that must succeed (status 1). */
    private static JSONObject ok(String url, Object... kv) {
        JSONObject answer = post(url, kv);
        // The whole answer becomes the failure message, so a rejected call shows what the server
        // said.
        assertEquals(answer.toJSONString(), 1, answer.getIntValue("status"));
        return answer;
    }

    /** A phone number nobody registered. */
    public static String phone() {
        // nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998.
        // That is always 8 digits, making an 11-digit number.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** Registers phone, invited by inviter, with the SMS code the server sends. */
    public static void register(String phone, String pwd, String inviter) {
        // typeName 4 is sent as is. The code then arrives only through the server log read by
        // sms().
        ok("http://sql.shop-server.example/api/Index/verification3", "phone", phone, "typeName", 4);
        String code = sms(phone);
        ok(HOME + "Jinyoumian/registration", "phone", phone, "pwd", pwd, "yzmcode", code, "inviterphone", inviter);
    }

    /** The last SMS code the stand-in sent to phone: its log's last line "SMS phone code". */
    public static String sms(String phone) {
        String[] code = {null};
        Wait.until(() -> {
            try {
                // The whole log is reread on each poll, and the last matching line wins, so the
                // newest code is used.
                for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/server.log"))) {
                    // "SMS " plus the space after the phone is phone.length() + 5 characters. For
                    // an 11-digit phone the code starts at index 16.
                    code[0] = line.startsWith("SMS " + phone + " ") ? line.substring(phone.length() + 5) : code[0];
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static JSONObject loginData(String phone) {
        // The password is always PWD, so only accounts registered with PWD can log in here.
        return ok(HOME + "Jinyoumian/login", "phone", phone, "pwd", PWD, "type", 1).getJSONObject("data");
    }

    /** The user the server keeps, without logging in on this device. */
    public static UserInfo profile(String phone) {
        return JSON.parseObject(loginData(phone).getString("info"), UserInfo.class);
    }

    /** Logs in and keeps what LoginActivity keeps (phone, password, clock config, user); returns the user. */
    public static UserInfo login(String phone) {
        JSONObject data = loginData(phone);
        DataManager.getInstance().savePhone(phone);
        DataManager.getInstance().savePwd(PWD);
        SharedPreferencesUtil.getInstance().putString("clock", data.getString("clock"));
        UserInfo user = JSON.parseObject(data.getString("info"), UserInfo.class);
        Application.getInstance().saveCurrentUserInfo(user);
        return user;
    }

    /** A new user invited by inviter, logged in. */
    public static UserInfo fresh(String inviter) {
        String phone = phone();
        register(phone, PWD, inviter);
        return login(phone);
    }

    public static UserInfo fresh() {
        return fresh(SEED);
    }

    /**
     * Logs in after paying the user's real-name fee: the fee order made as the app makes it, paid through the
     * payment service's notification (nothing to pay when the user is verified already).
     */
    public static UserInfo verified(String phone) {
        JSONObject fee = post(HOME + "Jinyoumian/order_num", "user_id", login(phone).getUser_id(), "paymentType", 2, "tenant_id", "1062");
        // Any status other than 1 means no fee order was made, and the payment is skipped.
        if (fee.getIntValue("status") == 1) {
            pay(fee.getJSONObject("data").getString("tradeNo"));
        }
        // Logging in again makes the kept user the one read after the payment.
        return login(phone);
    }

    /** A new user, logged in, real-name verified by the test's own payment of the fee. */
    public static UserInfo verified() {
        return verified(fresh().getTelephone());
    }

    /** A new user (verified if realName), logged in, with the default address 张三 默认路1号; returns its id. */
    public static String buyer(boolean realName) {
        String uid = (realName ? verified() : fresh()).getUser_id();
        address(uid, "张三", "默认路1号", 1);
        return uid;
    }

    public static void address(String uid, String name, String detail, int isDefault) {
        ok(HOME + "Address/addAddr", "userId", uid, "contactName", name, "contactMobile", "13900000000",
                "province", "北京市", "city", "北京市", "region", "朝阳区", "detailAddr", detail, "defaulty", isDefault);
    }

    public static void addToCart(String uid, long prod, int num) {
        ok(HOME + "Cart/add_cart", "userId", uid, "prod", prod, "num", num);
    }

    /** The user's cart lines on the server. */
    public static List<ShoppingCartModel> cart(String uid) {
        // The lines are the "list" string of the first data entry. Empty data throws an index
        // error.
        return JSON.parseArray(ok(HOME + "Cart/cart_sale_list", "userId", uid).getJSONArray("data").getJSONObject(0)
                .getString("list"), ShoppingCartModel.class);
    }

    /** A 爱心早餐 check-in: 0.50 金贝 and 1 活跃度 on the server. */
    public static void clockIn(String uid) {
        ok(HOME + "Jinyoumian/clock", "user_id", uid, "type", 1);
    }

    /** An unpaid order of num pieces of prod; returns its id. */
    public static String order(String uid, long prod, int num) {
        // Unlike ok(), this does not assert the status. An answer without data fails on reading
        // orderId.
        return post(HOME + "Order/jym_create_order", "userId", uid, "prods", prod, "nums", num, "contactName", "张三",
                "contactMobile", "13900000000", "contactAddr", "北京市北京市朝阳区", "detailAddr", "默认路1号")
                .getJSONObject("data").getString("orderId");
    }

    /** The payment service's notification that the order (or real-name fee order) is paid. */
    public static void pay(String tradeNo) {
        ok("https://api.shop-server.example/notify/pay", "out_trade_no", tradeNo);
    }

    public static void ship(String orderId) {
        ok("https://api.shop-server.example/test/ship", "orderId", orderId);
    }

    public static JSONObject orderOnServer(String orderId) {
        return post(HOME + "Order/order_detail", "id", orderId).getJSONObject("data");
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys must be Strings, and an odd number of arguments throws on the missing value.
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Sends one of the app's requests and returns the data of its answer, which must come with okCode. */
    public static String call(int okCode, Consumer<OnHttpResponseListener> request) {
        // The one-element array lets the listener hand its value back to this method.
        String[] data = new String[1];
        request.accept(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String d) {
                // Any code other than okCode is turned into an "ERR" string, so the wait still
                // ends and the call fails with the server's message.
                data[0] = code == okCode ? d : "ERR " + msg;
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                data[0] = "ERR " + e;
            }
        });
        // This waits until either callback has run.
        Wait.until(() -> data[0] != null);
        if (data[0].startsWith("ERR")) {
            throw new AssertionError(data[0]);
        }
        return data[0];
    }

    public static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(context(), false)).setup().get();
    }

    /** The login screen shows phone and pwd, and logging in with them opens the main tabs. */
    public static void logsIn(LoginActivity login, String phone, String pwd) {
        assertEquals(phone, text(login, R.id.ev_phone));
        assertEquals(pwd, text(login, R.id.ev_pwd));
        login.findViewById(R.id.btn_login).performClick();
        // next() waits for the start that the click triggers.
        assertEquals(MainTabActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** Logs in on the login screen; returns the intent it started. */
    public static Intent loginScreen(String phone, String pwd) {
        LoginActivity login = openLogin();
        type(login, R.id.ev_phone, phone);
        type(login, R.id.ev_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    /** Waits for the next activity the screen starts. */
    public static Intent next(Activity screen) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call sees only a newer
        // start.
        Wait.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the screen caller started for a result as the user would (act), and returns its result. */
    public static <T extends Activity> T answer(Activity caller, Class<T> type, Consumer<T> act) {
        // The idle runs first so that the caller's pending startActivityForResult has been
        // recorded.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        act.accept(screen);
        ShadowLooper.idleMainLooper();
        // This delivers the screen's result code and intent to the caller, and the idle after it
        // lets the caller react.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        return screen;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list's row at position, laid out. */
    public static View row(RecyclerView list, int position) {
        // The list is 1080 px wide and at most 5000 px tall. A row beyond that height gets no view
        // holder, and itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the screen out tall enough for every list row to be bound. */
    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // The layout runs before every search, so views added since the last one are measured and
        // placed too.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** The shown view with this text, or null. */
    public static View shown(Activity a, String text) {
        layout(a);
        return find(a.getWindow().getDecorView(), text);
    }

    public static View find(View v, String text) {
        // isShown also rejects a view whose ancestor is hidden. The search is depth-first and the
        // first match wins.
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
        assertNotNull("no view shows " + text, v);
        // The search walks up to the first ancestor with a listener, such as a row whose text
        // child has none. If no ancestor has one, it stops at the root.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // This runs the main-thread work that the click posted.
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity a, String text) {
        layout(a);
        click(a.getWindow().getDecorView(), text);
    }

    /** Pulls the layout down as a finger would, lets go and lets the layout settle. */
    public static void pull(SmartRefreshLayout refresh) {
        long t = SystemClock.uptimeMillis();
        // DOWN at y 50, MOVEs every 20 px from 60 to 780, then UP at 800: a 750 px drag. Event
        // times step with y, so the finger moves about 1 px per ms.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y < 800; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 800, 0));
        // This advances the main looper by one second so the release animation can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void clickInDialog(String text) {
        // Only the most recent dialog is searched, and if none was shown, getLatestDialog gives
        // null and this throws.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }
}
