/*
 * Opens an order's detail the way a user would, from the order list, and checks what it shows and
 * which buttons lead on. The detail helper runs a step between reading the list and building the
 * detail screen. The second test uses that step to ship the order, so the shipped state can come
 * only from the server's detail.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.ui.tabHome.ConfirmPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /** Opens the order's detail from the order list; meanwhile runs between the two. */
    private static OrderDetailActivity detail(String orderId, Runnable meanwhile) {
        // The list is built with no extras, waits for the order, and captures the intent its row
        // starts. meanwhile runs before the detail screen is built from that intent.
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Wait.until(() -> shown(list, "订单号：" + orderId) != null);
        Shop.click(list, "订单号：" + orderId);
        Intent intent = shadowOf(list).getNextStartedActivity();
        meanwhile.run();
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidOrderShowsAddressGoodsAndNumberAndCanBePaid() {
        String id = Shop.order(Shop.buyer(true), 703, 1);
        OrderDetailActivity a = detail(id, () -> { });
        Wait.until(() -> shown(a, "待付款") != null);
        // Each text must appear on the detail screen: receiver and phone, address, shop and goods,
        // goods price, fee and order id.
        for (String shown : new String[]{"张三    13900000000", "北京市北京市朝阳区 默认路1号", "自营 薰衣草睡眠喷雾", "¥39.90", "¥8.00", id}) {
            assertNotNull(shown, shown(a, shown));
        }
        // Copying puts the order id on the system clipboard and confirms with a toast.
        Shop.click(a, "复制");
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_order_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        // The detail screen starts payment with mode 4, while the list uses 3; the amount matches
        // the list's 47.9.
        assertEquals(4, pay.getIntExtra("mode", 0));
        assertEquals(id, pay.getStringExtra("orderId"));
        assertEquals(47.9, pay.getDoubleExtra("realPayment", 0), 0.001);
    }

    @Test
    public void theServersDetailShowsTheStateAndTheLogistics() {
        String id = Shop.order(Shop.buyer(true), 701, 1);
        Shop.pay(id);
        // Shipped after the list was read: only the server's detail knows it.
        OrderDetailActivity a = detail(id, () -> Shop.ship(id));
        // The tracking number exists only after shipping, so once it appears the screen has read
        // the server's detail.
        String tracking = Shop.orderOnServer(id).getString("tracking_num");
        Wait.until(() -> shown(a, tracking) != null);
        assertNotNull(shown(a, "待收货"));
        // A shipped order shows no bottom action bar.
        assertEquals(View.GONE, a.findViewById(R.id.rl_order_bottom).getVisibility());
    }
}
