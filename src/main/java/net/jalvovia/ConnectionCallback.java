/*
 * Hooks for one HTTP request made over HttpURLConnection: setting up the connection, notices of
 * URL changes and response headers, open and close of the connection, start, completion and
 * release, and delivery of a result or a failure. It also has cancel and finish queries the caller
 * can poll.
 */
package net.jalvovia;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface ConnectionCallback {
    void configureConnection(HttpURLConnection connection) throws IOException;

    void onUrlChanged(URL url);

    void onHeadersReceived(Map<String, List<String>> headers);

    boolean isCanceled();

    void onStart();

    void onConnectionOpened(ConnectionCallback callback, HttpURLConnection connection);

    void onConnectionClosed(ConnectionCallback callback, HttpURLConnection connection);

    boolean isFinished();

    void onComplete();

    void onRelease();

    void onFailure(Throwable throwable);

    void onResult(HttpResult result);
}
