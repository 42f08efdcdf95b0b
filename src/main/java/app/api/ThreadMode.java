package app.api;

/**
 * The thread a request's callback is called on.
 */
public enum ThreadMode {
    /**
     * The only mode, so every callback goes to the main thread.
     */
    MAIN
}
