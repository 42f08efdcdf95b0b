/*
 * Checks the about screen's fixed texts and the first two rows of the settings list: the cache
 * size with its clearing, and the version check. Each settings() call builds a new SetActivity, so
 * its rows show the state read at creation. The version test relies on this to see the stored
 * latest-version flag.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.row;
import static com.weltalor.jym.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.util.Constant;
import com.weltalor.jym.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 关于我们 and 设置. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Row 0 of the returned list is the cache size and row 1 is the version check.
     */
    private static RecyclerView settings() {
        return Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.rvBaseRecycler);
    }

    @Test
    public void aboutShowsVersionAndContacts() {
        Shop.login(Shop.SEED);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本：V1.0", text(about, R.id.tv_version));
        assertEquals("400-800-1062", text(about, R.id.tv_service_tel));
        assertEquals(Constant.APP_OFFICIAL_WEBSITE, text(about, R.id.tv_website));
        assertEquals(Constant.APP_OFFICIAL_EMAIL, text(about, R.id.tv_email));
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // A 3 KiB file (3072 bytes) under the cache dir; 3072 / 1024 is shown as "3.00K".
        File dir = new File(app.getCacheDir(), "pictures");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            out.write(new byte[3 * 1024]);
        }
        RecyclerView list = settings();
        assertEquals("3.00K", text(row(list, 0), R.id.tv_content));
        row(list, 0).performClick();
        Shop.clickInDialog("确定");
        // Clearing empties the whole cache dir, including the pictures folder itself, not just the
        // file.
        assertEquals("0K", text(row(list, 0), R.id.tv_content));
        assertEquals(0, app.getCacheDir().listFiles().length);
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyToAnOlderVersion() {
        RecyclerView list = settings();
        // Before any check has run, the row offers a new version.
        assertEquals("发现新版本", text(row(list, 1), R.id.tv_content));

        // A build older (0.9) than the server's latest (1.0) is offered the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        row(list, 1).performClick();
        // The check answers asynchronously, so the test waits for the dialog before pressing the
        // update button.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Shop.clickInDialog("立即更新");
        Intent market = shadowOf(app).getNextStartedActivity();
        // The update button starts an activity whose data carries this app's package name.
        assertTrue(market.getDataString().contains("pkgname=com.weltalor.jym"));

        // This build (1.0) is the latest: nothing is offered, and the row says so from then on.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        row(list, 1).performClick();
        // The flag is stored once a check finds no newer version, and the new settings screen
        // below reads it.
        Wait.until(() -> SharedPreferencesUtil.getInstance().getBoolean("isLatestVersion", false));
        assertEquals("已是最新版", text(row(settings(), 1), R.id.tv_content));
    }
}
