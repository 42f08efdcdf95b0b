package ad.image.decode;

import android.graphics.Bitmap;

/**
 * Turns encoded image data into a bitmap; returns null when the data is not an image.
 */
public interface ImageDecoder {
    /**
     * Null, not an exception, for data that is no image; check before use.
     */
    Bitmap decode(byte[] data);
}
