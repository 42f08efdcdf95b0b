package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values, in its own SharedPreferences file. A number reads back at the width
 * asked for, whichever width it was saved at; a value of another kind reads as the default.
 */
public final class Prefs {

    private static final String NAME = "ad_sdk";

    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        // Read through getAll rather than getString, so a value stored as another kind gives the
        // default instead of a ClassCastException.
        Object value = prefs(context).getAll().get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public static long getValue(Context context, String key, long defValue) {
        Object value = prefs(context).getAll().get(key);
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public static int getValue(Context context, String key, int defValue) {
        Object value = prefs(context).getAll().get(key);
        // A long saved beyond int range keeps only its low 32 bits, so 4294967297 reads back as 1.
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk in the background; a read made right after still sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
