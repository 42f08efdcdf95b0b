/*
 * Drives the shopping cart screen against carts filled through the Shop helper: selecting lines,
 * changing a quantity, settling, deleting, and reloading on a broadcast. open builds the screen
 * and waits for the given number of rows. After each step the totals are read off the screen and
 * checked against sums of line prices. Quantities and deletions are checked again on the server
 * cart.
 */
package com.weltalor.jym.ui.tabHome;

import static com.weltalor.jym.Shop.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.ShoppingCartModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    private static ShoppingCartActivity open(int lines) {
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvBaseRecycler);
        // Rows come from the server, so the wait ends only once exactly lines rows are attached.
        Wait.until(() -> list.getChildCount() == lines);
        return activity;
    }

    @Test
    public void selectsChangesQuantityAndSettles() {
        String userId = Shop.fresh().getUser_id();
        Shop.addToCart(userId, 601, 1);
        Shop.addToCart(userId, 703, 2);
        ShoppingCartActivity activity = open(2);
        View screen = activity.getWindow().getDecorView();
        // Row 1 holds the second line added, the one with quantity 2.
        View row = ((RecyclerView) activity.findViewById(R.id.rvBaseRecycler)).getChildAt(1);
        assertEquals("自营 薰衣草睡眠喷雾", text(row, R.id.tv_title));
        activity.findViewById(R.id.tv_cart_settlement).performClick();
        ShadowLooper.idleMainLooper();
        // Settling with nothing selected shows a toast and starts nothing.
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.btn_select).performClick();
        // Quantity 2 at 39.90 gives ¥79.80. Only the selected line is counted.
        assertEquals("合计：¥79.80", text(screen, R.id.tv_cart_total));
        assertEquals("结算(1)", text(screen, R.id.tv_cart_settlement));

        row.findViewById(R.id.btn_add).performClick();
        Wait.until(() -> "3".equals(text(row, R.id.tv_count)));
        // Once the server confirms quantity 3, the total is 3 × 39.90 = 119.70.
        assertEquals("合计：¥119.70", text(screen, R.id.tv_cart_total));
        assertEquals(3, Shop.cart(userId).get(1).getNum());

        activity.findViewById(R.id.btn_select_all).performClick();
        // Select all adds goods 601: 318.70 − 119.70 = 199.00 for its one unit.
        assertEquals("合计：¥318.70", text(screen, R.id.tv_cart_total));
        activity.findViewById(R.id.tv_cart_settlement).performClick();
        Intent confirm = Shop.next(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(1, confirm.getIntExtra("mode", 0));
        @SuppressWarnings("unchecked")
        List<ShoppingCartModel> lines = (List<ShoppingCartModel>) confirm.getSerializableExtra("shoppingCarts");
        assertEquals(1, lines.size());
        assertEquals(601, lines.get(0).getProductId());

        // A quantity reply lands on the line it was asked for, even when the row shows another line by then.
        RecyclerView list = activity.findViewById(R.id.rvBaseRecycler);
        com.weltalor.jym.view.ShoppingCartView cartRow = (com.weltalor.jym.view.ShoppingCartView) list.getChildViewHolder(row);
        // The holder keeps its bound model in data. asked is the line whose quantity request goes
        // out next.
        ShoppingCartModel asked = cartRow.data;
        ShoppingCartModel other = ((com.weltalor.jym.view.ShoppingCartView) list.getChildViewHolder(list.getChildAt(0))).data;
        row.findViewById(R.id.btn_add).performClick();
        // Rebinds the holder to the other line before the reply arrives, as recycling would. The
        // reply must still raise asked to 4 and leave other at 1.
        cartRow.bindView(other);
        Wait.until(() -> asked.getNum() == 4);
        assertEquals(1, other.getNum());
    }

    @Test
    public void deletesTheSelectedLines() {
        String userId = Shop.fresh().getUser_id();
        Shop.addToCart(userId, 602, 1);
        Shop.addToCart(userId, 802, 1);
        ShoppingCartActivity activity = open(2);
        RecyclerView list = activity.findViewById(R.id.rvBaseRecycler);
        list.getChildAt(0).findViewById(R.id.btn_select).performClick();
        activity.findViewById(R.id.tv_cart_delete).performClick();
        // Nothing is deleted until the confirm dialog is accepted.
        Shop.clickInDialog("确定");

        // Waits until both the server cart and the on-screen list are down to one line.
        Wait.until(() -> Shop.cart(userId).size() == 1 && list.getChildCount() == 1);
        assertEquals(802, Shop.cart(userId).get(0).getProductId());
        assertEquals("金贝兑换 睡眠耳塞", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void reloadsOnTheRefreshCartBroadcast() {
        String userId = Shop.fresh().getUser_id();
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);

        Shop.addToCart(userId, 801, 1);
        // The broadcast alone triggers this reload; the screen is not rebuilt.
        activity.sendBroadcast(new Intent("com.jinyoumian.jym.refreshCart"));
        RecyclerView list = activity.findViewById(R.id.rvBaseRecycler);
        Wait.until(() -> list.getChildCount() == 1);
        assertEquals("金贝兑换 保温杯", text(list.getChildAt(0), R.id.tv_title));
    }
}
