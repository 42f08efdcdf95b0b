/*
 * Routes the app's first screen, choosing the main tabs or the login page by the stored login
 * state, then closes itself.
 */
package com.weltalor.jym.ui;

import android.app.Activity;
import android.os.Bundle;

import com.weltalor.jym.application.Application;
import com.weltalor.jym.ui.login.LoginActivity;
import com.weltalor.jym.ui.main.MainTabActivity;

/**启动页，已登录进入主页并刷新用户信息，否则进入登录页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Application.getInstance().isLoggedIn()) {
            startActivity(MainTabActivity.createIntent(this).putExtra("isNeedGetUser", true));
        } else {
            startActivity(LoginActivity.createIntent(this, false));
        }
        // Finishing removes this screen from the back stack, so Back never returns to it.
        finish();
    }
}
