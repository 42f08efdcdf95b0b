/*
 * Creates three orders for a new buyer (unpaid, paid, and paid then shipped), opens the order
 * list, and checks several things. The tabs filter by state, each order's buttons start the
 * expected screens with the order's data, and cancelling or confirming receipt changes the status
 * on the server. The last test binds OrderSection directly to holders reused across two orders.
 * The helpers tab, shows and started use the fields set by open, so open must run first.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.OrderModel;
import com.weltalor.jym.ui.tabHome.ConfirmPayActivity;
import com.weltalor.jym.ui.tabHome.GoodsDetailActivity;

import android.view.LayoutInflater;

import com.weltalor.jym.ui.adapter.OrderSection;
import com.weltalor.jym.view.OrderBottom;
import com.weltalor.jym.view.OrderHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * Set by open; it is the screen every helper reads from and clicks on.
     */
    private MyOrderActivity list;
    /**
     * Order ids in the order unpaid, paid, shipped, as created in open.
     */
    private String[] orders;

    /** Opens the tab and waits until it lists exactly the orders shown. */
    private void tab(int tab, String... shown) {
        list.findViewById(tab).performClick();
        shows(shown);
    }

    /** Waits until the list shows exactly these orders. */
    private void shows(String... shown) {
        // Holds when every order id is on screen if and only if it is listed in shown. For
        // example, shows(orders[0]) waits until orders[0] appears and the other two are gone, and
        // shows() waits until none is shown.
        Wait.until(() -> Arrays.stream(orders).allMatch(id ->
                (shown(list, "订单号：" + id) != null) == Arrays.asList(shown).contains(id)));
    }

    private Intent started(String button, Class<?> screen) {
        // Clicks the view with this text, then takes the next started intent and checks which
        // activity it targets, returning it so its extras can be checked.
        Shop.click(list, button);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** An unpaid, a paid and a shipped order of a new buyer, and the list opened. */
    private void open() {
        String uid = Shop.buyer(true);
        // Products 703, 702 and 701, one of each.
        orders = new String[]{Shop.order(uid, 703, 1), Shop.order(uid, 702, 1), Shop.order(uid, 701, 1)};
        // orders[0] stays unpaid, orders[1] is paid, and orders[2] is paid and then shipped.
        Shop.pay(orders[1]);
        Shop.pay(orders[2]);
        Shop.ship(orders[2]);
        list = Robolectric.buildActivity(MyOrderActivity.class, MyOrderActivity.createIntent(Shop.context(), 1)).setup().get();
        // Waits until all three orders are listed before any tab is used.
        shows(orders);
    }

    @Test
    public void tabsFilterByStateAndEachOrderLeadsOn() {
        open();
        tab(R.id.tv_all_order, orders);
        tab(R.id.tv_daifukuan_order, orders[0]);
        Intent pay = started("去支付", ConfirmPayActivity.class);
        // The list starts payment with mode 3, while the detail screen uses 4.
        assertEquals(3, pay.getIntExtra("mode", 0));
        assertEquals(orders[0], pay.getStringExtra("orderId"));
        // 47.9 is the 39.90 goods price plus 8.00, the amounts the detail test shows for product
        // 703.
        assertEquals(47.9, pay.getDoubleExtra("realPayment", 0), 0.001);

        tab(R.id.tv_daifahuo_order, orders[1]);
        // A paid order offers a refund carrying the order and a repeat purchase carrying the goods
        // for product 702.
        assertEquals(orders[1], ((OrderModel) started("申请退款", ReturnGoodsActivity.class).getSerializableExtra("order")).getOrderId());
        assertEquals(702, ((GoodsModel) started("再次购买", GoodsDetailActivity.class).getSerializableExtra("goods")).getProd());

        tab(R.id.tv_daishouhuo_order, orders[2]);
        Intent detail = started("订单号：" + orders[2], OrderDetailActivity.class);
        assertEquals(orders[2], ((OrderModel) detail.getSerializableExtra(OrderDetailActivity.ORDER_MODEL)).getOrderId());

        // Nothing is complete yet, so the completed tab lists no order and shows its no-data view.
        tab(R.id.tv_wancheng_order);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ly_nodata).getVisibility());
    }

    @Test
    public void cancelAnUnpaidOrderAndConfirmReceiptOfAShippedOne() {
        open();
        tab(R.id.tv_daishouhuo_order, orders[2]);
        Shop.click(list, "确认收货");
        Shop.clickInDialog("确定");
        Wait.until(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // The confirmed order leaves the to-receive tab, the server stores status "4", and the
        // order appears under completed.
        shows();
        assertEquals("4", Shop.orderOnServer(orders[2]).getString("orderStatus"));
        tab(R.id.tv_wancheng_order, orders[2]);

        tab(R.id.tv_daifukuan_order, orders[0]);
        Shop.click(list, "取消订单");
        Shop.clickInDialog("确定");
        Wait.until(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled order leaves the unpaid tab with server status "6", yet the all tab still
        // lists all three, one of them marked "已关闭".
        shows();
        assertEquals("6", Shop.orderOnServer(orders[0]).getString("orderStatus"));
        tab(R.id.tv_all_order, orders);
        assertNotNull(shown(list, "已关闭"));
    }

    @Test
    public void rowsReusedForAnotherOrderShowOnlyThatOrder() {
        OrderModel.Goods goods = new OrderModel.Goods();
        goods.setProductName("枕头");
        OrderModel shipped = new OrderModel();
        // A status 2 order with one goods item, against a status 0 order with an empty goods list.
        shipped.setStatus(2);
        shipped.setList2(new ArrayList<>(List.of(goods)));
        OrderModel unpaid = new OrderModel();
        unpaid.setStatus(0);
        unpaid.setList2(new ArrayList<>());
        LayoutInflater inflater = LayoutInflater.from(Shop.context());

        OrderBottom footer = new OrderBottom(inflater.inflate(R.layout.order_bottom_view, null));
        new OrderSection(shipped, Shop.context(), null).onBindFooterViewHolder(footer);
        assertEquals(View.VISIBLE, footer.btnReturn.getVisibility());
        // The same footer holder is bound again for the unpaid order, so the binding must reset
        // the return button and the cancel text left over from the shipped order.
        new OrderSection(unpaid, Shop.context(), null).onBindFooterViewHolder(footer);
        assertEquals(View.GONE, footer.btnReturn.getVisibility());
        assertEquals("取消订单", footer.btnCancel.getText().toString());

        OrderHolder row = new OrderHolder(inflater.inflate(R.layout.order_view, null));
        new OrderSection(shipped, Shop.context(), null).onBindItemViewHolder(row, 0);
        assertEquals("枕头", row.tvGoodsName.getText().toString());
        new OrderSection(unpaid, Shop.context(), null).onBindItemViewHolder(row, 0);
        // Binding position 0 of an empty goods list leaves the name empty instead of keeping "枕头"
        // from the previous binding.
        assertEquals("", row.tvGoodsName.getText().toString());
    }
}
