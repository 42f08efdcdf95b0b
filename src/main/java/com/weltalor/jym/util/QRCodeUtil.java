package com.weltalor.jym.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR code bitmaps with zxing.
 */
public class QRCodeUtil {

    /**
     * @param content         the text to encode
     * @param width           bitmap width in pixels
     * @param height          bitmap height in pixels
     * @param characterSet    e.g. "UTF-8"
     * @param errorCorrection "L", "M", "Q" or "H"
     * @param margin          quiet zone in modules, e.g. "1"
     * @param colorBlack      colour of the dark modules
     * @param colorWhite      colour of the light modules
     * @param logoBitmap      drawn in the middle when not null
     * @param logoPercent     logo width as a share of the code width, e.g. 0.2f
     * @param bitmapBlack     when not null, scaled to the code size and shown through the dark
     *                        modules instead of colorBlack
     * @return the bitmap, or null when the size is not positive or the content cannot be encoded
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite,
                                            Bitmap logoBitmap, float logoPercent, Bitmap bitmapBlack) {
        // The pixel array and the bitmap below need a positive size.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        // All three hints are passed as text, e.g. margin "1".
        hints.put(EncodeHintType.MARGIN, margin);

        BitMatrix bitMatrix;
        try {
            // The matrix is at least width by height; only that area is read below.
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        if (bitmapBlack != null) {
            // Scaled to exactly the code size, so getPixel(x, y) is in range for every x and y of
            // the loops.
            bitmapBlack = Bitmap.createScaledBitmap(bitmapBlack, width, height, false);
        }
        // Rows are packed one after another: (x, y) sits at y * width + x, e.g. (2, 1) in a 100
        // wide code at 102.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = bitmapBlack != null ? bitmapBlack.getPixel(x, y) : colorBlack;
                } else {
                    pixels[y * width + x] = colorWhite;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (logoBitmap != null) {
            // Width 400 and logoPercent 0.2 give an 80 px wide logo; a 100 by 50 logo is then 40
            // tall, placed at left 160, top 180 in a 400 tall code.
            int logoWidth = (int) (width * logoPercent);
            // The height follows the logo's own aspect ratio.
            int logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            Canvas canvas = new Canvas(bitmap);
            // A null source rectangle draws the whole logo, scaled into the target rectangle.
            canvas.drawBitmap(logoBitmap, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
