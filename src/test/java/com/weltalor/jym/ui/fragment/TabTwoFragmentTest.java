/*
 * Drives the task tab, the second bottom tab of MainTabActivity. openTab waits until three task
 * rows are both in the adapter and laid out, on a screen tall enough for them. The first test
 * exchanges the first task with a password through an input dialog and waits for the
 * userInfoChanged count. It then lists the task under my tasks, refreshes that list and checks the
 * empty expired list. The other tests check that a wrong custom password shows the server's
 * message and that an unverified user is sent to RealNameActivity with mode 1.
 */
package com.weltalor.jym.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.ui.main.MainTabActivity;
import com.weltalor.jym.ui.tabMine.RealNameActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for the three task rows
public class TabTwoFragmentTest {

    /**
     * Set by openTab; row lookups, text() and the clicks in each test rely on openTab having run.
     */
    private MainTabActivity main;
    private View tab;

    /** Opens the dream task tab and waits for the task center list. */
    private RecyclerView openTab() {
        main = Robolectric.buildActivity(MainTabActivity.class, MainTabActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        main.findViewById(R.id.llBottomTabTab1).performClick();
        // Idling commits the tab switch so the TabTwoFragment's view exists before it is read.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabTwoFragment) {
                tab = f.getView();
            }
        }
        RecyclerView list = tab.findViewById(R.id.rvBaseRecycler);
        // Both counts are needed. row() goes through findViewHolderForAdapterPosition, which
        // returns null for rows in the adapter that are not laid out yet.
        Wait.until(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        return list;
    }

    /**
     * Throws NullPointerException if the position has no laid-out holder.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps exchange on the first (见习梦想家) task and enters the password in the input dialog. */
    private void exchangeFirstTask(RecyclerView list, String password) {
        row(list, 0).findViewById(R.id.btn_exchange).performClick();
        // Waits for the platform AlertDialog, not the library one that unverified users get. The
        // password field is the first child of its custom view.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog input = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) input.findViewById(android.R.id.custom)).getChildAt(0)).setText(password);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangesATaskWithThePasswordAndListsItUnderMyTasks() {
        Shop.verified(Shop.SEED);
        RecyclerView list = openTab();
        assertEquals("见习梦想家", ((TextView) row(list, 0).findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("任务周期：4周", ((TextView) row(list, 1).findViewById(R.id.tv_task_cycle)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.btn_exchange).getVisibility());

        exchangeFirstTask(list, "666666");
        Wait.until(() -> "兑换成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The userInfoChanged broadcast makes the tab count the running task.
        Wait.until(() -> text(R.id.btn_my_task).trim().equals("我的任务(1)"));

        tab.findViewById(R.id.btn_my_task).performClick();
        Wait.until(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("进行中", ((TextView) row(list, 0).findViewById(R.id.tv_task_state)).getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_exchange).getVisibility());

        // Pulling down reloads the selected list, behind the wait dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        SmartRefreshLayout refresh = tab.findViewById(R.id.srlBaseHttpRecycler);
        refresh.autoRefresh();
        // A second of looper time lets autoRefresh run through to asking for the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()
                && refresh.getState() == RefreshState.None);
        assertEquals(1, list.getAdapter().getItemCount());

        tab.findViewById(R.id.btn_out_time_task).performClick();
        Wait.until(() -> tab.findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);
        // An empty expired list shows ly_nodata and the count 0.
        assertEquals("过期任务(0)", text(R.id.btn_out_time_task).trim());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // Gives the verified user the custom password 246810, so 123123 is refused with the
        // server's message.
        Shop.post(Shop.HOME + "Jinyoumian/custom_pwds", "user_id", Shop.verified().getUser_id(), "custom_pwd", "246810");
        RecyclerView list = openTab();
        exchangeFirstTask(list, "123123");
        Wait.until(() -> "兑换密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withoutRealNameTheExchangeOffersVerification() {
        Shop.fresh();
        RecyclerView list = openTab();
        row(list, 0).findViewById(R.id.btn_exchange).performClick();
        // The unverified case uses the library's AlertDialog, not the platform one that
        // exchangeFirstTask waits for.
        assertTrue(ShadowDialog.getLatestDialog() instanceof zuo.biao.library.ui.AlertDialog);
        Shop.clickInDialog("去认证");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        // RealNameActivity is started with mode 1.
        assertEquals(1, next.getIntExtra("mode", 0));
    }
}
