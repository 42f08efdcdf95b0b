package app.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.api.Decoder;
import app.api.Storage;
import app.request.RequestData;
import app.util.BitmapDecoder;

import java.io.IOException;

/**
 * Makes the decoder the loader uses; a decoder that gives no bitmap fails the load.
 */
public final class DecoderFactory {

    private DecoderFactory() {
    }

    /**
     * A null from the wrapped decoder becomes an IOException that names the data's length. The
     * load then fails instead of carrying a null bitmap on.
     */
    public static Decoder create(final Decoder decoder) {
        return new Decoder() {
            @Override
            public Bitmap decode(byte[] data, RequestData requestData) throws IOException {
                Bitmap bitmap = decoder.decode(data, requestData);
                if (bitmap == null) {
                    throw new IOException("not an image (" + data.length + " bytes)");
                }
                return bitmap;
            }
        };
    }

    /**
     * The default decoder: BitmapDecoder at the asked size; with no size asked, an image larger
     * than the config's largest image is scaled down to fit inside it.
     */
    public static Decoder create(final Storage.CacheConfig config) {
        return create(new Decoder() {
            @Override
            public Bitmap decode(byte[] data, RequestData requestData) {
                // Only 0 on both sides counts as no size. A single asked side still takes the
                // asked-size path.
                if (requestData.width == 0 && requestData.height == 0) {
                    // FIT_CENTER keeps the whole image inside the screen-sized box, whatever scale
                    // type the request carries.
                    return new BitmapDecoder(config.maxImageWidth, config.maxImageHeight,
                            ImageView.ScaleType.FIT_CENTER, requestData.config).decode(data);
                }
                return new BitmapDecoder(requestData.width, requestData.height, requestData.scaleType,
                        requestData.config).decode(data);
            }
        });
    }
}
