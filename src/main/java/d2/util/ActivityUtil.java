package d2.util;

import android.app.Activity;

/**
 * Whether an ad may still act on an activity: it is there and neither finishing nor destroyed.
 * isActive and isAlive are the same check under the two names the adapters use.
 */
public class ActivityUtil {

    public static boolean isActive(Activity activity) {
        // Null counts as not active; isDestroyed needs API level 17 or later.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAlive(Activity activity) {
        return isActive(activity);
    }
}
