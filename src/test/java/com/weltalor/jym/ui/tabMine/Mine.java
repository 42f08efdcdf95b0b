package com.weltalor.jym.ui.tabMine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.Wait;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Accounts made through the app's requests, and view steps, for the mine tab's tests. */
final class Mine {

    static final String SEED = "13800000000";

    private Mine() {
    }

    interface Call {
        void send(OnHttpResponseListener listener);
    }

    /** The data of a request's answer, which must come with okCode. */
    static String call(int okCode, Call call) {
        String[] data = new String[1];
        call.send(new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int code, String msg, String d) {
                data[0] = code == okCode ? d : "ERR " + msg;
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                data[0] = "ERR " + e;
            }
        });
        Wait.until(() -> data[0] != null);
        if (data[0].startsWith("ERR")) {
            throw new AssertionError(data[0]);
        }
        return data[0];
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Logs in as LoginActivity does. */
    static UserInfo login(String phone) {
        String data = call(1, l -> HttpRequest.login(map("phone", phone, "pwd", "123456", "type", 1), l));
        DataManager.getInstance().savePhone(phone);
        UserInfo info = JSON.parseObject(JSONObject.parseObject(data).getString("info"), UserInfo.class);
        Application.getInstance().saveCurrentUserInfo(info);
        return info;
    }

    /** Registers a new user invited by inviter and logs in as it. */
    static UserInfo fresh(String inviter) {
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        String code = JSONObject.parseObject(call(1, l -> HttpRequest.getPhoneVerify(map("phone", phone, "typeName", "4"), l))).getString("code");
        call(1, l -> HttpRequest.register2(map("phone", phone, "pwd", "123456", "yzmcode", code, "inviterphone", inviter), l));
        return login(phone);
    }

    static UserInfo fresh() {
        return fresh(SEED);
    }

    /** A 爱心早餐 check-in: 0.50 金贝 and 1 活跃度 on the server. */
    static void clockIn(UserInfo me) {
        call(1, l -> HttpRequest.clock(map("user_id", me.getUser_id(), "type", 1), l));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        withText(root, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View content(Activity screen) {
        return screen.findViewById(android.R.id.content);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the screen caller started for a result as the user would (act), and returns its result. */
    static <T extends Activity> T answer(Activity caller, Class<T> type, Consumer<T> act) {
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        act.accept(screen);
        ShadowLooper.idleMainLooper();
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        return screen;
    }
}
