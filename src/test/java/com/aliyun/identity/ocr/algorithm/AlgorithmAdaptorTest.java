/*
 * Drives AlgorithmAdaptor through its lifecycle under Robolectric: init with a support type and
 * model file paths, run on a Bitmap or an NV21Frame with an optional region, then release. Each
 * run answers with JSON holding a cost and a results array, and single parses it and requires
 * exactly one record. The tests expect OCR to accept both input kinds and the other types only
 * frames. They expect combined types or missing model files to fail init, and every run after
 * release to give empty results.
 */
package com.aliyun.identity.ocr.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ant.phone.xmedia.params.NV21Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmAdaptorTest {

    /** The left half of the image, where a 4 x 2 test image is white. */
    private static final float[] LEFT_HALF = {0f, 0f, 0.5f, 1f};

    @Test
    public void ocrRunsOnBitmapAndFrameUntilReleased() throws Exception {
        AlgorithmAdaptor adaptor = new AlgorithmAdaptor();
        // The model files are written on the fly by model, so init sees two existing paths.
        assertTrue(adaptor.init(AlgorithmAdaptor.SUPPORT_TYPE_OCR, new String[]{model("ocr_rec.bin"), model("5_cfg.json")}));

        // The bitmap is 4 x 2, black with its two left columns white, so LEFT_HALF covers exactly
        // the white 2 x 2 block.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int y = 0; y < 2; y++) {
            bitmap.setPixel(0, y, Color.WHITE);
            bitmap.setPixel(1, y, Color.WHITE);
        }
        // The expected points are the region's corners in pixels as x, y pairs: (0,0), (2,0),
        // (2,2), (0,2). A conf of 1 matches a region that is all white.
        JSONObject record = single(adaptor.run(bitmap, LEFT_HALF, 0, false));
        assertEquals("ocr_rec", record.getString("label"));
        assertEquals(1f, record.getFloatValue("conf"), 0.001f);
        assertArrayEquals(new float[]{0, 0, 2, 0, 2, 2, 0, 2}, record.getObject("points", float[].class), 0f);
        // The ROI image is the cropped region, 2 pixels wide; the full image keeps the whole
        // 4-pixel width.
        assertEquals(2, adaptor.getRoiImage().getWidth());
        assertEquals(4, adaptor.getFullImage().getWidth());

        // With no region the whole 4 x 2 frame is used, and half of it is white, so the test
        // expects conf 0.5 and corners out to (4, 2). The 90 and true arguments still leave the
        // expected corners those of the 4 x 2 frame.
        record = single(adaptor.run(frame(), null, 90, true));
        assertEquals(0.5f, record.getFloatValue("conf"), 0.001f);
        assertArrayEquals(new float[]{0, 0, 4, 0, 4, 2, 0, 2}, record.getObject("points", float[].class), 0f);

        adaptor.release();
        // After release the adaptor still answers, but with an empty results array.
        assertTrue(JSON.parseObject(adaptor.run(frame(), null, 0, false)).getJSONArray("results").isEmpty());
    }

    @Test
    public void detectClassifyAndGestureRunOnFrames() throws Exception {
        // Each type gets its own adaptor, and the first model file's name, such as m plus the type
        // number, is the label the test expects back.
        int[] types = {AlgorithmAdaptor.SUPPORT_TYPE_DETECT, AlgorithmAdaptor.SUPPORT_TYPE_CLASSIFY,
                AlgorithmAdaptor.SUPPORT_TYPE_GESTURE_DETECT};
        for (int type : types) {
            AlgorithmAdaptor adaptor = new AlgorithmAdaptor();
            assertTrue(adaptor.init(type, new String[]{model("m" + type + ".bin"), model("other.bin")}));

            JSONObject record = single(adaptor.run(frame(), LEFT_HALF, 0, false));
            assertEquals("m" + type, record.getString("label"));
            assertEquals(1f, record.getFloatValue("conf"), 0.001f);
            // Classification records carry no points; detection and gesture records do.
            assertEquals(type != AlgorithmAdaptor.SUPPORT_TYPE_CLASSIFY, record.containsKey("points"));
            // Only OCR reads bitmaps.
            Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
            assertTrue(JSON.parseObject(adaptor.run(bitmap, null, 0, false)).getJSONArray("results").isEmpty());

            adaptor.release();
            assertTrue(JSON.parseObject(adaptor.run(frame(), null, 0, false)).getJSONArray("results").isEmpty());
        }
    }

    @Test
    public void initFailsForCombinedTypesAndMissingModels() throws Exception {
        String[] models = {model("m.bin")};
        // Two types joined with OR are rejected, even with a model file that exists.
        assertFalse(new AlgorithmAdaptor().init(AlgorithmAdaptor.SUPPORT_TYPE_DETECT | AlgorithmAdaptor.SUPPORT_TYPE_CLASSIFY, models));
        assertFalse(new AlgorithmAdaptor().init(AlgorithmAdaptor.SUPPORT_TYPE_DETECT,
                new String[]{new File(Environment.getExternalStorageDirectory(), "none.bin").getPath()}));
    }

    /** A 4 x 2 NV21 frame whose left half is white and right half black. */
    private static NV21Frame frame() {
        // NV21 needs width * height luma bytes plus half as many for chroma: 4 * 2 * 3 / 2 = 12
        // bytes, of which the first 8 are luma.
        byte[] data = new byte[4 * 2 * 3 / 2];
        for (int y = 0; y < 2; y++) {
            // Rows of the luma plane are 4 bytes apart, so indices y * 4 and y * 4 + 1 are the two
            // left pixels of row y.
            data[y * 4] = (byte) 255;
            data[y * 4 + 1] = (byte) 255;
        }
        return new NV21Frame(data, 4, 2);
    }

    private static String model(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Three bytes are written so the file exists and is not empty; the returned path is
        // absolute.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getAbsolutePath();
    }

    private static JSONObject single(String json) {
        JSONObject answer = JSON.parseObject(json);
        // Every answer must carry a cost of zero or more before its results are checked.
        assertTrue(answer.getLongValue("cost") >= 0);
        JSONArray results = answer.getJSONArray("results");
        assertEquals(1, results.size());
        return results.getJSONObject(0);
    }
}
