package sdk.asset;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads small text settings shipped in the app's assets.
 */
public final class AssetReader {

    private AssetReader() {
    }

    /**
     * The asset's text without surrounding white space, or null when there is no such asset.
     */
    public static String readAsset(String name, AssetManager assets) {
        // Any IOException, a missing asset included, gives null; the stream is closed on every
        // path.
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded only once all bytes are in, so a multi-byte UTF-8 character split across two
            // reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
