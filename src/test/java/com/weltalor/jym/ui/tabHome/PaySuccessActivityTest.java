/*
 * Checks where each button on the payment success screen leads in the modes it is opened with, and
 * the paid amount it shows. opens clicks a button and checks the started intent. It also asserts
 * that the target is declared singleTask, so going there brings back the instance already in its
 * task. The third case opens the screen with an OrderModel instead of a plain amount.
 */
package com.weltalor.jym.ui.tabHome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabMine.MyOrderActivity;
import com.weltalor.jym.ui.tabMine.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    private static PaySuccessActivity open(int mode) {
        // 12.5 is formatted as 实付：¥12.50.
        return Robolectric.buildActivity(PaySuccessActivity.class, PaySuccessActivity.createIntent(Shop.context(), mode, 12.5)).setup().get();
    }

    /** The button opens target, which (singleTask) brings back the one already open. */
    private static void opens(PaySuccessActivity a, int button, Class<?> target) throws Exception {
        a.findViewById(button).performClick();
        assertEquals(target.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Reads the launch mode from the manifest through the package manager.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().getActivityInfo(new ComponentName(a, target), 0).launchMode);
    }

    @Test
    public void buttonsGoHomeToTheOrdersOrBackAsTheModeSays() throws Exception {
        // Mode 4 means payment started from order detail. Home goes to MainTabActivity, while both
        // the order button and back go to OrderDetailActivity.
        PaySuccessActivity fromDetail = open(4);
        assertEquals("实付：¥12.50", ((TextView) fromDetail.findViewById(R.id.tv_money)).getText().toString());
        opens(fromDetail, R.id.tv_back_home, MainTabActivity.class);
        opens(fromDetail, R.id.tv_order, OrderDetailActivity.class);
        opens(fromDetail, R.id.btn_back, OrderDetailActivity.class);

        // Mode 1 means payment started from the cart. Orders go to MyOrderActivity and back goes
        // to ShoppingCartActivity.
        PaySuccessActivity fromCart = open(1);
        opens(fromCart, R.id.tv_order, MyOrderActivity.class);
        opens(fromCart, R.id.btn_back, ShoppingCartActivity.class);

        com.weltalor.jym.model.OrderModel order = new com.weltalor.jym.model.OrderModel();
        order.setRealPayment(30.5);
        // Mode 3 is built from an OrderModel, and its realPayment 30.5 is what the screen shows.
        PaySuccessActivity fromOrder = Robolectric.buildActivity(PaySuccessActivity.class, PaySuccessActivity.createIntent(Shop.context(), 3, order)).setup().get();
        assertEquals("实付：¥30.50", ((TextView) fromOrder.findViewById(R.id.tv_money)).getText().toString());
    }
}
