// Stand-in for the xMedia SDK's OCR (text detection and recognition); how it answers is in Region. With imageOutput
// or roiImageOutput set to 1 it keeps the last run's whole image ("image") or region ("roiImage") for getExtraData.
package com.ant.phone.xmedia.algorithm;

import android.graphics.Bitmap;

import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.AlgoResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OCR {

    public static class Options {
        public String xnnConfig;
        public String algoConfig;
        public int imageOutput;
        public int roiImageOutput;
    }

    public static class Result extends AlgoResult {
    }

    private String model;
    private Options options;
    private final Map<String, Object> extraData = new HashMap<>();

    public boolean init(String bizName, String bizId, String[] modelPaths, Options options) {
        this.options = options;
        model = Region.load(modelPaths);
        return model != null;
    }

    /** Null when no model is loaded. */
    public List<Result> run(Bitmap bitmap, float[] roi, int rotation, Map<String, Object> extraParams) {
        if (model == null) {
            return null;
        }
        keepImages(bitmap, roi);
        return Collections.singletonList(Region.measure(new Result(), model, bitmap, roi));
    }

    public List<Result> run(AFrame frame, float[] roi, int rotation, Map<String, Object> extraParams) {
        if (model == null) {
            return null;
        }
        if (options.imageOutput == 1 || options.roiImageOutput == 1) {
            keepImages(Region.toBitmap(frame), roi);
        }
        return Collections.singletonList(Region.measure(new Result(), model, frame, roi));
    }

    public Object getExtraData(String key) {
        return extraData.get(key);
    }

    public void release() {
        model = null;
        extraData.clear();
    }

    private void keepImages(Bitmap image, float[] roi) {
        extraData.clear();
        if (options.imageOutput == 1) {
            extraData.put("image", image);
        }
        int[] b = Region.box(image.getWidth(), image.getHeight(), roi);
        if (options.roiImageOutput == 1 && b[2] > b[0] && b[3] > b[1]) {
            extraData.put("roiImage", Bitmap.createBitmap(image, b[0], b[1], b[2] - b[0], b[3] - b[1]));
        }
    }
}
