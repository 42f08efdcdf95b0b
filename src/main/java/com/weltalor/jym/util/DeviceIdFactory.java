package com.weltalor.jym.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable id of this install, sent as device_id on login and register. It is made once, from
 * ANDROID_ID when the device has one, else at random, and then kept in SharedPreferences.
 */
public class DeviceIdFactory {

    private static final String PREFERENCES_NAME = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private static DeviceIdFactory instance;

    private final UUID uuid;

    private DeviceIdFactory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_DEVICE_ID, null);
        // A stored id always wins, so the id stays the same even if ANDROID_ID changes later.
        if (id != null) {
            uuid = UUID.fromString(id);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.isEmpty()) {
                // A name-based UUID, so the same ANDROID_ID always yields the same id.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            } else {
                uuid = UUID.randomUUID();
            }
            // apply writes asynchronously, but this instance already holds the uuid.
            preferences.edit().putString(KEY_DEVICE_ID, uuid.toString()).apply();
        }
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DeviceIdFactory getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton never holds on to an Activity.
            instance = new DeviceIdFactory(context.getApplicationContext());
        }
        return instance;
    }

    public String getDeviceUuid() {
        return uuid.toString();
    }
}
