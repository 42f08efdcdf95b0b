/*
 * Opens the check-in tab, the third bottom tab of MainTabActivity, and collects the items placed
 * inside rl_punch, keyed by title in child order. With a verified user, one test checks which
 * three items appear and that a refresh rebuilds them without keeping old ones. It also checks
 * that tapping an item or btn_zaoshui starts PunchDetailActivity with the right PunchModel. The
 * other test checks that, without a real name, an item leads through a dialog to RealNameActivity.
 */
package com.weltalor.jym.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.PunchModel;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabMine.RealNameActivity;
import com.weltalor.jym.ui.tabPunchClock.PunchDetailActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabThreeFragmentTest {

    /**
     * Set by openTab and read by opened, so openTab must run first in each test.
     */
    private MainTabActivity main;

    /** Opens the check-in tab; returns its floating items by title. */
    private Map<String, View> openTab() {
        main = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        main.findViewById(R.id.llBottomTabTab2).performClick();
        Map<String, View> items = new LinkedHashMap<>();
        // The map is cleared on every poll so entries from an earlier partial pass do not linger.
        // Only children with id punch_item are kept. LinkedHashMap keeps child order, which makes
        // the keySet string comparable.
        Wait.until(() -> {
            ViewGroup punch = main.findViewById(R.id.rl_punch);
            items.clear();
            for (int i = 0; punch != null && i < punch.getChildCount(); i++) {
                View item = punch.getChildAt(i);
                if (item.getId() == R.id.punch_item) {
                    items.put(((TextView) item.findViewById(R.id.tv_title)).getText().toString(), item);
                }
            }
            return !items.isEmpty();
        });
        return items;
    }

    private PunchModel opened() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PunchDetailActivity.class.getName(), next.getComponent().getClassName());
        return (PunchModel) next.getSerializableExtra(PunchDetailActivity.MODEL);
    }

    @Test
    public void showsTheSavedClockItemsAndOpensTheirDetail() {
        Shop.verified();
        Map<String, View> items = openTab();
        // The early-sleep kind has the round button in the middle; the others float around it.
        assertEquals("[爱心早餐, 每日晨读, 每日锻炼]", items.keySet().toString());
        // A pull rebuilds the items in place of the last ones, keeping no old ones.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabThreeFragment) {
                ((TabThreeFragment) f).onRefresh(main.findViewById(R.id.srlBaseHttpRecycler));
                // A global layout pass and an idle let layout-driven placement finish; the private
                // items list must then hold exactly 3, not 3 plus the earlier ones.
                main.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                assertEquals(3, ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(f, "items")).size());
            }
        }

        items.get("每日锻炼").performClick();
        PunchModel model = opened();
        // The exercise item carries type 4 and the 17:00 to 20:00 window.
        assertEquals(4, model.getType());
        assertEquals("17:00", model.getStartTime());
        assertEquals("20:00", model.getEndTime());

        main.findViewById(R.id.btn_zaoshui).performClick();
        model = opened();
        assertEquals("每日早睡", model.getName());
        // btn_zaoshui opens a model of type 3, apart from the three floating items.
        assertEquals(3, model.getType());
    }

    @Test
    public void withoutRealNameAnItemOffersVerification() {
        Shop.fresh();
        openTab().get("爱心早餐").performClick();
        Shop.clickInDialog("去认证");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
    }
}
