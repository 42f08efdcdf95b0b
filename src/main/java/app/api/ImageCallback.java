package app.api;

/**
 * Hears how a load ended: its result, or an error code with a message.
 */
public interface ImageCallback {
    void onSuccess(ImageResult result);

    /**
     * t may be null, as for a request with no cache key.
     */
    void onError(int code, String message, Throwable t);
}
