/*
 * Tests the mine tab inside the main tabs under Robolectric. open builds MainTabActivity, clicks
 * the bottom tab 3 button and keeps the visible TabFourFragment's view in tab, which the tests and
 * margin read. next idles the main looper and takes the next started screen's class name, so
 * clicks can be checked one by one. The tests cover the header values from the server, where each
 * counter, the header image and every grid cell lead, and how the banner ad and scrolling change
 * margins.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.fragment.TabFourFragment;
import com.weltalor.jym.ui.fragment.TabThreeFragment;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabHome.GuideActivity;
import com.weltalor.jym.ui.tabHome.MsgTypeAvtivity;
import com.weltalor.jym.ui.tabHome.ShoppingCartActivity;
import com.weltalor.jym.ui.tabHome.VipGoodsActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabFourFragmentTest {

    private MainTabActivity main;
    private View tab;

    /**
     * Bottom tab 3 shows TabFourFragment; idling lets the fragment transaction commit before
     * visible looks for it.
     */
    private void open() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.llBottomTabTab3).performClick();
        ShadowLooper.idleMainLooper();
        tab = visible(TabFourFragment.class).getView();
    }

    /**
     * Skips fragments that are added but hidden, returning the first visible one of the type, or
     * null.
     */
    private Fragment visible(Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Idles first so a start posted by the click is recorded; null means nothing started, which
     * the grid test expects for cells that open nothing.
     */
    private Object next() {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * bg_image moves by its top margin and every other view is measured by its bottom margin, as
     * the tests use them.
     */
    private int margin(int id) {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) tab.findViewById(id).getLayoutParams();
        return id == R.id.bg_image ? p.topMargin : p.bottomMargin;
    }

    @Test
    public void headerShowsTheServersUserInfo() {
        UserInfo me = Shop.fresh();
        Shop.clockIn(me.getUser_id()); // after the login was cached
        open();
        // The wait ends when tv_jinbei shows 0.50, the value expected after the one clock-in; the
        // other fields are read only after that.
        Wait.until(() -> text(tab, R.id.tv_jinbei).equals("0.50"));
        assertEquals(me.getTelephone(), text(tab, R.id.tv_user_name));
        assertEquals("1", text(tab, R.id.tv_huoyuedu));
        assertEquals("0.00", text(tab, R.id.tv_youmian));
        assertEquals("0", text(tab, R.id.tv_gongxian));
        assertEquals("  普通会员|游客  ", text(tab, R.id.tv_youke));
    }

    @Test
    public void gridsAndCountersOpenTheirScreens() {
        Shop.fresh();
        open();
        int[] counters = {R.id.btn_jinbei, R.id.btn_huoyuedu, R.id.btn_gongxian, R.id.btn_youmian};
        for (int i = 0; i < counters.length; i++) {
            tab.findViewById(counters[i]).performClick();
            // Counter i passes MODE i + 1; for example btn_gongxian, the third, passes 3.
            assertEquals(i + 1, shadowOf(main).getNextStartedActivity().getIntExtra(EarningsActivity.MODE, 0));
        }
        tab.findViewById(R.id.iv_header).performClick();
        assertEquals(UserInfoActivity.class.getName(), next());

        // Each row holds a grid id followed by the screen expected for each cell in order; null
        // marks a cell that opens nothing, and grid_two has two of these.
        Object[][] grids = {
                {R.id.grid_one, RealNameActivity.class, MyFansActivity.class, InvitationActivity.class},
                {R.id.grid_two, SecuritySetActivity.class, null, null, MsgTypeAvtivity.class},
                {R.id.grid_three, MyOrderActivity.class, ShoppingCartActivity.class, VipGoodsActivity.class, AddressActivity.class},
                {R.id.grid_four, GuideActivity.class, AboutActivity.class, SetActivity.class}};
        for (Object[] grid : grids) {
            for (int i = 1; i < grid.length; i++) {
                ((GridView) tab.findViewById((Integer) grid[0])).performItemClick(null, i - 1, i - 1);
                assertEquals(grid[i] == null ? null : ((Class<?>) grid[i]).getName(), next());
            }
        }
        // The latest toast can only come from an empty cell, since every cell of grid_three and
        // grid_four opens a screen.
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());

        // 每日打卡 switches to the check-in tab.
        ((GridView) tab.findViewById(R.id.grid_one)).performItemClick(null, 3, 3);
        // Position 3 of grid_one, after its three listed screens, switches tabs instead of
        // starting one; idling lets that switch finish.
        ShadowLooper.idleMainLooper();
        assertTrue(visible(TabThreeFragment.class) != null);
    }

    @Test
    public void bannerAdAndScrollMoveTheLayout() {
        Shop.fresh();
        open();
        ViewGroup ad = tab.findViewById(R.id.rl_ad_container);
        assertEquals(1, ad.getChildCount());
        // 60dp rounded to pixels; for example, at density 1.0 this is (int) (60 + 0.5) = 60. This
        // is the bottom margin the refresh layout keeps while a banner is shown.
        assertEquals((int) (60 * main.getResources().getDisplayMetrics().density + 0.5f), margin(R.id.layout_refresh));

        // Closing the banner gives its room back; a new one comes after 30 seconds.
        ((ViewGroup) ad.getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the banner is its close view; idling runs the removal the click posts.
        ShadowLooper.idleMainLooper();
        // A sum of 0 shows at once that the banner is gone and the margin is back to 0.
        assertEquals(0, ad.getChildCount() + margin(R.id.layout_refresh));
        // Idling 31 seconds passes the 30-second delay before the next banner.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(1, ad.getChildCount());

        // The background follows the content up, and rests at the top.
        tab.findViewById(R.id.scroll_view).scrollTo(0, 40);
        // Scrolling by 40 px sets the background's top margin to -40, one for one.
        assertEquals(-40, margin(R.id.bg_image));
        tab.findViewById(R.id.scroll_view).scrollTo(0, 0);
        assertEquals(0, margin(R.id.bg_image));
    }
}
