/*
 * Runs after InitialAction finds no usable memory-cache entry. Each outcome enqueues exactly one
 * next step: an ErrorAction when fetching or decoding throws, otherwise a DeliverAction. The disk
 * write is scheduled so delivery does not wait on it. The memory write happens before delivery, so
 * a later request at the same size can be answered by InitialAction.
 */
package app.action;

import android.graphics.Bitmap;

import app.api.ImageResult;
import app.image.ImageFactory;
import app.image.ImageRequest;
import app.request.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Gets the image data from the disk cache, else fetches it from its url (http, https, or a file
 * path) and has it written to the disk cache in the background; then decodes, transforms, keeps
 * the bitmap in the memory cache and goes on to deliver it.
 */
public class LoadAction implements Action {

    @Override
    public String getName() {
        return "load";
    }

    @Override
    public void execute(ImageRequest request) {
        final ImageFactory factory = ImageFactory.getInstance();
        final String key = request.getCacheKey();
        boolean diskEnabled = request.getOptions().diskEnabled && request.isAllowCache();
        // The disk key is the bare cache key, because the raw data is the same at any size; only
        // the memory key includes the size.
        byte[] data = diskEnabled ? factory.getDiskCache().get(key) : null;
        if (data == null) {
            try {
                data = fetch(request.getUrl());
            } catch (IOException e) {
                request.enqueue(new ErrorAction(ErrorAction.FETCH_FAILED, e.getMessage(), e));
                return;
            }
            if (diskEnabled) {
                // data is reassigned above, so the anonymous class needs this final copy to
                // capture.
                final byte[] fetched = data;
                factory.getScheduler().schedule(new Runnable() {
                    @Override
                    public void run() {
                        factory.getDiskCache().put(key, fetched);
                    }
                });
            }
        }
        RequestData requestData = factory.createRequestData(request);
        Bitmap bitmap;
        try {
            bitmap = factory.getDecoder().decode(data, requestData);
        } catch (IOException e) {
            request.enqueue(new ErrorAction(ErrorAction.DECODE_FAILED, e.getMessage(), e));
            return;
        }
        // The memory cache receives the transformed bitmap, so a cache hit skips the transform
        // too.
        bitmap = factory.getTransformer().transform(bitmap, requestData);
        if (request.getOptions().memoryEnabled && request.isAllowCache()) {
            factory.getMemoryCache().put(memoryKey(request), bitmap);
        }
        request.enqueue(new DeliverAction(new ImageResult(bitmap)));
    }

    /**
     * The same source at another size is another bitmap, so the size is part of the memory key.
     */
    static String memoryKey(ImageRequest request) {
        // For example, cache key "k" at width 100 and height 50 gives "k#100x50".
        return request.getCacheKey() + "#" + request.getWidth() + "x" + request.getHeight();
    }

    private static byte[] fetch(String url) throws IOException {
        // A null url becomes an IOException, which execute reports as FETCH_FAILED.
        if (url == null) {
            throw new IOException("no url to fetch");
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each limited to 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                int code = connection.getResponseCode();
                // Only 200 counts as success; for example, a 304 or 206 response also ends as
                // FETCH_FAILED.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    // read blocks until at least one byte is read or the stream ends, so the loop
                    // stops only at end of stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            } finally {
                // The connection is released on every path, including a non-200 response or a read
                // error.
                connection.disconnect();
            }
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        return Files.readAllBytes(new File(path).toPath());
    }
}
