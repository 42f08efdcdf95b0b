package app.request;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The size, scale type and bitmap config one request decodes to; a size of 0 means none asked.
 */
public class RequestData {
    /**
     * Ad images fill their slot, so the default crops to the asked size.
     */
    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    /**
     * Four bytes per pixel. E.g. a 100×100 bitmap takes 40000 bytes of a memory tier.
     */
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    public final int width;
    public final int height;
    public final ImageView.ScaleType scaleType;
    public final Bitmap.Config config;

    public RequestData(int width, int height, ImageView.ScaleType scaleType, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.config = config;
    }
}
