/*
 * Covers the code-and-new-password screen from both entries. Reached from login's forget button,
 * it finishes and its result goes back to login, which then logs in with the new password. Built
 * with createIntent mode 2, it starts LoginActivity and DataManager keeps the new password. With
 * mode 1 and an unknown number, the server's message shows and no code is kept.
 */
package com.weltalor.jym.ui.login;

import static com.weltalor.jym.Shop.next;
import static com.weltalor.jym.Shop.text;
import static com.weltalor.jym.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.manager.DataManager;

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
        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ReflectionHelpers.getField(find, "code"));
        type(find, R.id.ev_code, Shop.sms(phone));
        type(find, R.id.ev_pwd, newPwd);
        find.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void forgottenPasswordIsResetAndFilledIntoLogin() {
        String phone = Shop.phone();
        Shop.register(phone, "old12345", Shop.SEED);
        LoginActivity login = Shop.openLogin();
        login.findViewById(R.id.btn_forget).performClick();
        Intent toFind = next(login);
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, toFind).setup().get();
        assertEquals("找回密码", text(find, R.id.tv_title_view));

        changePassword(find, phone, "new12345");
        // Once the screen finishes, its result code and intent are handed to login as if returned
        // to it, before login is tried with the new password.
        Wait.until(find::isFinishing);
        shadowOf(login).receiveResult(toFind, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        Shop.logsIn(login, phone, "new12345");
    }

    @Test
    public void changedPasswordLogsInAgain() {
        String phone = Shop.phone();
        Shop.register(phone, "old12345", Shop.SEED);
        Shop.loginScreen(phone, "old12345");
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                FindPwdActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        assertEquals("修改密码", text(find, R.id.tv_title_view));

        changePassword(find, phone, "new12345");
        // In mode 2 the screen starts LoginActivity instead of only finishing.
        Intent toLogin = next(find);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("new12345", DataManager.getInstance().getPwd());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        Shop.logsIn(login, phone, "new12345");
    }

    @Test
    public void unknownNumberGetsNoCode() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                FindPwdActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        type(find, R.id.ev_phone, Shop.phone());
        find.findViewById(R.id.btn_code).performClick();
        Wait.until(() -> "该账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request also leaves the code field null.
        assertEquals(null, ReflectionHelpers.getField(find, "code"));
    }
}
