// Stand-in for the zuo.biao.library (ZBLibrary) picture cutter: cuts the centre square of a picture, scales it to the asked size, saves it as JPEG and returns its path as RESULT_PICTURE_PATH.
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.util.Log;

public class CutPictureActivity extends BaseActivity {

    private static final String TAG = "CutPictureActivity";

    public static final String INTENT_ORIGINAL_PICTURE_PATH = "INTENT_ORIGINAL_PICTURE_PATH";
    public static final String INTENT_CUTTED_PICTURE_PATH = "INTENT_CUTTED_PICTURE_PATH";
    public static final String INTENT_CUTTED_PICTURE_NAME = "INTENT_CUTTED_PICTURE_NAME";
    public static final String INTENT_CUT_SIZE = "INTENT_CUT_SIZE";
    public static final String RESULT_PICTURE_PATH = "RESULT_PICTURE_PATH";

    /**
     * @param originalPath the picture to cut
     * @param cuttedPath the directory to save into
     * @param cuttedName the file name without extension; the file is cuttedName.jpg
     * @param cuttedSize width and height of the result in pixels
     */
    public static Intent createIntent(Context context, String originalPath, String cuttedPath, String cuttedName,
                                      int cuttedSize) {
        return new Intent(context, CutPictureActivity.class)
                .putExtra(INTENT_ORIGINAL_PICTURE_PATH, originalPath)
                .putExtra(INTENT_CUTTED_PICTURE_PATH, cuttedPath)
                .putExtra(INTENT_CUTTED_PICTURE_NAME, cuttedName)
                .putExtra(INTENT_CUT_SIZE, cuttedSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String originalPath = intent.getStringExtra(INTENT_ORIGINAL_PICTURE_PATH);
        File output = new File(intent.getStringExtra(INTENT_CUTTED_PICTURE_PATH),
                intent.getStringExtra(INTENT_CUTTED_PICTURE_NAME) + ".jpg");
        int size = intent.getIntExtra(INTENT_CUT_SIZE, 200);

        Bitmap original = BitmapFactory.decodeFile(originalPath);
        if (original == null) {
            Log.e(TAG, "onCreate  cannot decode " + originalPath);
            showShortToast("找不到图片");
            finish();
            return;
        }
        int side = Math.min(original.getWidth(), original.getHeight());
        Bitmap square = Bitmap.createBitmap(original, (original.getWidth() - side) / 2,
                (original.getHeight() - side) / 2, side, side);
        Bitmap cut = Bitmap.createScaledBitmap(square, size, size, true);
        output.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "onCreate  cannot write " + output + " >> " + e.getMessage());
            showShortToast("保存图片失败");
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT_PICTURE_PATH, output.getAbsolutePath()));
        finish();
    }
}
