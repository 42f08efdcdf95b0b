/*
 * Drives the refund request screen under Robolectric, using the Shop helpers for orders and server
 * data. One test takes a shipped order from the order list through the type and reason menus, then
 * checks the stored refund and the list's new status. Two others build the screen with a null
 * order: one delivers a menu result with no prior click, the other submits with no reason. The
 * choose helper answers the pending menu with an item index, so each pick needs the row click that
 * started that menu.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import zuo.biao.library.ui.BottomMenuWindow;

@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsActivityTest {

    /** Clicks the row, then picks item from the bottom menu it opens. */
    private static void choose(ReturnGoodsActivity a, int row, int item) {
        Shop.layout(a);
        a.findViewById(row).performClick();
        // The click must have started the menu for a result; if it did not,
        // getNextStartedActivityForResult gives null and reading intent throws.
        Intent menu = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers as the menu would, with the zero-based item index; for example, item 1 of the
        // type menu makes the screen show 退货退款 in the first test.
        shadowOf(a).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra(BottomMenuWindow.RESULT_ITEM_ID, item));
    }

    @Test
    public void returnOfAShippedOrderIsAskedAndTheListShowsIt() {
        // The order is paid and shipped so the list offers both 确认收货 and 申请退款 for it.
        String id = Shop.order(Shop.buyer(true), 701, 1);
        Shop.pay(id);
        Shop.ship(id);
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The list loads asynchronously, so the test waits until the shipped order's 确认收货 button
        // is on screen before clicking.
        Wait.until(() -> shown(list, "确认收货") != null);
        Shop.click(list, "申请退款");
        // Building the screen from the intent the list started passes it that order, and the
        // ¥339.00 check shows the amount came through.
        ReturnGoodsActivity a = Robolectric.buildActivity(ReturnGoodsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(shown(a, "¥339.00"));

        choose(a, R.id.rl_type, 1);
        choose(a, R.id.rl_reason, 0);
        assertNotNull(shown(a, "退货退款"));
        assertNotNull(shown(a, "质量问题"));
        Shop.type(a, R.id.ev_remark, "枕套破了");
        // The screen finishes only after submitting, so the test waits for that before reading the
        // toast.
        a.findViewById(R.id.tv_func_right).performClick();
        Wait.until(a::isFinishing);
        assertEquals("退款申请提交成功", ShadowToast.getTextOfLatestToast());

        JSONObject order = Shop.orderOnServer(id);
        // Type menu item 1 is stored as return_type 0, so the menu index and the stored code are
        // different numbers.
        assertEquals("9", order.getString("orderStatus"));
        JSONObject refund = order.getJSONObject("refund");
        assertEquals("质量问题", refund.getString("reason"));
        assertEquals("枕套破了", refund.getString("remark"));
        assertEquals("0", refund.getString("return_type"));
        // Clicking the all orders tab reloads the list, which must then show the order as 退款申请中.
        list.findViewById(R.id.tv_all_order).performClick();
        Wait.until(() -> shown(list, "退款申请中") != null);
    }

    @Test
    public void aReasonPickedReachesAScreenBuiltAgainWhileTheMenuWasOpen() {
        // With no order, onActivityResult is called directly, as when the screen is rebuilt while
        // the menu is open, so the pick arrives without the row click before it.
        ReturnGoodsActivity a = Robolectric.buildActivity(ReturnGoodsActivity.class,
                ReturnGoodsActivity.createIntent(Shop.context(), null)).setup().get();
        // The request code is read by reflection so the result matches the code the screen itself
        // checks.
        ReflectionHelpers.callInstanceMethod(a, "onActivityResult",
                ClassParameter.from(int.class, ReflectionHelpers.getStaticField(ReturnGoodsActivity.class, "REQUEST_TO_REASON_MENU")),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra(BottomMenuWindow.RESULT_ITEM_ID, 0)));
        Shop.layout(a);
        assertNotNull(shown(a, "质量问题"));
    }

    @Test
    public void aReasonIsRequired() {
        ReturnGoodsActivity a = Robolectric.buildActivity(ReturnGoodsActivity.class,
                ReturnGoodsActivity.createIntent(Shop.context(), null)).setup().get();
        // With no reason picked, submitting must stop at the toast and leave the screen open.
        a.findViewById(R.id.tv_func_right).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
