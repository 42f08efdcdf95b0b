/*
 * Logs in through the login screen, opens the main tabs and the settings list, and confirms logout
 * from the third row. It then checks that both settings and the main screen started the login
 * screen. It also checks that the session and current user are gone while the phone number stays
 * saved.
 */
package com.weltalor.jym.ui.tabMine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.manager.DataManager;
import com.weltalor.jym.ui.login.LoginActivity;
import com.weltalor.jym.ui.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        Intent toMain = Shop.loginScreen(Shop.SEED, Shop.PWD);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, toMain).setup().get();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        RecyclerView rows = set.findViewById(R.id.rvBaseRecycler);
        // Rows are filled in after setup, so the test waits for all three before clicking the
        // last.
        Wait.until(() -> rows.getChildCount() == 3);

        rows.getChildAt(2).performClick();
        Shop.clickInDialog("确定");

        assertEquals(LoginActivity.class.getName(), Shop.next(set).getComponent().getClassName());
        // The main screen finishes after settings does, hence the wait before checking what it
        // started.
        Wait.until(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), Shop.next(main).getComponent().getClassName());
        assertFalse(Application.getInstance().isLoggedIn());
        assertNull(DataManager.getInstance().getCurrentUser());
        assertEquals(Shop.SEED, DataManager.getInstance().getPhone());
    }
}
