package sdk.util;

/**
 * The SDK's hidden strings pass through here; they stay hidden: each is returned as given.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    /**
     * Returns text unchanged, null included.
     */
    public static String decode(String text) {
        return text;
    }
}
