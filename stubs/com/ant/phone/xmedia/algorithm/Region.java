// Stand-in helper for the xMedia SDK's algorithms (OCR, Detect, Classify, GestureDetect), which load no neural network
// here: a model is a file that must exist, and a run reports the region of interest it looked at, with the model's file
// name (without extension) as its label, the region's mean brightness (0 to 1) as its confidence and the region's
// corners as its points. A roi is {left, top, right, bottom} as fractions of the image; null means the whole image.
package com.ant.phone.xmedia.algorithm;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.AlgoResult;

import java.io.File;

final class Region {

    private Region() {
    }

    /** The name of the first model, or null when there is none or one of the files is missing. */
    static String load(String... modelPaths) {
        if (modelPaths == null || modelPaths.length == 0) {
            return null;
        }
        for (String path : modelPaths) {
            if (path == null || !new File(path).isFile()) {
                return null;
            }
        }
        String name = new File(modelPaths[0]).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** {left, top, right, bottom} in pixels of a width x height image. */
    static int[] box(int width, int height, float[] roi) {
        if (roi == null) {
            return new int[]{0, 0, width, height};
        }
        int left = clamp(Math.round(roi[0] * width), width);
        int top = clamp(Math.round(roi[1] * height), height);
        int right = Math.max(left, clamp(Math.round(roi[2] * width), width));
        int bottom = Math.max(top, clamp(Math.round(roi[3] * height), height));
        return new int[]{left, top, right, bottom};
    }

    static <R extends AlgoResult> R measure(R result, String label, AFrame frame, float[] roi) {
        int[] b = box(frame.width, frame.height, roi);
        long sum = 0;
        for (int y = b[1]; y < b[3]; y++) {
            for (int x = b[0]; x < b[2]; x++) {
                sum += frame.data[y * frame.width + x] & 0xff;
            }
        }
        return fill(result, label, b, sum);
    }

    static <R extends AlgoResult> R measure(R result, String label, Bitmap bitmap, float[] roi) {
        int[] b = box(bitmap.getWidth(), bitmap.getHeight(), roi);
        long sum = 0;
        for (int y = b[1]; y < b[3]; y++) {
            for (int x = b[0]; x < b[2]; x++) {
                int c = bitmap.getPixel(x, y);
                sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
            }
        }
        return fill(result, label, b, sum);
    }

    /** The frame's luminance as a grey image. */
    static Bitmap toBitmap(AFrame frame) {
        int[] pixels = new int[frame.width * frame.height];
        for (int i = 0; i < pixels.length; i++) {
            int v = frame.data[i] & 0xff;
            pixels[i] = Color.rgb(v, v, v);
        }
        return Bitmap.createBitmap(pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888);
    }

    private static <R extends AlgoResult> R fill(R result, String label, int[] b, long sum) {
        long area = (long) (b[2] - b[0]) * (b[3] - b[1]);
        result.label = label;
        result.conf = area == 0 ? 0f : sum / (255f * area);
        result.points = new float[]{b[0], b[1], b[2], b[1], b[2], b[3], b[0], b[3]};
        return result;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
