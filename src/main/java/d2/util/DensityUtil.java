package d2.util;

import android.content.Context;

/**
 * dp to pixels for the ad views; dpToPx and dipToPx are the same conversion under the two names the
 * views use.
 */
public class DensityUtil {

    /** Rounded to the nearest pixel, e.g. 15dp at density 2 gives 30. */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates, so adding 0.5 first rounds to the nearest pixel: 10dp at density
        // 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }
}
