package app.api;

/**
 * The kind of data a load delivers.
 */
public enum ResultType {
    /**
     * The only kind there is, so every load delivers a decoded bitmap.
     */
    BITMAP
}
