/*
 * Drives the home tab of MainTabActivity against the shop server reached through Shop. The screen
 * is 2000dp tall so the banner and all three goods zones are laid out as RecyclerView children.
 * Each test seeds the server first (a fresh user, cart lines or a login) and then builds the
 * activity. It polls with Wait.until because answers come back on other threads and only reach the
 * views once the main looper runs. The tests cover rebuilding the fragment view, the banner, the
 * cart badge and pull-to-refresh, the entry grids and zone links, and the toTop broadcast. The
 * broadcast test runs on a shorter screen so the list has room to scroll.
 */
package com.weltalor.jym.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.GoodsModel;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabHome.GoodsDetailActivity;
import com.weltalor.jym.ui.tabHome.GuideActivity;
import com.weltalor.jym.ui.tabHome.SearchActivity;
import com.weltalor.jym.ui.tabHome.ShoppingCartActivity;
import com.weltalor.jym.ui.tabHome.VipGoodsActivity;
import com.weltalor.jym.ui.tabHome.WarmMallActivity;
import com.weltalor.jym.ui.tabMine.InvitationActivity;
import com.weltalor.jym.ui.tabMine.MyFansActivity;
import com.weltalor.jym.util.SharedPreferencesUtil;
import com.youth.banner.Banner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The home tab inside MainTabActivity, on a screen tall enough to lay out all three zones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TabOneFragmentTest {

    @Test
    public void aHomeViewBuiltAgainShowsTheZonesOnce() {
        Shop.fresh();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        androidx.fragment.app.FragmentManager fragments = main.getSupportFragmentManager();
        // get() on the Optional throws if no TabOneFragment was added, so a missing home tab fails
        // here instead of at the later asserts.
        androidx.fragment.app.Fragment home = fragments.getFragments().stream().filter(f -> f instanceof TabOneFragment).findFirst().get();
        int rows = ((RecyclerView) home.getView().findViewById(R.id.rvBaseRecycler)).getAdapter().getItemCount();
        // Detaching and reattaching destroys and recreates the fragment's view while the fragment
        // object stays. The row count must match the first build, so the zones are not added a
        // second time.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        assertEquals(rows, ((RecyclerView) home.getView().findViewById(R.id.rvBaseRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void showsBannerZonesAndCartCount() {
        String userId = Shop.fresh().getUser_id();
        // One cart line of quantity 2 later shows as "  1  ", so the badge counts lines, not
        // units.
        Shop.addToCart(userId, 702, 2);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The Banner's first child is taken as its ViewPager. Waiting on three pages and then on a
        // drawable in the first page covers both the banner answer and the image load.
        ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.top_v_bn)).getChildAt(0);
        Wait.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        Wait.until(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        TextView count = main.findViewById(R.id.tv_shopping_cart_count);
        Wait.until(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("  1  ", count.getText().toString());
        // The same count is kept in SharedPreferences under "mode", so 1 there mirrors the badge.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("mode", 0));

        // A pull reloads the cart count and ends, ready for the next one.
        Shop.addToCart(userId, 601, 1);
        SmartRefreshLayout refresh = main.findViewById(R.id.layout_refresh);
        // A second line (601) makes the count read "  2  " once the pull's reload lands.
        Shop.pull(refresh);
        Wait.until(() -> "  2  ".equals(count.getText().toString()));
        // Advancing the looper a second lets the refresh finish closing so its state can be back
        // at None.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RefreshState.None, refresh.getState());

        // An emptied cart clears the count and the kept number.
        for (com.weltalor.jym.model.ShoppingCartModel line : Shop.cart(userId)) {
            Shop.post(Shop.HOME + "Cart/modify_cart", "userId", userId, "cartId", line.getCartId(), "type", "del");
        }
        Shop.pull(refresh);
        Wait.until(() -> count.getVisibility() == View.INVISIBLE);
        // The default of -1 proves 0 was actually written, not just absent.
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("mode", -1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = main.findViewById(R.id.rvBaseRecycler);
        String[] zones = {"VIP专区", "VIP 记忆棉护颈枕", "金贝兑换专区", "金贝兑换 保温杯", "自营专区", "自营 纯棉四件套"};
        // Child 0 of the list is skipped and children 1 to 3 are the zones. The zones array pairs
        // each title (even index) with its first goods name (odd index), so i=1 checks entries 2
        // and 3.
        for (int i = 0; i < 3; i++) {
            View zone = list.getChildAt(i + 1);
            GridView grid = zone.findViewById(R.id.gridv);
            Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
            assertEquals(zones[2 * i], ((TextView) zone.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(zones[2 * i + 1], ((GoodsModel) grid.getAdapter().getItem(0)).getGoods_name());
        }
    }

    @Test
    public void entriesOpenTheirScreens() {
        Shop.login(Shop.SEED);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView funcs = main.findViewById(R.id.grid_func);
        // Slot 0 is null because the first entry switches to TabTwoFragment instead of starting a
        // screen; the loop starts at 1 and that entry is checked at the end.
        Class<?>[] screens = {null, WarmMallActivity.class, MyFansActivity.class, InvitationActivity.class};
        for (int i = 1; i < 4; i++) {
            funcs.performItemClick(funcs.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), next(main));
        }
        GridView more = main.findViewById(R.id.grid_func_two);
        more.performItemClick(more.getChildAt(0), 0, 0);
        // The first item of the second grid shows only a toast and starts no screen.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        more.performItemClick(more.getChildAt(3), 3, 3); // 新手指南
        Intent guide = Shop.next(main);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getStringExtra(GuideActivity.INTENT_URL).endsWith("#/tutorial"));
        main.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), next(main));
        main.findViewById(R.id.btn_gouwuche).performClick();
        assertEquals(ShoppingCartActivity.class.getName(), next(main));

        // Child 2 is the second zone, whose tv_all link opens VipGoodsActivity with MODE 2.
        View zone = ((RecyclerView) main.findViewById(R.id.rvBaseRecycler)).getChildAt(2); // 金贝兑换
        zone.findViewById(R.id.tv_all).performClick();
        Intent all = Shop.next(main);
        assertEquals(VipGoodsActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(2, all.getIntExtra(VipGoodsActivity.MODE, 0));
        GridView grid = zone.findViewById(R.id.gridv);
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Tapping the second goods item passes its GoodsModel as the serializable "goods" extra,
        // with prod 802.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = Shop.next(main);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(802, ((GoodsModel) detail.getSerializableExtra("goods")).getProd());

        // Done last because it switches away from the home tab whose views the checks above use.
        funcs.performItemClick(funcs.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof TabTwoFragment && f.isVisible()));
    }

    /**
     * Class name of the next started activity, read through Shop.next.
     */
    private static String next(MainTabActivity main) {
        return Shop.next(main).getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void toTopBroadcastScrollsBackToTheTop() {
        Shop.login(Shop.SEED);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvBaseRecycler);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        Wait.until(() -> list.getAdapter().getItemCount() > 3);
        list.scrollToPosition(3);
        Wait.until(() -> layout.findFirstVisibleItemPosition() > 0);

        // Smooth scrolling is stepped 16 ms at a time for at most 100 steps (1.6 s), stopping as
        // soon as the first visible position is 0.
        main.sendBroadcast(new Intent("com.jinyoumian.jym.toTop").putExtra("toTop", "1"));
        for (int i = 0; i < 100 && layout.findFirstVisibleItemPosition() != 0; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }
}
