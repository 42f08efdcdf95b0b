package sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * The kind of network the device is on.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * "wifi", "mobile", another connected type's name in lower case, or "none" when not connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Locale.US keeps the lower-casing the same under every device locale; the Turkish
                // dotted i is the usual case that differs.
                return info.getTypeName().toLowerCase(Locale.US);
        }
    }
}
