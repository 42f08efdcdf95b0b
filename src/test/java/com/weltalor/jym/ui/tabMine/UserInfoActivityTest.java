/*
 * Tests the profile screen under Robolectric. open builds UserInfoActivity and keeps its list,
 * shown reads a row's value, and saved reads the user DataManagerTwo holds. One test edits
 * nickname, sex and birthday through the window each row opens, then checks them in the list,
 * locally and after a new login. The other two pick an avatar from the gallery or camera.
 * PathlessGallery serves a picture row with only an _id column, so no file can be found for it.
 */
package com.weltalor.jym.ui.tabMine;

import static com.weltalor.jym.Shop.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.manager.DataManagerTwo;
import com.weltalor.jym.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import zuo.biao.library.ui.BottomMenuWindow;
import zuo.biao.library.ui.CutPictureActivity;
import zuo.biao.library.ui.EditTextInfoWindow;
import zuo.biao.library.util.DataKeeper;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private UserInfoActivity screen;
    private RecyclerView list;

    private void open() {
        screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        list = screen.findViewById(R.id.rvBaseRecycler);
    }

    /**
     * Reads the tv_content text of the given row, the value shown beside each field.
     */
    private String shown(int row) {
        return Shop.text(row(list, row), R.id.tv_content);
    }

    /**
     * Tests poll this locally held user until each edit has been saved.
     */
    private static UserInfo saved() {
        return DataManagerTwo.getInstance().getCurrentUser();
    }

    @Test
    public void nicknameSexAndBirthdayAreSavedAndShownAgain() {
        UserInfo me = Shop.fresh();
        open();
        // Row 1 opens the nickname window, whose EditText is the second child of the parent of the
        // 编辑昵称 label.
        row(list, 1).performClick();
        Shop.answer(screen, EditTextInfoWindow.class, w -> {
            ((EditText) ((ViewGroup) Shop.shown(w, "编辑昵称").getParent()).getChildAt(1)).setText("睡神");
            Shop.click(w, "保存");
        });
        Wait.until(() -> "睡神".equals(saved().getNickname()));
        assertEquals("睡神", shown(1));

        row(list, 2).performClick();
        // Choosing 女 must save sex code 2, which the wait below looks for.
        Shop.answer(screen, BottomMenuWindow.class, w -> Shop.click(w, "女"));
        Wait.until(() -> saved().getSex() == 2);
        assertEquals("女", shown(2));

        // The birthday picker opens on today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Confirming the picker without changes saves today's date in yyyy-MM-dd form.
        row(list, 3).performClick();
        Shop.clickInDialog("确定");
        Wait.until(() -> today.equals(saved().getBirthday()));
        assertEquals(today, shown(3));

        // Logging in again reads the user back from the server, so all three edits are checked as
        // stored there.
        UserInfo server = Shop.login(me.getTelephone());
        assertEquals("睡神 2 " + today, server.getNickname() + " " + server.getSex() + " " + server.getBirthday());
    }

    /** A gallery whose pictures have no file path column. */
    public static class PathlessGallery extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its projection, gets one row holding only _id, so any file
            // path column the screen asks for is absent.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGalleryPictureWithoutAFilePathIsRefused() {
        Shop.fresh();
        // Registers the provider under gallery.test, the authority of the uri the pick is answered
        // with below.
        Robolectric.setupContentProvider(PathlessGallery.class, "gallery.test");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        row(list, 0).performClick();
        Shop.answer(screen, BottomMenuWindow.class, w -> Shop.click(w, "图库"));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Answers the pick with a uri from the pathless gallery; the screen cannot resolve it to a
        // file and shows 找不到图片.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        assertEquals("找不到图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarIsCutUploadedAndSaved() throws Exception {
        UserInfo me = Shop.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();

        // From the gallery: the picked picture is cut, and the cut one uploaded.
        row(list, 0).performClick();
        Shop.answer(screen, BottomMenuWindow.class, w -> Shop.click(w, "图库"));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 300x200 PNG written to the cache dir is returned as the picked picture's file uri.
        File photo = new File(screen.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The cut screen runs with no extra action, and its result intent names the file the cut
        // wrote.
        CutPictureActivity cut = Shop.answer(screen, CutPictureActivity.class, c -> { });
        File cutFile = new File(shadowOf(cut).getResultIntent().getStringExtra(CutPictureActivity.RESULT_PICTURE_PATH));

        // The upload is done when the saved head image becomes an https URL.
        Wait.until(() -> saved().getHeadImg().startsWith("https:"));
        String head = saved().getHeadImg();
        assertTrue(head, head.startsWith("https://api.shop-server.example/Uploads/"));
        // Downloads the uploaded image and compares it byte for byte with the cut file, showing
        // the cut picture was uploaded rather than the original.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(head).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(cutFile.toPath()), served.body().bytes());
        }
        // A new login returns the same URL, so the server stored it for this user.
        assertEquals(head, Shop.login(me.getTelephone()).getHeadImg());

        // From the camera: the photo written to the given file is cut.
        row(list, 0).performClick();
        Shop.answer(screen, BottomMenuWindow.class, w -> Shop.click(w, "拍照"));
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // EXTRA_OUTPUT names the file the photo should go to; the test copies the photo to that
        // name under DataKeeper.imagePath itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(DataKeeper.imagePath, output.getLastPathSegment());
        Files.copy(photo.toPath(), taken.toPath());
        // The camera answers with no data intent, so the screen has to use the file it named.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The cut screen must then start with that file's absolute path as its original picture.
        assertEquals(taken.getAbsolutePath(), shadowOf(screen).getNextStartedActivity()
                .getStringExtra(CutPictureActivity.INTENT_ORIGINAL_PICTURE_PATH));
    }
}
