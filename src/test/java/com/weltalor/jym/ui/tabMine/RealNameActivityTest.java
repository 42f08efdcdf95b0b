/*
 * Drives real-name verification. An intro screen leads to the form screen with mode 2, and
 * submitting a name and ID starts a fee payment screen with mode 5. Paying the fee order on the
 * server marks the user verified, and returning a paid result sends the form on to the main tabs.
 * The other tests check a refusal from the server and a local refusal of a short ID. Permissions
 * and a fresh user are set up before each test.
 */
package com.weltalor.jym.ui.tabMine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabHome.ConfirmPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {

    private UserInfo me;

    /**
     * The camera, phone-state and storage permissions are granted up front, and a fresh user is
     * made for each test.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        me = Shop.fresh();
    }

    /** The intro screen's start button leads to the form screen. */
    private RealNameActivity openForm() {
        // Mode 1 is the intro, and its start button starts the same activity with mode 2, which is
        // then built as the form.
        RealNameActivity intro = Robolectric.buildActivity(RealNameActivity.class,
                RealNameActivity.createIntent(RuntimeEnvironment.getApplication(), 1, false)).setup().get();
        intro.findViewById(R.id.tv_start).performClick();
        Intent form = next(intro).intent;
        assertEquals(2, form.getIntExtra("mode", 0));
        return Robolectric.buildActivity(RealNameActivity.class, form).setup().get();
    }

    /** The next activity started (each start is kept both with and without its request code). */
    private static ShadowActivity.IntentForResult next(android.app.Activity activity) {
        // Consumes the plain record first so both queues stay in step; otherwise a later
        // getNextStartedActivity would return this stale start.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void submit(RealNameActivity form, String name, String id) {
        ((EditText) form.findViewById(R.id.ev_name)).setText(name);
        ((EditText) form.findViewById(R.id.ev_id_number)).setText(id);
        form.findViewById(R.id.tv_next).performClick();
    }

    @Test
    public void verifiesTheFaceThenTakesTheFeeAndReturns() {
        // Built before the form so it is alive at the end to take the changed user info.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RealNameActivity form = openForm();
        // The form shows the logged-in user's phone without being typed in.
        assertEquals(me.getTelephone(), ((TextView) form.findViewById(R.id.tv_phone)).getText().toString());
        submit(form, "李四", "11010519900307123X");
        ShadowActivity shadow = shadowOf(form);
        // The fee screen starts only after the form's server round trip, so the test waits for it.
        Wait.until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult fee = next(form);
        assertEquals(ConfirmPayActivity.class.getName(), fee.intent.getComponent().getClassName());
        assertEquals(5, fee.intent.getIntExtra("mode", 0));

        ConfirmPayActivity pay = Robolectric.buildActivity(ConfirmPayActivity.class, fee.intent).setup().get();
        assertEquals("安全认证费用支付", ((TextView) pay.findViewById(R.id.tv_topbar_title)).getText().toString());
        // The fee screen is titled for the security check and charges ¥1.27.
        assertEquals("¥1.27", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        pay.findViewById(R.id.tv_pay).performClick();
        // The payment answers unpaid: the screen stays and says so.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertFalse(pay.isFinishing());
        // A failed payment leaves the user unverified on the server.
        assertEquals(0, Shop.profile(me.getTelephone()).getIf_auth());

        // The payment service's notification for the fee order the screen made verifies the user
        // with the name and ID given; the fee screen then returns paid.
        Shop.pay(((OrderModel) fee.intent.getSerializableExtra("orderModel")).getOrderSn());
        UserInfo user = Shop.profile(me.getTelephone());
        assertEquals(1, user.getIf_auth());
        assertEquals("李四", user.getName());
        // Hands the form the result it waits for, request code 1000 with isPayed true, after which
        // it toasts success and starts the main tabs.
        shadow.receiveResult(fee.intent, 1000, new Intent().putExtra("isPayed", true));
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast());
        assertEquals(MainTabActivity.class.getName(), next(form).intent.getComponent().getClassName());
        // The main tabs hear userInfoChanged and keep the verified profile.
        Wait.until(() -> Application.getInstance().getCurrentUserInfo().getIf_auth() == 1);
    }

    @Test
    public void theServersRefusalIsShown() {
        // The user is already verified, so the server refuses the new request and the form shows
        // the server's message.
        Shop.verified(me.getTelephone());
        submit(openForm(), "李四", "11010519900307123X");
        Wait.until(() -> "您已完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anIdShorterThan18IsRefused() {
        // Seventeen characters are refused locally, so the toast is there at once with no wait.
        submit(openForm(), "李四", "11010519900307123");
        assertEquals("请如实填写身份证号码和姓名", ShadowToast.getTextOfLatestToast());
    }
}
