/*
 * Drives the registration screen under Robolectric. Each test types into its fields, clicks its
 * buttons, waits for the toast the screen shows and checks what follows. requestCode is the shared
 * step: it asks for an SMS code and then reads the code from the Shop helper, not from the
 * activity. The first test also passes the register result back to the login screen, so that the
 * new account can log in.
 */
package com.weltalor.jym.ui.login;

import static com.weltalor.jym.Shop.SEED;
import static com.weltalor.jym.Shop.next;
import static com.weltalor.jym.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Types the phone and asks for the SMS code; returns the code the phone got (the screen gets none). */
    private static String requestCode(RegisterActivity register, String phone) {
        type(register, R.id.ev_phone, phone);
        register.findViewById(R.id.btn_code).performClick();
        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The activity's private code field is still null after sending, so the code cannot be
        // read from the screen and has to come from Shop.sms.
        assertEquals(null, ReflectionHelpers.getField(register, "code"));
        return Shop.sms(phone);
    }

    @Test
    public void registerFillsLoginScreenWithNewAccount() {
        LoginActivity login = Shop.openLogin();
        login.findViewById(R.id.btn_register).performClick();
        // next(login) returns the intent the login screen started. It is reused in receiveResult
        // below so that the result is tied to that same request.
        Intent toRegister = next(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        String phone = Shop.phone();
        type(register, R.id.ev_code, requestCode(register, phone));
        type(register, R.id.ev_pwd, "abc12345");
        type(register, R.id.ev_yaoqingma, SEED);
        register.findViewById(R.id.btn_register).performClick();
        Wait.until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // Delivers the register screen's result code and intent to login as if the activity had
        // returned. This has to happen before logsIn, because the login screen is filled from that
        // result.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        Shop.logsIn(login, phone, "abc12345");
    }

    @Test
    public void registeredNumberGetsNoCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // SEED is used as a number that already has an account, so the code request is refused and
        // no code is kept.
        type(register, R.id.ev_phone, SEED);
        register.findViewById(R.id.btn_code).performClick();
        Wait.until(() -> "该号码已经注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ReflectionHelpers.getField(register, "code"));
    }

    @Test
    public void unknownInviterIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = Shop.phone();
        type(register, R.id.ev_code, requestCode(register, phone));
        type(register, R.id.ev_pwd, "abc12345");
        // A second fresh Shop.phone() number has no account, so naming it as inviter is refused
        // and the register screen stays open.
        type(register, R.id.ev_yaoqingma, Shop.phone());
        register.findViewById(R.id.btn_register).performClick();
        Wait.until(() -> "该邀请人号码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }
}
