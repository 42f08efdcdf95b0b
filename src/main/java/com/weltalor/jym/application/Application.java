package com.weltalor.jym.application;

import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.User;
import com.weltalor.jym.model.UserInfo;

import zuo.biao.library.base.BaseApplication;

/**
 * The app's Application. It holds the login state: the profile (UserInfo) kept by DataManagerTwo
 * and the mall account (User) kept by DataManager. A user counts as logged in while a profile is
 * saved.
 */
public class Application extends BaseApplication {

    private static Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so code run by the superclass can already use getInstance.
        instance = this;
        super.onCreate();
    }

    public boolean isLoggedIn() {
        // Only the profile decides. A saved mall account or token alone does not count.
        return getCurrentUserInfo() != null;
    }

    /**
     * @return the saved mall account, or null when none is saved
     */
    public User getCurrentUser() {
        return DataManager.getInstance().getCurrentUser();
    }

    public void saveCurrentUser(User user) {
        DataManager.getInstance().saveCurrentUser(user);
    }

    /**
     * @return the saved profile, or null when logged out
     */
    public UserInfo getCurrentUserInfo() {
        return DataManagerTwo.getInstance().getCurrentUser();
    }

    public void saveCurrentUserInfo(UserInfo userInfo) {
        DataManagerTwo.getInstance().saveCurrentUser(userInfo);
    }

    /**
     * Forgets the profile, the mall account and the token. The last phone and password stay, so
     * the login screen can fill them in again.
     */
    public void logout() {
        // Once the profile is removed, isLoggedIn is false, even before the token is cleared.
        DataManagerTwo.getInstance().saveCurrentUser(null);
        DataManager.getInstance().clearLogin();
    }
}
