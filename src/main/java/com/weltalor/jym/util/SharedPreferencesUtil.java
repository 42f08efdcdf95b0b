/*
 * Reads and writes typed settings in one private preferences file through a single shared
 * instance. Each getter and setter reopens the file by name from Application.getInstance(), so
 * that application object must exist before any call. Writes go through apply(), which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a put
 * already sees the new value.
 */
package com.weltalor.jym.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltalor.jym.application.Application;

/**
 * App-wide key-value settings (agreement accepted, latest version flag, cart count, clock config,
 * order address and so on), kept in one SharedPreferences file.
 */
public class SharedPreferencesUtil {

    private static final String PREFERENCES_NAME = "jym_config";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SharedPreferencesUtil instance;

    /**
     * Looked up on each call rather than held in a field, so the instance itself holds no state
     * beyond the file name.
     */
    private SharedPreferences preferences() {
        return Application.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call cannot each create their own
     * instance.
     */
    public static synchronized SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * A key that was never written gives back defValue, which may itself be null.
     */
    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
