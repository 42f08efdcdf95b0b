// Stand-in for the zuo.biao.library (ZBLibrary) time helper: date formats and local-clock time-window checks.
package zuo.biao.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public interface OnJudgeIsInTimeArrayListener {
        void isInTimeArray(boolean isInTime);
    }

    public interface OnJudgeIsToDayListener {
        void isToDay(boolean isToday);
    }

    public static String getTimeFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** @return e.g. 2021-09-02 */
    public static String getDay(Date date) {
        return getTimeFormat(date, "yyyy-MM-dd");
    }

    /** @return e.g. 2021-09-02 08:30 */
    public static String getDayAndTime(Date date) {
        return getTimeFormat(date, "yyyy-MM-dd HH:mm");
    }

    /** @return {year, month (1 to 12), day of month} */
    public static int[] getDateDetail(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** @param stamp milliseconds since the epoch, e.g. "1630540800000"; @return yyyy-MM-dd HH:mm:ss */
    public static String stampToDate(String stamp) {
        return getTimeFormat(new Date(Long.parseLong(stamp.trim())), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Compares {hour, minute, second} arrays part by part; missing parts count as 0.
     * @return whether start <= now <= end; false when now is unknown (null)
     */
    public static boolean isInTimeArea(int[] now, int[] start, int[] end) {
        if (now == null) {
            return false;
        }
        return compare(start, now) <= 0 && compare(now, end) <= 0;
    }

    /** Tells the listener whether the local clock is within [start, end], each {hour, minute[, second]}. */
    public static void judgeIsInTimeArray(int[] start, int[] end, OnJudgeIsInTimeArrayListener listener) {
        Calendar calendar = Calendar.getInstance();
        int[] now = {calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
        listener.isInTimeArray(isInTimeArea(now, start, end));
    }

    /**
     * Tells the listener whether the time is today.
     * @param time "yyyy-MM-dd..." text or a millisecond stamp
     */
    public static void judgeIsToDay(String time, OnJudgeIsToDayListener listener) {
        listener.isToDay(isToday(time));
    }

    private static boolean isToday(String time) {
        String s = StringUtil.getTrimedString(time);
        if (s.matches("\\d{11,}")) {
            s = stampToDate(s);
        }
        return s.length() >= 10 && s.substring(0, 10).equals(getDay(new Date()));
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
