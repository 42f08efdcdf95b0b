package com.weltalor.jym.ui.tabPunchClock;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.PunchModel;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PunchDetailActivityTest {

    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    private PunchDetailActivity activity;

    /** The exercise kind (type 4) with the given window, as the check-in tab hands it over. */
    private static PunchModel exercise(String start, String end) {
        PunchModel model = new PunchModel();
        model.setName("每日锻炼");
        model.setType(4);
        // The time text is both ends joined by a dash, for example "13:00-14:00".
        model.setTime(start + "-" + end);
        model.setStartTime(start);
        model.setEndTime(end);
        return model;
    }

    /** A window around the local clock, the time the screen checks the window against. */
    private static PunchModel exerciseNow() throws InterruptedException {
        while (LocalTime.now().isAfter(LocalTime.of(23, 59, 50))) {
            Thread.sleep(500); // the window would end before the check
        }
        LocalTime now = LocalTime.now();
        // Hours are clamped so the window never wraps past midnight. At 00:20 it starts at 00:00,
        // and at 23:40 it ends at 23:59:59, where an hour either way would wrap.
        LocalTime start = now.getHour() == 0 ? LocalTime.MIDNIGHT : now.minusHours(1);
        LocalTime end = now.getHour() == 23 ? LocalTime.of(23, 59, 59) : now.plusHours(1);
        return exercise(start.format(HMS), end.format(HMS));
    }

    private void open(PunchModel model) {
        activity = Robolectric.buildActivity(PunchDetailActivity.class,
                PunchDetailActivity.createIntent(RuntimeEnvironment.getApplication(), model)).setup().get();
        // The layout's "0.0" gives way to the server's total (e.g. "0.00") once the history is in.
        Wait.until(() -> !text(R.id.tv_jinbei).equals("0.0"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps check-in a while after the last tap (quicker taps are dropped) and waits for the toast. */
    private void punch(String toast) {
        // Cleared so that the same toast left from an earlier tap cannot end the wait.
        ShadowToast.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.btn_punch).performClick();
        Wait.until(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void checksInAfterTheRewardedAdOnceADay() throws InterruptedException {
        Shop.verified();
        open(exerciseNow());
        assertEquals("0", text(R.id.tv_count));

        punch("打卡成功");
        assertEquals("已打卡", text(R.id.tv_punch));
        Wait.until(() -> text(R.id.tv_count).equals("1"));
        assertEquals("1", text(R.id.tv_day));
        // One check-in earns 0.50 and adds one history row.
        assertEquals("0.50", text(R.id.tv_jinbei));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvBaseRecycler)).getAdapter().getItemCount());

        // A second tap on the same day is refused.
        punch("今天已经打过卡，明天再来吧。");
        // A new screen knows from today's record in the history.
        open(exerciseNow());
        Wait.until(() -> text(R.id.tv_punch).equals("已打卡"));
        punch("今天已经打过卡，明天再来吧。");
    }

    @Test
    public void outsideTheWindowItRefuses() {
        Shop.verified();
        // An hour-long window in the other half of the day, so the clock is never inside it:
        // 13:00-14:00 before noon, otherwise 01:00-02:00.
        open(LocalTime.now().getHour() < 12 ? exercise("13:00", "14:00") : exercise("01:00", "02:00"));
        punch("当前时间不可以打卡");
        // A refused tap leaves the count at 0.
        assertEquals("0", text(R.id.tv_count));
    }
}
