/*
 * Checks the goods grids against the seeded goods. Each test builds a list screen, waits until its
 * RecyclerView has the expected number of children, and reads names and prices off the rows. name
 * and title read text from a row or from the top bar. opensDetail taps a row and checks that the
 * started detail intent carries that row's goods. The favourites test stars goods through
 * GoodsDetailActivityTest and watches an already open favourites grid pick them up.
 */
package com.weltalor.jym.ui.tabHome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.GoodsModel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The goods grids: warm mall (WarmMallActivity), search (SearchActivity), zones and favourites (VipGoodsActivity). */
@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest {

    private static String name(RecyclerView grid, int index) {
        // getChildAt counts the attached row views, so index is a position on screen, not in the
        // data.
        return ((TextView) grid.getChildAt(index).findViewById(R.id.tv_goods_name)).getText().toString();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_topbar_title)).getText().toString();
    }

    /** Taps the goods at index and checks that its detail opens. */
    private static void opensDetail(Activity screen, int index, long prod) {
        ((RecyclerView) screen.findViewById(R.id.rvBaseRecycler)).getChildAt(index).performClick();
        Intent detail = Shop.next(screen);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(prod, ((GoodsModel) detail.getSerializableExtra("goods")).getProd());
    }

    @Test
    public void warmMallTabsShowTheirGoods() {
        Shop.login(Shop.SEED);
        WarmMallActivity mall = Robolectric.buildActivity(WarmMallActivity.class,
                WarmMallActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        RecyclerView grid = mall.findViewById(R.id.rvBaseRecycler);
        // Mode 1 opens on the VIP tab. Each tab in these tests shows three goods.
        Wait.until(() -> grid.getChildCount() == 3);
        assertEquals("VIP 记忆棉护颈枕", name(grid, 0));

        mall.findViewById(R.id.tv_ziying).performClick();
        Wait.until(() -> grid.getChildCount() == 3 && "自营 纯棉四件套".equals(name(grid, 0)));
        mall.findViewById(R.id.tv_jinbei).performClick();
        Wait.until(() -> grid.getChildCount() == 3 && "金贝兑换 保温杯".equals(name(grid, 0)));
        // The price is split across views. This one holds only the integer part and the point,
        // 15., of the second 金贝 goods.
        assertEquals("15.", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_goods_price_int)).getText().toString());
        // The third 金贝 goods, at index 2, opens the detail for 803.
        opensDetail(mall, 2, 803);

        // A pull reaches onRefresh and ends.
        SmartRefreshLayout refresh = mall.findViewById(R.id.srlBaseHttpRecycler);
        Shop.pull(refresh);
        // RefreshState.None means the pull has finished. The grid still shows the same three goods
        // afterwards.
        Wait.until(() -> refresh.getState() == RefreshState.None);
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void searchFindsGoodsByKeywordAndShowsNoDataForNone() {
        Shop.login(Shop.SEED);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        EditText input = search.findViewById(R.id.ev_search);
        TextView tip = search.findViewById(R.id.tv_search_tip);
        RecyclerView grid = search.findViewById(R.id.rvBaseRecycler);

        input.setText("枕");
        search.findViewById(R.id.btn_search).performClick();
        // The keyword matches two goods, so the tip counts 2 and the grid shows both rows.
        Wait.until(() -> "为您找到2款商品".equals(tip.getText().toString()) && grid.getChildCount() == 2);
        assertEquals("VIP 记忆棉护颈枕", name(grid, 0));
        assertEquals("自营 乳胶枕", name(grid, 1));

        input.setText("沙发");
        // The keyboard's search action starts the same search as the button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> "抱歉，没找到商品".equals(tip.getText().toString()));
        // With no results the list container becomes INVISIBLE and the tip reports that nothing
        // was found.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.srlBaseHttpRecycler).getVisibility());
    }

    private static VipGoodsActivity zone(int mode) {
        return Robolectric.buildActivity(VipGoodsActivity.class,
                VipGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), mode)).setup().get();
    }

    @Test
    public void zoneModesShowTheirGoods() {
        Shop.login(Shop.SEED);
        // Each mode uses a pair of entries: the title at 2*mode-2 and the first goods name at
        // 2*mode-1. For example, mode 2 reads indexes 2 and 3.
        String[] zones = {"VIP专区", "VIP 记忆棉护颈枕", "金贝兑换专区", "金贝兑换 保温杯", "自营专区", "自营 纯棉四件套"};
        for (int mode = 1; mode <= 3; mode++) {
            VipGoodsActivity zone = zone(mode);
            RecyclerView grid = zone.findViewById(R.id.rvBaseRecycler);
            Wait.until(() -> grid.getChildCount() == 3);
            assertEquals(zones[2 * mode - 2], title(zone));
            assertEquals(zones[2 * mode - 1], name(grid, 0));
        }
    }

    @Test
    public void favouritesFollowTheDetailPage() {
        Shop.fresh();
        // Mode 4 is the favourites list. A fresh user has none, so the no-data view appears.
        VipGoodsActivity favourites = zone(4);
        assertEquals("我的收藏", title(favourites));
        Wait.until(() -> favourites.findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);

        GoodsDetailActivityTest.open(803, 120).findViewById(R.id.iv_store).performClick();
        // Lets 600 ms of the main looper pass after the star click, then waits for the favourites
        // screen opened earlier to show the goods.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        RecyclerView grid = favourites.findViewById(R.id.rvBaseRecycler);
        Wait.until(() -> grid.getChildCount() == 1);
        assertEquals("金贝兑换 午睡毯", name(grid, 0));
        opensDetail(favourites, 0, 803);
    }
}
