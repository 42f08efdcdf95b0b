package sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the app itself.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The app's own package info, or null when the package manager does not know it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0: no extra sections such as activities or signatures are filled in.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isDebuggable(Context context) {
        // True only when the manifest marks the app debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
