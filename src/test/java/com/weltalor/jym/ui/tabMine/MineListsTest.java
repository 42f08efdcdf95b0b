/*
 * Checks three lists of the mine tab. The message categories each lead to a message list with its
 * mode, and each list is empty. The fans list shows the users invited by the logged-in user. The
 * four earnings ledgers each list only their own entries after one clock-in.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.row;
import static com.weltalor.jym.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.tabHome.MsgAvtivity;
import com.weltalor.jym.ui.tabHome.MsgTypeAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab's lists: messages, fans and earnings. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    @Test
    public void messagesHaveThreeCategoriesEachWithItsEmptyList() {
        MsgTypeAvtivity screen = Robolectric.buildActivity(MsgTypeAvtivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvBaseRecycler);
        String[] titles = {"订单通知", "账户通知", "系统消息"};
        assertEquals(3, list.getAdapter().getItemCount());
        // Category i starts the message list with mode i + 1: 1, 2 and 3 for the three titles.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(list, i), R.id.tv_title));
            row(list, i).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(i + 1, next.getIntExtra("mode", 0));

            // Nothing fills the lists yet: each shows its no-data view.
            MsgAvtivity msgs = Robolectric.buildActivity(MsgAvtivity.class, next).setup().get();
            assertEquals(View.VISIBLE, msgs.findViewById(R.id.ly_nodata).getVisibility());
            assertEquals(View.INVISIBLE, msgs.findViewById(R.id.srlBaseHttpRecycler).getVisibility());
        }
    }

    @Test
    public void fansAreTheInvitedUsersElseTheNoDataView() {
        // Builds a chain of three users: fan is made with me's phone and fansFan with fan's phone.
        // me then sees exactly one fan, while fansFan sees none.
        UserInfo me = Shop.fresh();
        UserInfo fan = Shop.fresh(me.getTelephone());
        UserInfo fansFan = Shop.fresh(fan.getTelephone());

        Shop.login(me.getTelephone());
        RecyclerView list = Robolectric.buildActivity(MyFansActivity.class).setup().get().findViewById(R.id.rvBaseRecycler);
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals(fan.getTelephone(), text(row, R.id.tv_name));
        assertEquals("未实名", text(row, R.id.tv_sign));
        assertEquals("粉丝优眠度：0.00", text(row, R.id.tv_youmian));
        // The fan's own fan count is 1, which is fansFan.
        assertEquals("1", text(row, R.id.tv_fans_count));

        Shop.login(fansFan.getTelephone());
        MyFansActivity none = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        Wait.until(() -> none.findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, none.findViewById(R.id.srlBaseHttpRecycler).getVisibility());
    }

    @Test
    public void earningsOfEachCounterListItsOwnLedger() {
        // One clock-in by a fresh user is the only source of ledger entries here.
        Shop.clockIn(Shop.fresh().getUser_id());
        String[] titles = {"金贝明细", "活跃度明细", "贡献值明细", "优眠度明细"};
        // The expected amount per mode, where null marks a ledger that gets no entry. Mode 1
        // expects "+0.50", mode 2 expects "+1", and modes 3 and 4 show the no-data view.
        String[] earned = {"+0.50", "+1", null, null};
        for (int mode = 1; mode <= 4; mode++) {
            // The mode passed through EarningsActivity.MODE runs from 1 to 4, and it indexes
            // titles and earned at mode - 1.
            EarningsActivity screen = Robolectric.buildActivity(EarningsActivity.class,
                    new Intent().putExtra(EarningsActivity.MODE, mode)).setup().get();
            assertEquals(titles[mode - 1], text(screen, R.id.tv_topbar_title));
            if (earned[mode - 1] == null) {
                Wait.until(() -> screen.findViewById(R.id.ly_nodata).getVisibility() == View.VISIBLE);
                continue;
            }
            RecyclerView list = screen.findViewById(R.id.rvBaseRecycler);
            Wait.until(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("爱心早餐打卡", text(row(list, 0), R.id.tv_title));
            assertEquals(earned[mode - 1], text(row(list, 0), R.id.tv_earning));
        }
    }
}
