package d2.assist;

/**
 * Why an image load failed: the loader's error code and message, and the cause when there is one.
 */
public class FailReason {
    private final int code;
    private final String message;
    /**
     * Null when the loader reported no exception.
     */
    private final Throwable cause;

    public FailReason(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * From ImageLoader2 this is never 1003, as that code is reported as a cancel.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
