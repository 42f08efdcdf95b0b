package sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identifies the device to the ad service.
 */
public final class DeviceUtil {

    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceUtil() {
    }

    /**
     * The device's ANDROID_ID; where there is none, a random id made once and kept in Prefs.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the saved id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Prefs.getValue(context, KEY_DEVICE_ID, null);
        // Made only once. Later calls read the same id back from Prefs for as long as the app's
        // data is kept.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            Prefs.putValue(context, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
