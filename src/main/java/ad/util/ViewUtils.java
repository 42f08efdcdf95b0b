package ad.util;

import android.view.View;

public class ViewUtils {

    /** Whether view is on screen: attached to a window, with it and all its parents visible. */
    public static boolean isVisible(View view) {
        // A null view counts as not visible instead of throwing.
        return view != null && view.isShown();
    }
}
