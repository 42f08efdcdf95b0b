/*
 * Drives the goods detail screen as the goods lists open it. It covers the H5 page the screen
 * loads, the favourite star, adding to the cart, and buying now through GoodsPopupActivity. open
 * builds the screen from a bare GoodsModel and waits until the bottom bar turns visible.
 * favourites reads the user's favourite list from the server for the assertions. The popup's
 * result is handed back to the detail screen by hand, and that result updates the cart count
 * badge.
 */
package com.weltalor.jym.ui.tabHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.model.ShoppingCartModel;
import com.weltalor.jym.util.HttpRequest;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    /** Opens the detail of the goods as the zone lists hand it over. */
    static GoodsDetailActivity open(long prod, double price) {
        GoodsModel goods = new GoodsModel();
        goods.setProd(prod);
        goods.setFormerprice(price);
        goods.setPhoto("goods/" + prod + ".png");
        Intent intent = GoodsDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "", goods);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        Wait.until(() -> detail.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void showsTheH5PageAndTheGoodsData() {
        Shop.login(Shop.SEED);
        GoodsDetailActivity detail = open(801, 50);
        WebView web = detail.findViewById(R.id.wvWebView);
        // The page URL carries prod=801 and the tenant id as query parameters after the hash.
        assertEquals("http://app.shop-h5.example/vue-h5-app/index.html#/commodity-details?prod=801&tenant_id=1062",
                shadowOf(web).getLastLoadedUrl());
        // Goods 801 shows the tv_buy_two button; self-run goods 701 hides it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_buy_two).getVisibility());

        GoodsDetailActivity selfRun = open(701, 329);
        assertEquals(View.GONE, selfRun.findViewById(R.id.tv_buy_two).getVisibility());
    }

    @Test
    public void favouriteGoesOnAndOff() {
        String userId = Shop.fresh().getUser_id();
        open(603, 259).findViewById(R.id.iv_store).performClick();
        // Advances the main looper by 600 ms so that work posted with a delay up to that long can
        // run before the toast is awaited.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favourites(userId).size());

        GoodsDetailActivity again = open(603, 259);
        ImageView star = again.findViewById(R.id.iv_store);
        // Waits until the star shows the liked drawable, so the click below acts on a favourite
        // the screen already knows about.
        Wait.until(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_like_d);
        star.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Wait.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favourites(userId).size());
    }

    static List<Object> favourites(String userId) {
        // Shop.call runs getCollectionGoods and returns the answer text. That text is parsed as a
        // JSON array, whose size is the number of favourites.
        return JSON.parseArray(Shop.call(1, l -> HttpRequest.getCollectionGoods(Shop.map("userId", userId), l)));
    }

    @Test
    public void addsToCartThroughThePopupAndCountsIt() {
        String userId = Shop.fresh().getUser_id();
        GoodsDetailActivity detail = open(702, 159);
        detail.findViewById(R.id.tv_add_cart).performClick();
        Intent popupIntent = Shop.next(detail);
        // mode 1 is the add-to-cart popup; the buy-now test below gets mode 2.
        assertEquals(1, popupIntent.getIntExtra("mode", 0));

        GoodsPopupActivity popup = Robolectric.buildActivity(GoodsPopupActivity.class, popupIntent).setup().get();
        assertEquals("¥159.00", ((TextView) popup.findViewById(R.id.tv_goods_price)).getText().toString());
        popup.findViewById(R.id.btn_add).performClick();
        // btn_add raises the quantity from 1 to 2 before confirming, which the server cart
        // confirms further down.
        popup.findViewById(R.id.tv_sure).performClick();
        Wait.until(popup::isFinishing);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        // 1000 is the result code the popup sets after adding. It is the result the detail screen
        // receives below.
        assertEquals(1000, shadowOf(popup).getResultCode());

        shadowOf(detail).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        TextView count = detail.findViewById(R.id.tv_count);
        Wait.until(() -> count.getVisibility() == View.VISIBLE);
        // The badge counts cart lines, not items, so one line of quantity 2 shows 1, padded with
        // two spaces on each side.
        assertEquals("  1  ", count.getText().toString());
        assertEquals(2, Shop.cart(userId).get(0).getNum());
        detail.findViewById(R.id.iv_shopping_cart).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), Shop.next(detail).getComponent().getClassName());
    }

    @Test
    public void moreThanTheStockIsNotAdded() {
        Shop.login(Shop.SEED);
        GoodsDetailActivity detail = open(803, 120);
        detail.findViewById(R.id.tv_add_cart).performClick();
        Activity popup = Robolectric.buildActivity(GoodsPopupActivity.class, Shop.next(detail)).setup().get();
        // Twenty presses ask for more than the test expects goods 803 to have in stock, so adding
        // fails and the popup stays open.
        for (int i = 0; i < 20; i++) {
            popup.findViewById(R.id.btn_add).performClick();
        }
        popup.findViewById(R.id.tv_sure).performClick();
        Wait.until(() -> "加入购物车失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isFinishing());
    }

    @Test
    public void buyNowOpensTheOrderConfirmationForOneLine() {
        Shop.login(Shop.SEED);
        GoodsDetailActivity detail = open(601, 199);
        detail.findViewById(R.id.tv_buy).performClick();
        Intent popupIntent = Shop.next(detail);
        assertEquals(2, popupIntent.getIntExtra("mode", 0));

        Activity popup = Robolectric.buildActivity(GoodsPopupActivity.class, popupIntent).setup().get();
        popup.findViewById(R.id.tv_sure).performClick();
        // Buy now skips the cart: the popup starts the confirmation itself with a one-line list.
        Intent confirm = Shop.next(popup);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(2, confirm.getIntExtra("mode", 0));
        @SuppressWarnings("unchecked")
        List<ShoppingCartModel> lines = (List<ShoppingCartModel>) confirm.getSerializableExtra("shoppingCarts");
        assertEquals(601, lines.get(0).getProductId());
        assertEquals(1, lines.get(0).getNum());
        // The line carries type 06 for goods 601, together with quantity 1 and mode 2.
        assertEquals("06", lines.get(0).getType());
    }
}
