/*
 * Tests the security settings list and the exchange password screen under Robolectric. The first
 * test clicks each of the first three rows and checks the screen started and its mode extra. The
 * second enters password pairs through enter: a mismatch, a rule the server rejects, then a valid
 * pair. It then logs in by SMS code and asks the server whether the saved password matches.
 */
package com.weltalor.jym.ui.tabMine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.login.FindPwdActivity;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.util.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecuritySetActivityTest {

    /**
     * Fills both fields and submits; callers read the outcome from a toast or from the next
     * started screen.
     */
    private static void enter(PayPwdActivity screen, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.ev_pay_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.ev_pay_pwd_two)).setText(again);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void rowsOpenRealNameLoginPasswordAndExchangePassword() {
        // For the new user Shop.fresh sets up, the first row reads 未实名.
        Shop.fresh();
        SecuritySetActivity screen = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvBaseRecycler);
        assertEquals("未实名", Shop.text(Shop.row(list, 0), R.id.tv_content));
        Class<?>[] opens = {RealNameActivity.class, FindPwdActivity.class, PayPwdActivity.class};
        for (int i = 0; i < opens.length; i++) {
            Shop.row(list, i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click opened.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            // Row 0 must pass mode 1 and rows 1 and 2 mode 2; a missing extra would read as the
            // default 0 and fail.
            assertEquals(i == 0 ? 1 : 2, next.getIntExtra("mode", 0));
        }
    }

    @Test
    public void exchangePasswordIsSetOnTheServerElseItsRuleIsShown() {
        UserInfo me = Shop.fresh();
        // Mode 2 matches what the settings row passes when it opens this screen.
        PayPwdActivity screen = Robolectric.buildActivity(PayPwdActivity.class,
                new Intent().putExtra("mode", 2)).setup().get();
        // The mismatch is checked without waiting, so it is refused on the screen itself.
        enter(screen, "123456", "123457");
        assertEquals("两次输入兑换密码不一致", ShadowToast.getTextOfLatestToast());
        // Six characters pass the screen; the server wants six digits and says so.
        enter(screen, "abcdef", "abcdef");
        Wait.until(() -> "兑换密码须为6位数字".equals(ShadowToast.getTextOfLatestToast()));

        enter(screen, "654321", "654321");
        // A valid pair leads on to the main tabs.
        assertEquals(MainTabActivity.class.getName(), Shop.next(screen).getComponent().getClassName());
        // The token comes from a code login, as the login screen gets it.
        Shop.call(200, l -> HttpRequest.getAuthCode(me.getTelephone(), 10, l));
        String code = Shop.sms(me.getTelephone());
        JSONObject token = JSONObject.parseObject(Shop.call(200, l -> HttpRequest.loginWithCode(me.getTelephone(), code, 2, l)));
        // Head and token are saved so the check below is sent as this user.
        DataManager.getInstance().saveTokenHead(token.getString("tokenHead"));
        DataManager.getInstance().saveToken(token.getString("token"));
        // The answer true confirms the server stored 654321 as the password.
        assertEquals("true", Shop.call(200, l -> HttpRequest.chechPayPwd("654321", 0, l)));
    }
}
