/*
 * Exercises LoginActivity against the shop server reached through Shop. Password and code logins
 * must save the phone, password, a four-entry "clock" list and user 10001 in DataManager and
 * DataManagerTwo, and then start MainTabActivity. Wrong input shows the server's message and saves
 * nothing. The agreement banner stays hidden once agreed, and declining closes the screen. The
 * last test sends two requests with an expired token through HttpRequest and expects both
 * listeners to hear the failed refresh.
 */
package com.weltalor.jym.ui.login;

import static com.weltalor.jym.Shop.PWD;
import static com.weltalor.jym.Shop.SEED;
import static com.weltalor.jym.Shop.next;
import static com.weltalor.jym.Shop.text;
import static com.weltalor.jym.Shop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.interfaces.OnHttpResponseListener;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.util.HttpRequest;
import com.weltalor.jym.util.SharedPreferencesUtil;

import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import zuo.biao.library.manager.HttpManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void passwordLoginSavesSessionAndOpensMainTabs() throws Exception {
        // loginScreen returns the intent the login started; the session checks that follow read
        // what that login saved.
        Intent next = Shop.loginScreen(SEED, PWD);

        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SEED, DataManager.getInstance().getPhone());
        assertEquals(PWD, DataManager.getInstance().getPwd());
        assertEquals(4, new JSONArray(SharedPreferencesUtil.getInstance().getString("clock", "[]")).length());
        UserInfo user = DataManagerTwo.getInstance().getCurrentUser();
        assertEquals(10001, user.getUserId());
        assertEquals(SEED, user.getTelephone());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = Shop.openLogin();
        type(login, R.id.ev_phone, SEED);
        type(login, R.id.ev_pwd, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();

        Wait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing and leaves DataManagerTwo without a user.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(null, DataManagerTwo.getInstance().getCurrentUser());
    }

    @Test
    public void agreeingHidesTheAgreementForGood() {
        LoginActivity login = Shop.openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_tip).getVisibility());
        login.findViewById(R.id.btn_agree).performClick();
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.rl_tip).getVisibility());

        // A second LoginActivity also hides rl_tip, so agreeing is kept beyond the first screen.
        assertNotEquals(View.VISIBLE, Shop.openLogin().findViewById(R.id.rl_tip).getVisibility());
    }

    @Test
    public void disagreeingClosesTheScreen() {
        LoginActivity login = Shop.openLogin();
        login.findViewById(R.id.btn_unagree).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLoginRefusesWrongCodeThenSavesSessionAndOpensMainTabs() throws Exception {
        LoginActivity login = Shop.openLogin();
        login.findViewById(R.id.btn_change).performClick();
        assertEquals("验证码登录", text(login, R.id.tv_login_title));
        type(login, R.id.ev_phone, SEED);
        login.findViewById(R.id.btn_code).performClick();

        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(login, R.id.btn_code).startsWith("已发送("));
        // Login's code field is an empty string after sending, unlike the null in FindPwdActivity.
        assertEquals("", ReflectionHelpers.getField(login, "code"));
        String code = Shop.sms(SEED);
        // Picks a code certain to differ from the sent one: if the sent code is 000000, 111111 is
        // typed, otherwise 000000.
        type(login, R.id.ev_pwd, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, DataManagerTwo.getInstance().getCurrentUser());

        type(login, R.id.ev_pwd, code);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = next(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Both managers must report id 10001 after a code login.
        assertEquals(10001, DataManager.getInstance().getCurrentUser().getId());
        assertEquals(10001, DataManagerTwo.getInstance().getCurrentUser().getUserId());
        assertEquals(4, new JSONArray(SharedPreferencesUtil.getInstance().getString("clock", "[]")).length());
        // Building MainTabActivity from the returned intent checks that it starts with the saved
        // session.
        Robolectric.buildActivity(MainTabActivity.class, next).setup();
    }

    @Test
    public void codeModeOffersRegisteringAnUnknownNumber() {
        LoginActivity login = Shop.openLogin();
        login.findViewById(R.id.btn_change).performClick();
        // An unknown number in code mode raises a dialog offering registration, not a code.
        type(login, R.id.ev_phone, Shop.phone());
        login.findViewById(R.id.btn_code).performClick();

        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Shop.clickInDialog("立即注册");
        assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void agreementAndPrivacyScreensOpenFromLogin() {
        LoginActivity login = Shop.openLogin();
        login.findViewById(R.id.bottom_service_button).performClick();
        Intent agreement = next(login);
        UserAgreementActivity a = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        assertEquals("用户协议", text(a, R.id.tv_topbar_title));
        assertTrue(text(a, R.id.tv_content).length() > 0);

        login.findViewById(R.id.bottom_privacy_button).performClick();
        Intent privacy = next(login);
        PrivacyPolicyTwoActivity p = Robolectric.buildActivity(PrivacyPolicyTwoActivity.class, privacy).setup().get();
        assertEquals("隐私政策", text(p, R.id.tv_topbar_title));
        assertTrue(text(p, R.id.tv_content).length() > 0);
    }

    @Test
    public void requestsRefusedForAnExpiredTokenEachHearOfTheFailedRefresh() {
        DataManager.getInstance().saveTokenHead("Bearer ");
        DataManager.getInstance().saveToken("expired");
        // Each listener call stores its error at requestCode minus 1, so codes 1 and 2 fill slots
        // 0 and 1. Any success throws and fails the test.
        Exception[] errors = new Exception[2];
        OnHttpResponseListener listener = new OnHttpResponseListener() {
            @Override
            public void onHttpSuccess(int requestCode, int resultCode, String resultMsg, String resultData) {
                throw new AssertionError(resultMsg);
            }

            @Override
            public void onHttpError(int requestCode, Exception e) {
                errors[requestCode - 1] = e;
            }
        };
        // Both are answered 401, which calls back nothing until a refresh; the stand-in has no refresh route.
        HttpRequest.getUser(1, listener);
        HttpRequest.chechPayPwd("123456", 2, listener);
        // Their answers are read before the refresh is asked.
        OkHttpClient client = ReflectionHelpers.getField(HttpManager.getInstance(), "client");
        // No running calls means both 401 answers have been read. Idling the main looper then runs
        // their main-thread work before refreshToken(1) is called. The test ends only when both
        // slots hold an error, so the single failed refresh must reach each waiting request.
        Wait.until(() -> client.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        HttpRequest.refreshToken(1);
        Wait.until(() -> errors[0] != null && errors[1] != null);
    }
}
