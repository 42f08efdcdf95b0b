package com.weltalor.jym.ui.login;

import static com.weltalor.jym.ui.login.Accounts.SEED_PHONE;
import static com.weltalor.jym.ui.login.Accounts.SEED_PWD;
import static com.weltalor.jym.ui.login.Accounts.nextStarted;
import static com.weltalor.jym.ui.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.weltalor.jym.R;
import com.weltalor.jym.Wait;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
    }

    @Test
    public void passwordLoginSavesSessionAndOpensMainTabs() throws Exception {
        Intent next = Accounts.login(SEED_PHONE, SEED_PWD);

        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SEED_PHONE, DataManager.getInstance().getPhone());
        assertEquals(SEED_PWD, DataManager.getInstance().getPwd());
        assertEquals(4, new JSONArray(SharedPreferencesUtil.getInstance().getString("clock", "[]")).length());
        UserInfo user = DataManagerTwo.getInstance().getCurrentUser();
        assertEquals(10001, user.getUserId());
        assertEquals(SEED_PHONE, user.getTelephone());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = open();
        type(login, R.id.ev_phone, SEED_PHONE);
        type(login, R.id.ev_pwd, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();

        Wait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, DataManagerTwo.getInstance().getCurrentUser());
    }

    @Test
    public void agreeingHidesTheAgreementForGood() {
        LoginActivity login = open();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_tip).getVisibility());
        login.findViewById(R.id.btn_agree).performClick();
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.rl_tip).getVisibility());

        assertNotEquals(View.VISIBLE, open().findViewById(R.id.rl_tip).getVisibility());
    }

    @Test
    public void disagreeingClosesTheScreen() {
        LoginActivity login = open();
        login.findViewById(R.id.btn_unagree).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeModeSendsCodeToRegisteredNumber() {
        LoginActivity login = open();
        login.findViewById(R.id.btn_change).performClick();
        assertEquals("验证码登录", Accounts.text(login, R.id.tv_login_title));
        type(login, R.id.ev_phone, SEED_PHONE);
        login.findViewById(R.id.btn_code).performClick();

        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Accounts.text(login, R.id.btn_code).startsWith("已发送("));
    }

    @Test
    public void codeModeOffersRegisteringAnUnknownNumber() {
        LoginActivity login = open();
        login.findViewById(R.id.btn_change).performClick();
        type(login, R.id.ev_phone, Accounts.freshPhone());
        login.findViewById(R.id.btn_code).performClick();

        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Accounts.clickDialogButton(dialog, "立即注册");
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void agreementAndPrivacyScreensOpenFromLogin() {
        LoginActivity login = open();
        login.findViewById(R.id.bottom_service_button).performClick();
        Intent agreement = nextStarted(login);
        UserAgreementActivity a = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        assertEquals("用户协议", Accounts.text(a, R.id.tv_topbar_title));
        assertTrue(Accounts.text(a, R.id.tv_content).length() > 0);

        login.findViewById(R.id.bottom_privacy_button).performClick();
        Intent privacy = nextStarted(login);
        PrivacyPolicyTwoActivity p = Robolectric.buildActivity(PrivacyPolicyTwoActivity.class, privacy).setup().get();
        assertEquals("隐私政策", Accounts.text(p, R.id.tv_topbar_title));
        assertTrue(Accounts.text(p, R.id.tv_content).length() > 0);
    }
}
