package com.weltalor.jym.ui.tabHome;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.R;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.util.HttpRequest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    /** The user's cart lines on the server. */
    static List<ShoppingCartModel> cart(String userId) {
        String data = ShopUser.call(l -> HttpRequest.getCartList(ShopUser.params("userId", userId), l));
        return JSON.parseArray(JSON.parseArray(data).getJSONObject(0).getString("list"), ShoppingCartModel.class);
    }

    private static ShoppingCartActivity open(int lines) {
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvBaseRecycler);
        Wait.until(() -> list.getChildCount() == lines);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void selectsChangesQuantityAndSettles() {
        String userId = ShopUser.fresh();
        ShopUser.addToCart(userId, 601, 1);
        ShopUser.addToCart(userId, 703, 2);
        ShoppingCartActivity activity = open(2);
        View screen = activity.getWindow().getDecorView();
        View row = ((RecyclerView) activity.findViewById(R.id.rvBaseRecycler)).getChildAt(1);
        assertEquals("自营 薰衣草睡眠喷雾", text(row, R.id.tv_title));
        activity.findViewById(R.id.tv_cart_settlement).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.btn_select).performClick();
        assertEquals("合计：¥79.80", text(screen, R.id.tv_cart_total));
        assertEquals("结算(1)", text(screen, R.id.tv_cart_settlement));

        row.findViewById(R.id.btn_add).performClick();
        Wait.until(() -> "3".equals(text(row, R.id.tv_count)));
        assertEquals("合计：¥119.70", text(screen, R.id.tv_cart_total));
        assertEquals(3, cart(userId).get(1).getNum());

        activity.findViewById(R.id.btn_select_all).performClick();
        assertEquals("合计：¥318.70", text(screen, R.id.tv_cart_total));
        activity.findViewById(R.id.tv_cart_settlement).performClick();
        Intent confirm = ShopUser.next(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(1, confirm.getIntExtra("mode", 0));
        @SuppressWarnings("unchecked")
        List<ShoppingCartModel> lines = (List<ShoppingCartModel>) confirm.getSerializableExtra("shoppingCarts");
        assertEquals(2, lines.size());
        assertEquals(601, lines.get(0).getProductId());
    }

    @Test
    public void deletesTheSelectedLines() {
        String userId = ShopUser.fresh();
        ShopUser.addToCart(userId, 602, 1);
        ShopUser.addToCart(userId, 802, 1);
        ShoppingCartActivity activity = open(2);
        RecyclerView list = activity.findViewById(R.id.rvBaseRecycler);
        list.getChildAt(0).findViewById(R.id.btn_select).performClick();
        activity.findViewById(R.id.tv_cart_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // 确定

        Wait.until(() -> cart(userId).size() == 1 && list.getChildCount() == 1);
        assertEquals(802, cart(userId).get(0).getProductId());
        assertEquals("金贝兑换 睡眠耳塞", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void reloadsOnTheRefreshCartBroadcast() {
        String userId = ShopUser.fresh();
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        Wait.until(() -> activity.findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);

        ShopUser.addToCart(userId, 801, 1);
        activity.sendBroadcast(new Intent("com.jinyoumian.jym.refreshCart"));
        RecyclerView list = activity.findViewById(R.id.rvBaseRecycler);
        Wait.until(() -> list.getChildCount() == 1);
        assertEquals("金贝兑换 保温杯", text(list.getChildAt(0), R.id.tv_title));
    }
}
