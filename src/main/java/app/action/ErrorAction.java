/*
 * Ends a failed load. It stops tracking the request, logs the code, message and url under the
 * "ImageRequest" tag, and passes the same code, message and throwable to the callback.
 */
package app.action;

import app.image.ImageLog;
import app.image.ImageRequest;

/**
 * The last step of a load that failed: logs the error and hands it to the request's callback.
 */
public class ErrorAction implements Action {

    /**
     * NO_SOURCE comes from InitialAction when there is no cache key. FETCH_FAILED and
     * DECODE_FAILED come from LoadAction when fetching or decoding throws.
     */
    public static final int NO_SOURCE = 1000;
    public static final int FETCH_FAILED = 1001;
    public static final int DECODE_FAILED = 1002;

    private final int code;
    private final String message;
    private final Throwable throwable;

    public ErrorAction(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public String getName() {
        return "error";
    }

    @Override
    public void execute(ImageRequest request) {
        InitialAction.release(request);
        ImageLog.logErrorTagged("ImageRequest", code + " " + message + " (" + request.getUrl() + ")");
        request.getCallback().onError(code, message, throwable);
    }
}
