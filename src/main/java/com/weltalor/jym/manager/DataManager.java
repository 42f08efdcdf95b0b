package com.weltalor.jym.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.model.User;

/**
 * Stores the login data: the last phone and password (kept after logout so the login screen can
 * fill them in), the access token with its head, and the mall account (User) of the current user.
 */
public class DataManager {

    private static final String PREFERENCES_NAME = "jym_data";

    private static final String KEY_PHONE = "phone";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_HEAD = "tokenHead";
    private static final String KEY_CURRENT_USER = "currentUser";

    private static DataManager instance;

    private SharedPreferences preferences() {
        // Looked up on every call, so Application.onCreate must have run before this.
        return Application.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads never create two instances.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public String getPhone() {
        // Returns an empty string, not null, when nothing is saved, so the login screen can show
        // it as is.
        return preferences().getString(KEY_PHONE, "");
    }

    public void savePhone(String phone) {
        preferences().edit().putString(KEY_PHONE, phone).apply();
    }

    public String getPwd() {
        return preferences().getString(KEY_PWD, "");
    }

    public void savePwd(String pwd) {
        preferences().edit().putString(KEY_PWD, pwd).apply();
    }

    /**
     * @return the token, or null when none is saved (not logged in to the mall)
     */
    public String getToken() {
        // The default here is null, unlike the phone, password and head, whose default is an empty
        // string.
        return preferences().getString(KEY_TOKEN, null);
    }

    public void saveToken(String token) {
        preferences().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * @return the text put before the token in the Authorization header, e.g. "Bearer "
     */
    public String getTokenHead() {
        return preferences().getString(KEY_TOKEN_HEAD, "");
    }

    public void saveTokenHead(String tokenHead) {
        preferences().edit().putString(KEY_TOKEN_HEAD, tokenHead).apply();
    }

    /**
     * @return a new copy of the saved user, or null when none is saved
     */
    public User getCurrentUser() {
        String json = preferences().getString(KEY_CURRENT_USER, null);
        // Each call parses afresh, so changes made to the returned object are kept only after
        // saveCurrentUser.
        return json == null ? null : JSON.parseObject(json, User.class);
    }

    /**
     * Saves the user as the current one; null removes it.
     */
    public void saveCurrentUser(User user) {
        if (user == null) {
            preferences().edit().remove(KEY_CURRENT_USER).apply();
        } else {
            // apply writes to disk later, but getters in this process see the new value at once.
            preferences().edit().putString(KEY_CURRENT_USER, JSON.toJSONString(user)).apply();
        }
    }

    /**
     * Forgets the token and the current user; phone and password stay.
     */
    public void clearLogin() {
        // A single edit, so the three removals are applied together.
        preferences().edit().remove(KEY_TOKEN).remove(KEY_TOKEN_HEAD).remove(KEY_CURRENT_USER).apply();
    }
}
