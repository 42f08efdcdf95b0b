package app.api;

import android.graphics.Bitmap;

import app.request.RequestData;

import java.io.IOException;

/**
 * Turns fetched image data into a bitmap for the size and scale type a request asks for.
 */
public interface Decoder {
    /**
     * Failure is an IOException, which LoadAction turns into DECODE_FAILED.
     */
    Bitmap decode(byte[] data, RequestData requestData) throws IOException;
}
