package com.weltalor.jym.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.model.UserInfo;

/**
 * Stores the profile (UserInfo) of the current user, as the app's own server returns it on login
 * and on every user info request.
 */
public class DataManagerTwo {

    /**
     * A separate file from DataManager's, so clearLogin leaves the profile alone and logout clears
     * both.
     */
    private static final String PREFERENCES_NAME = "jym_data_two";

    private static final String KEY_CURRENT_USER = "currentUserInfo";

    private static DataManagerTwo instance;

    private SharedPreferences preferences() {
        return Application.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DataManagerTwo getInstance() {
        if (instance == null) {
            instance = new DataManagerTwo();
        }
        return instance;
    }

    /**
     * @return a new copy of the saved profile, or null when none is saved (logged out)
     */
    public UserInfo getCurrentUser() {
        String json = preferences().getString(KEY_CURRENT_USER, null);
        // Each call parses afresh, so changes made to the result are kept only after
        // saveCurrentUser.
        return json == null ? null : JSON.parseObject(json, UserInfo.class);
    }

    /**
     * Saves the profile as the current one; null removes it.
     */
    public void saveCurrentUser(UserInfo userInfo) {
        if (userInfo == null) {
            // Removing the profile is what logs the user out, since isLoggedIn checks this value
            // only.
            preferences().edit().remove(KEY_CURRENT_USER).apply();
        } else {
            preferences().edit().putString(KEY_CURRENT_USER, JSON.toJSONString(userInfo)).apply();
        }
    }
}
