/*
 * Checks where the splash screen leads. With no saved user it starts the login screen and
 * finishes. Once a user is saved through Application, it starts the main tab screen with
 * isNeedGetUser set. The second test then builds MainTabActivity from that very intent, clicks
 * each bottom tab in turn and checks that the matching fragment becomes the visible one.
 */
package com.weltalor.jym.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.weltalor.jym.R;
import com.weltalor.jym.application.Application;
import com.weltalor.jym.model.UserInfo;
import com.weltalor.jym.ui.fragment.TabFourFragment;
import com.weltalor.jym.ui.fragment.TabOneFragment;
import com.weltalor.jym.ui.fragment.TabThreeFragment;
import com.weltalor.jym.ui.fragment.TabTwoFragment;
import com.weltalor.jym.ui.login.LoginActivity;
import com.weltalor.jym.ui.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensLoginWhenNobodyIsLoggedIn() {
        // setup() runs create, start and resume, so any start the splash makes during those steps
        // is already recorded on its shadow.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensMainTabsWithFourTabsWhenUserIsSaved() {
        UserInfo user = new UserInfo();
        user.setUserId(10001);
        user.setTelephone("13800000000");
        // Saving the user before the splash is built is what selects the main-tab branch instead
        // of login.
        Application.getInstance().saveCurrentUserInfo(user);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNeedGetUser", false));

        // Building from next gives the main screen the same extras the splash sent.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        int[] tabs = {R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab3};
        Class<?>[] fragments = {TabOneFragment.class, TabTwoFragment.class, TabThreeFragment.class, TabFourFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling runs the fragment transaction queued by the click before visibility is read.
            ShadowLooper.idleMainLooper();
            assertEquals(fragments[i], visible(main).getClass());
        }
    }

    /**
     * Returns the first fragment whose isVisible() is true, or null when none is; a null makes the
     * caller's getClass() throw instead of failing the assert.
     */
    private static Fragment visible(MainTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
