package app.api;

import android.graphics.Bitmap;

import app.request.RequestData;

/**
 * Reshapes a decoded bitmap for its request; returns the bitmap itself when nothing changes.
 */
public interface Transformer {
    /**
     * Returning the same instance, as DefaultTransformer does, means nothing changed.
     */
    Bitmap transform(Bitmap bitmap, RequestData requestData);
}
