package app.transform;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.api.Transformer;
import app.request.RequestData;

/**
 * For CENTER_CROP with both sides asked, cuts the middle of the asked size out of a bitmap that
 * the decoder left larger on one side; every other bitmap passes unchanged.
 */
public class DefaultTransformer implements Transformer {

    public static Transformer create() {
        return new DefaultTransformer();
    }

    @Override
    public Bitmap transform(Bitmap bitmap, RequestData requestData) {
        if (requestData.scaleType != ImageView.ScaleType.CENTER_CROP || requestData.width == 0
                || requestData.height == 0) {
            return bitmap;
        }
        // Taking the min with the bitmap's own size means a bitmap smaller than asked is not
        // enlarged. It is only cut on a side that overflows.
        int width = Math.min(requestData.width, bitmap.getWidth());
        int height = Math.min(requestData.height, bitmap.getHeight());
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        // These offsets centre the cut. E.g. a 300×200 bitmap cut to 200×200 starts at x 50, y 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height);
    }
}
