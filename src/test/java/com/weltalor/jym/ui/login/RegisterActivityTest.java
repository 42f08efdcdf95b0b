package com.weltalor.jym.ui.login;

import static com.weltalor.jym.ui.login.Accounts.SEED_PHONE;
import static com.weltalor.jym.ui.login.Accounts.nextStarted;
import static com.weltalor.jym.ui.login.Accounts.text;
import static com.weltalor.jym.ui.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltalor.jym.R;
import com.weltalor.jym.Wait;
import com.weltalor.jym.ui.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Types the phone and asks for the SMS code; returns the code the screen got back. */
    private static String requestCode(RegisterActivity register, String phone) {
        type(register, R.id.ev_phone, phone);
        register.findViewById(R.id.btn_code).performClick();
        Wait.until(() -> ReflectionHelpers.getField(register, "code") != null);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        return ReflectionHelpers.getField(register, "code");
    }

    @Test
    public void registerFillsLoginScreenWithNewAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        Intent toRegister = nextStarted(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        String phone = Accounts.freshPhone();
        type(register, R.id.ev_code, requestCode(register, phone));
        type(register, R.id.ev_pwd, "abc12345");
        type(register, R.id.ev_yaoqingma, SEED_PHONE);
        register.findViewById(R.id.btn_register).performClick();
        Wait.until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(phone, text(login, R.id.ev_phone));
        assertEquals("abc12345", text(login, R.id.ev_pwd));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registeredNumberGetsNoCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.ev_phone, SEED_PHONE);
        register.findViewById(R.id.btn_code).performClick();
        Wait.until(() -> "该号码已经注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ReflectionHelpers.getField(register, "code"));
    }

    @Test
    public void unknownInviterIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = Accounts.freshPhone();
        type(register, R.id.ev_code, requestCode(register, phone));
        type(register, R.id.ev_pwd, "abc12345");
        type(register, R.id.ev_yaoqingma, Accounts.freshPhone());
        register.findViewById(R.id.btn_register).performClick();
        Wait.until(() -> "该邀请人号码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }
}
