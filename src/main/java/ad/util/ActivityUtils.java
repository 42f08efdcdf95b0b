/*
 * Delegates the activity liveness check to ActivityUtil.isActive without changing its result.
 */
package ad.util;

import android.app.Activity;

import d2.util.ActivityUtil;

public class ActivityUtils {

    /** The same check as ActivityUtil.isActive. */
    public static boolean isActivityAlive(Activity activity) {
        return ActivityUtil.isActive(activity);
    }
}
