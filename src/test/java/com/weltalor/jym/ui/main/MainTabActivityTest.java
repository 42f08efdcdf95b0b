/*
 * Checks two things the main tab screen does when it is built: it refreshes the current user, and
 * it records whether the installed version is the latest. The user test raises the fans count by
 * registering accounts that name the logged-in phone as inviter. It then waits for the current
 * user in DataManagerTwo to show each new count. The version tests read the isLatestVersion flag
 * in SharedPreferencesUtil after setup.
 */
package com.weltalor.jym.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zuo.biao.library.ui.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /**
     * Reads the fans count from the current user kept by DataManagerTwo. The value changes only
     * when the screen reloads that user.
     */
    private static String fans() {
        return DataManagerTwo.getInstance().getCurrentUser().getFans_peoplenum();
    }

    @Test
    public void userIsRefreshedOnStartAndOnUserInfoChanged() {
        String phone = Shop.phone();
        Shop.register(phone, "abc12345", Shop.SEED);
        Shop.loginScreen(phone, "abc12345");
        assertEquals("0", fans());

        // Each account registered with phone as its inviter adds one fan to that user on the
        // server, so the count goes 0, then 1, then 2.
        Shop.register(Shop.phone(), Shop.PWD, phone);
        Robolectric.buildActivity(MainTabActivity.class, MainTabActivity.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("isNeedGetUser", true)).setup();
        Wait.until(() -> "1".equals(fans()));

        Shop.register(Shop.phone(), Shop.PWD, phone);
        // Only the broadcast action triggers this second reload; no activity is rebuilt.
        Application.getInstance().sendBroadcast(new Intent("com.jinyoumian.jym.userInfoChanged"));
        Wait.until(() -> "2".equals(fans()));
    }

    @Test
    public void currentVersionIsRecordedAsLatest() {
        Intent main = Shop.loginScreen(Shop.SEED, Shop.PWD);
        Robolectric.buildActivity(MainTabActivity.class, main).setup();
        Wait.until(() -> SharedPreferencesUtil.getInstance().getBoolean("isLatestVersion", false));
    }

    @Test
    public void olderVersionIsOfferedTheUpdate() {
        Intent main = Shop.loginScreen(Shop.SEED, Shop.PWD);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Lowers the installed versionName to 0.9 and sets the flag to true first, so the
        // assertion below proves the screen rewrote it to false when it found an update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "0.9";
        SharedPreferencesUtil.getInstance().putBoolean("isLatestVersion", true);
        Robolectric.buildActivity(MainTabActivity.class, main).setup();

        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("isLatestVersion", true));
    }
}
