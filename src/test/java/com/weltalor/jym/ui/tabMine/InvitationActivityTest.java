/*
 * Walks the invitation screen through one test. It decodes the QR bitmap the screen shows with
 * ZXing and compares it to the invite link built from the user id. It then saves the image to the
 * media store under DCIM, and it shares only once the package com.tencent.mm is installed.
 */
package com.weltalor.jym.ui.tabMine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltalor.jym.R;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;
import com.weltalor.jym.model.UserInfo;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    @Test
    public void shareCodeIsShownAsQrCodeThenSavedAndShared() throws Exception {
        UserInfo me = Shop.fresh();
        Application app = RuntimeEnvironment.getApplication();
        // The screen is also given window focus, as a running activity would have, before the code
        // image is awaited.
        InvitationActivity screen = Robolectric.buildActivity(InvitationActivity.class).setup().windowFocusChanged(true).get();
        ImageView code = screen.findViewById(R.id.iv_code);
        Wait.until(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = qr.getWidth();
        int h = qr.getHeight();
        int[] pixels = new int[w * h];
        // Copies the bitmap as ARGB ints into RGBLuminanceSource, then binarizes the image and
        // decodes it as a QR code.
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        assertEquals("https://invite.example/weixin.php/Home/Minigames/build_relation?ucode=JYM" + me.getUserId(),
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());

        // Saved as the gallery's (media store's) first picture, in DCIM.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The first image row inserted into the shadow content resolver gets id 1, so the bytes
        // the app writes for that URI land in gallery.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        // Write permission is granted before saving, the case in which the test expects the save
        // to succeed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("DCIM/", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(gallery.size() > 0);

        screen.findViewById(R.id.btn_right).performClick();
        // With no package com.tencent.mm installed, sharing stops with a toast before any dialog.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        screen.findViewById(R.id.btn_right).performClick();
        // Picks the first item of the share choice dialog and waits for the success toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
