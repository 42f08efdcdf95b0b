/*
 * Drives the payment screen for a new one-item order through three paths: Alipay not paying,
 * WeChat cancelling and then paying, and cancelling from the screen. open places the order and
 * keeps its id in orderId for the server checks. weChatAnswers plays the WeChat app: it sends a
 * PayResp through the SDK's channel to WXPayEntryActivity, which passes the answer on to the open
 * payment screen.
 */
package com.weltalor.jym.ui.tabHome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.ui.tabMine.OrderDetailActivity;
import com.weltalor.jym.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPayActivityTest {

    /**
     * Set by open. The tests use this id to read the order's status and payment type back from the
     * server.
     */
    private String orderId;

    private ConfirmPayActivity open(int mode) {
        // One unit of product 703 matches the 47.9 passed to createIntent, which the screen shows
        // as ¥47.90.
        orderId = Shop.order(Shop.buyer(true), 703, 1);
        ConfirmPayActivity a = Robolectric.buildActivity(ConfirmPayActivity.class,
                ConfirmPayActivity.createIntent(Shop.context(), mode, null, orderId, 47.9)).setup().get();
        assertEquals("¥47.90", ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
        return a;
    }

    /** Plays WeChat: its answer to the PayReq goes through the SDK's channel to WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Shop.context().getPackageName();
        // Addresses the message to this app's WXPayEntryActivity, the entry class that receives
        // the response.
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The response is written into the bundle, and the token key is added to it before
        // sending.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(Shop.context(), args);
        // The channel starts the entry activity through the context. Building the started intent
        // runs it, and the activity finishes at once.
        Intent entry = shadowOf(Shop.context()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup().get().isFinishing());
        // Idling the main looper lets the payment screen act on what the entry activity passed on,
        // before the caller makes its assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() {
        ConfirmPayActivity a = open(3);
        a.findViewById(R.id.tv_pay).performClick();
        // The test expects Alipay to answer unpaid. A toast starting with the failure prefix
        // appears, nothing opens, and the order stays at status 1.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败："));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("1", Shop.orderOnServer(orderId).getString("orderStatus"));
    }

    @Test
    public void weChatCancelIsShownAndPaidOpensPaySuccess() {
        ConfirmPayActivity a = open(2);
        a.findViewById(R.id.btn_choose_we).performClick();
        a.findViewById(R.id.tv_pay).performClick();
        // paymentType 1 on the server shows that the WeChat request was made, so the answers below
        // arrive after it.
        Wait.until(() -> Shop.orderOnServer(orderId).getIntValue("paymentType") == 1);

        // -2 is the SDK's user-cancel code. It only brings up a toast and opens nothing.
        weChatAnswers(-2);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Marks the order paid on the server through the payment notify call, before the success
        // answer 0 is played, so that the screen finds it paid.
        Shop.post("https://api.shop-server.example/notify/pay", "out_trade_no", orderId, "payment_type", 1);
        weChatAnswers(0);
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives the same mode 2 and the 47.9 amount.
        assertEquals(2, success.getIntExtra("mode", 0));
        assertEquals(47.9, success.getDoubleExtra("realPay", 0), 0.001);
    }

    @Test
    public void cancellingReturnsToTheScreenPaymentStartedFrom() {
        ConfirmPayActivity a = open(4);
        a.findViewById(R.id.tv_cancel).performClick();
        // Confirming the dialog in mode 4 goes back to OrderDetailActivity, and the order stays
        // unpaid at status 1.
        Shop.clickInDialog("确定");
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", Shop.orderOnServer(orderId).getString("orderStatus"));
    }
}
