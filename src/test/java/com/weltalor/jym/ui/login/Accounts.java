package com.weltalor.jym.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weltalor.jym.R;
import com.weltalor.jym.Wait;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.util.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Test steps shared by the account tests: fresh accounts on the server stand-in, logging in, screen input. */
public final class Accounts {

    public static final String SEED_PHONE = "13800000000";
    public static final String SEED_PWD = "123456";

    private Accounts() {
    }

    public static String freshPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Registers phone/pwd, invited by the seed account, through the app's own calls. */
    public static void register(String phone, String pwd) {
        register(phone, pwd, SEED_PHONE);
    }

    public static void register(String phone, String pwd, String inviter) {
        Map<String, Object> verify = new HashMap<>();
        verify.put("phone", phone);
        verify.put("typeName", "4");
        String[] code = new String[1];
        HttpRequest.getPhoneVerify(verify, listener(data -> code[0] = new JSONObject(data).getString("code")));
        Wait.until(() -> code[0] != null);
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        params.put("yzmcode", code[0]);
        params.put("inviterphone", inviter);
        boolean[] done = new boolean[1];
        HttpRequest.register2(params, listener(data -> done[0] = true));
        Wait.until(() -> done[0]);
    }

    /** Logs in on the login screen; returns the intent it started (MainTabActivity). */
    public static Intent login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), false)).setup().get();
        type(login, R.id.ev_phone, phone);
        type(login, R.id.ev_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return nextStarted(login);
    }

    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the button with this text in the dialog. */
    public static void clickDialogButton(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    interface Data {
        void accept(String data) throws Exception;
    }

    private static OnHttpResponseListener listener(Data onOk) {
        return new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String msg, String data) {
                if (resultCode != 1) {
                    throw new AssertionError(msg);
                }
                try {
                    onOk.accept(data);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                throw new AssertionError(e);
            }
        };
    }
}
