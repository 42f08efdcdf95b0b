package app.api;

/**
 * What a load delivers; for a {@link ResultType#BITMAP} load the data is the Bitmap.
 */
public class ImageResult {
    private final Object data;

    public ImageResult(Object data) {
        this.data = data;
    }

    /**
     * Typed Object, so callers cast; LoadAction always delivers a Bitmap.
     */
    public Object getData() {
        return data;
    }
}
