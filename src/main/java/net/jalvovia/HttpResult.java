package net.jalvovia;

import java.util.List;
import java.util.Map;

/**
 * What one request came back with: the final url, status code, headers and body bytes (code 0,
 * no headers and no body when it failed before an answer), and whether it had been canceled.
 */
public final class HttpResult {
    public final String url;
    public final int code;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public final boolean canceled;

    /**
     * The map and array are kept as given, not copied.
     */
    public HttpResult(String url, int code, Map<String, List<String>> headers, byte[] body, boolean canceled) {
        this.url = url;
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
