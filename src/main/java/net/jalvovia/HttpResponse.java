/*
 * Immutable holder of a status code and a typed body.
 */
package net.jalvovia;

import java.util.List;
import java.util.Map;

public final class HttpResponse<T> {
    public final int code;
    public final T body;

    public HttpResponse(int code, String url, Map<String, List<String>> headers, byte[] rawBody, T body, byte[] bodyBytes) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Any 2xx code counts as success. Example: 204 gives true, and 304 gives false.
     */
    public boolean isSuccessful() {
        return this.code >= 200 && this.code < 300;
    }

    public T getBody() {
        return this.body;
    }
}
