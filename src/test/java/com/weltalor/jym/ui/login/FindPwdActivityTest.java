package com.weltalor.jym.ui.login;

import static com.weltalor.jym.ui.login.Accounts.nextStarted;
import static com.weltalor.jym.ui.login.Accounts.text;
import static com.weltalor.jym.ui.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltalor.jym.R;
import com.weltalor.jym.Wait;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.ui.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    /** Asks for the code for phone, then submits it with the new password. */
    private static void changePassword(FindPwdActivity find, String phone, String newPwd) {
        type(find, R.id.ev_phone, phone);
        find.findViewById(R.id.btn_code).performClick();
        Wait.until(() -> ReflectionHelpers.getField(find, "code") != null);
        type(find, R.id.ev_code, ReflectionHelpers.getField(find, "code"));
        type(find, R.id.ev_pwd, newPwd);
        find.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void forgottenPasswordIsResetAndFilledIntoLogin() {
        String phone = Accounts.freshPhone();
        Accounts.register(phone, "old12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        login.findViewById(R.id.btn_forget).performClick();
        Intent toFind = nextStarted(login);
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, toFind).setup().get();
        assertEquals("找回密码", text(find, R.id.tv_title_view));

        changePassword(find, phone, "new12345");
        Wait.until(find::isFinishing);
        shadowOf(login).receiveResult(toFind, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals(phone, text(login, R.id.ev_phone));
        assertEquals("new12345", text(login, R.id.ev_pwd));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void changedPasswordLogsInAgain() {
        String phone = Accounts.freshPhone();
        Accounts.register(phone, "old12345");
        Accounts.login(phone, "old12345");
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                FindPwdActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        assertEquals("修改密码", text(find, R.id.tv_title_view));

        changePassword(find, phone, "new12345");
        Intent toLogin = nextStarted(find);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("new12345", DataManager.getInstance().getPwd());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(phone, text(login, R.id.ev_phone));
        assertEquals("new12345", text(login, R.id.ev_pwd));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void unknownNumberGetsNoCode() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                FindPwdActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        type(find, R.id.ev_phone, Accounts.freshPhone());
        find.findViewById(R.id.btn_code).performClick();
        Wait.until(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ReflectionHelpers.getField(find, "code"));
    }
}
