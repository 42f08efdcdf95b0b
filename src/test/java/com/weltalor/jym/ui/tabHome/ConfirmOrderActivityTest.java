/*
 * Drives the order confirmation screen with carts and buy-now lines prepared through the Shop
 * helper. It checks totals, picking an address, the order made on the server and the screen that
 * opens next. open builds the screen and waits for its quote. buyNow builds the one-line list that
 * a buy-now passes in. Mode 1 is used here for cart orders and mode 2 for buy-now lines. The last
 * test drives ConfirmOrderAdapter directly, to check that a reused row clears the attributes of
 * the goods it showed before.
 */
package com.weltalor.jym.ui.tabHome;

import static com.weltalor.jym.Shop.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.tabMine.AddressActivity;
import com.weltalor.jym.ui.tabMine.MyOrderActivity;
import com.weltalor.jym.ui.tabMine.RealNameActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /**
     * total is the exact tv_price text to wait for, for example 合计：¥668.00 in the cart test.
     */
    private static ConfirmOrderActivity open(List<ShoppingCartModel> lines, int mode, String total) {
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class,
                ConfirmOrderActivity.createIntent(Shop.context(), lines, mode, 0)).setup().get();
        // The layout's own total reads ¥0.00 too, so the quote's answer is awaited by the goods it lists.
        Wait.until(() -> ((androidx.recyclerview.widget.RecyclerView) a.findViewById(R.id.rvBaseRecycler)).getAdapter() != null
                && total.equals(((TextView) a.findViewById(R.id.tv_price)).getText().toString()));
        return a;
    }

    /** One buy-now line, as GoodsPopupActivity makes it. */
    private static List<ShoppingCartModel> buyNow(long prod, String type, double price, int num) {
        // Only the product id, type, price and quantity are set; every other field keeps the
        // ShoppingCartModel default.
        ShoppingCartModel m = new ShoppingCartModel();
        m.setProductId(prod);
        m.setType(type);
        m.setPrice(price);
        m.setNum(num);
        return Collections.singletonList(m);
    }

    @Test
    public void cartOrderWithPickedAddressAndRemarkOpensPay() {
        String uid = Shop.buyer(true);
        Shop.address(uid, "李四", "第二路2号", 0);
        Shop.addToCart(uid, 701, 2);

        // Worked total: goods at ¥658.00 plus the ¥10.00 shown beside them gives the awaited
        // ¥668.00.
        ConfirmOrderActivity a = open(Shop.cart(uid), 1, "合计：¥668.00");
        assertNotNull(shown(a, "¥658.00"));
        assertNotNull(shown(a, "¥10.00"));
        assertNotNull(shown(a, "北京市北京市朝阳区默认路1号"));

        // Clicking the default address row starts the address list with isFromOrder set to true,
        // so the list acts as a picker.
        Shop.click(a, "张三    13900000000");
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra("isFromOrder", false));
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        Wait.until(() -> shown(addresses, "李四    13900000000") != null);
        Shop.click(addresses, "李四    13900000000");
        // The address list's result is passed back by hand, which replaces the shown address with
        // the 第二路2号 one.
        shadowOf(a).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertNotNull(shown(a, "北京市北京市朝阳区第二路2号"));

        Shop.type(a, R.id.ev_remark, "放门口");
        a.findViewById(R.id.tv_go_settlement).performClick();
        // Submitting goes through the server, so the test waits for the next activity before it
        // takes the intent.
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("mode", 0));
        // realPayment carries the same 668.00 that the screen showed as its total.
        assertEquals(668.0, pay.getDoubleExtra("realPayment", 0), 0.001);
        // Reads the order back from the server. Status 1, the picked address and the typed remark
        // show what was submitted.
        JSONObject order = Shop.orderOnServer(pay.getStringExtra("orderId"));
        assertEquals("1", order.getString("orderStatus"));
        assertEquals("第二路2号", order.getString("detailAddr"));
        assertEquals("放门口", order.getString("note"));
    }

    @Test
    public void jinbeiGoodsAreExchangedAndTheOrderListOpens() {
        // The seeded 13800000003 holds 金贝 (1000 in the seed); the test verifies it itself, and expects 30 taken off.
        UserInfo rich = Shop.verified("13800000003");
        Shop.address(rich.getUser_id(), "王五", "金贝路3号", 1);

        // Two goods of type 08 at 15 each cost 30 金贝. The money total therefore stays ¥0.00, and
        // the screen offers 30.00 金贝 for 30.00 yuan.
        ConfirmOrderActivity a = open(buyNow(802, "08", 15, 2), 2, "合计：¥0.00");
        assertNotNull(shown(a, "可用30.00金贝抵用30.00元"));
        a.findViewById(R.id.tv_go_settlement).performClick();
        Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("提交订单成功", ShadowToast.getTextOfLatestToast());
        // The balance read before ordering, minus the 30 spent, must equal the balance read
        // afterwards.
        assertEquals(Double.parseDouble(rich.getJinbei_number()) - 30,
                Double.parseDouble(Shop.profile("13800000003").getJinbei_number()), 0.001);
    }

    @Test
    public void tooFewJinbeiIsRefused() {
        Shop.buyer(true);
        ConfirmOrderActivity a = open(buyNow(801, "08", 50, 1), 2, "合计：¥0.00");
        a.findViewById(R.id.tv_go_settlement).performClick();
        // This is asserted without waiting, because the refusal comes straight from the click.
        assertEquals("金贝不足无法兑换", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutRealNameNoOrderIsMadeAndVerificationIsOffered() {
        // buyer(false) gives a buyer without real-name verification, so settling opens the
        // verification dialog and makes no order.
        Shop.buyer(false);
        ConfirmOrderActivity a = open(buyNow(703, "07", 39.9, 1), 2, "合计：¥47.90");
        a.findViewById(R.id.tv_go_settlement).performClick();
        assertNotNull(Shop.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "还没有实名认证？"));
        Shop.clickInDialog("去认证");
        assertEquals(RealNameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The queue is empty after RealNameActivity, so settling started no other screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aGoodsRowReusedForGoodsWithoutAttributesShowsNone() {
        // Binding position 1 and then position 2 on the same holder mimics recycling. The second
        // bind must clear the 红 left by the first.
        ShoppingCartModel red = new ShoppingCartModel();
        red.setProductAttr("[{\"key\":\"颜色\",\"value\":\"红\"}]");
        com.weltalor.jym.ui.adapter.ConfirmOrderAdapter adapter = new com.weltalor.jym.ui.adapter.ConfirmOrderAdapter(
                Shop.context(), null, false, false, 0, "", List.of(red, new ShoppingCartModel()), null);
        // A single holder is made for the view type of position 1 and is bound twice below.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = adapter.onCreateViewHolder(
                new android.widget.FrameLayout(Shop.context()), adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("红", ((TextView) row.itemView.findViewById(R.id.tv_goods_model)).getText().toString());
        adapter.onBindViewHolder(row, 2);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_goods_model)).getText().toString());
    }
}
