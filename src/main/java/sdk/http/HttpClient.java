/*
 * Sends POST requests to the ad service on a shared daemon thread pool and reports each request's
 * life to its ConnectionCallback. send builds the target by appending the shared common parameters
 * to the URL's query. It encodes the body on the caller's thread and queues the network work to
 * execute. execute calls the hooks in a fixed order: onStart, configureConnection,
 * onConnectionOpened, onUrlChanged when redirected, onHeadersReceived, then onResult or onFailure,
 * and finally onConnectionClosed, onComplete and onRelease. The common parameters and the logging
 * flag are shared by every request this client sends.
 */
package sdk.http;

import app.util.Logger;

import net.jalvovia.ConnectionCallback;
import net.jalvovia.HttpResult;
import net.jalvovia.Preconditions;
import net.jalvovia.RequestParams;

import sdk.json.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts to the ad service on background threads: a RequestParams body as a form, any other body
 * as JSON; the common parameters go in every URL's query. Each request's life is told to its
 * ConnectionCallback, ending in onResult (any answer) or onFailure (no answer).
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /**
     * Shared by all requests from this client and read when send is called, so a parameter added
     * later reaches only requests sent after it.
     */
    private final RequestParams commonParams = new RequestParams();
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones. Daemon
     * threads do not hold the JVM open while requests are pending.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "sdk-http");
        t.setDaemon(true);
        return t;
    });
    /**
     * Volatile so a change made on the caller's thread is seen by the worker threads that read it
     * in execute.
     */
    private volatile boolean logRequests;

    /**
     * A parameter sent with every request; a name given again takes the new value.
     */
    public void addParam(String key, String value) {
        commonParams.putString(key, value);
    }

    /**
     * Whether each request and its answer are logged (through app.util.Logger at debug level).
     */
    public void setLogRequests(boolean logRequests) {
        this.logRequests = logRequests;
    }

    public void send(String url, Object body, final ConnectionCallback callback) {
        // ResponseCallback sets isFinished in onComplete, so passing a callback whose request has
        // already ended fails here, on the caller's thread, before anything is queued.
        Preconditions.check(!callback.isFinished(), "a callback serves one request only");
        String query = commonParams.toEncodedString();
        // An empty query leaves the URL as given. For example, "/ads" with query "k=v" becomes
        // "/ads?k=v", and "/ads?p=1" becomes "/ads?p=1&k=v".
        final String target = query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        final String type;
        final byte[] payload;
        if (body instanceof RequestParams) {
            RequestParams params = (RequestParams) body;
            type = "application/x-www-form-urlencoded; charset=" + params.charset;
            // The bytes use the same charset that the Content-Type names, so the server decodes
            // them correctly; an unknown charset name throws here, in send.
            payload = params.toEncodedString().getBytes(java.nio.charset.Charset.forName(params.charset));
        } else {
            type = "application/json; charset=UTF-8";
            payload = new JsonParser().toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        // Target, type and payload are fixed before the hand-off, so later changes to the common
        // parameters do not affect a request that is already queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(target, type, payload, callback);
            }
        });
    }

    private void execute(String target, String type, byte[] payload, ConnectionCallback callback) {
        callback.onStart();
        HttpURLConnection connection = null;
        try {
            // A cancel that arrives before the connection opens takes the failure path; connection
            // is still null, so finally skips onConnectionClosed.
            if (callback.isCanceled()) {
                throw new IOException("canceled");
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            // Each limit is 15 s; when either runs out, a SocketTimeoutException ends in
            // onFailure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            // Runs after Content-Type is set, so the callback may override it, and before the
            // stream is opened, after which request properties can no longer change.
            callback.configureConnection(connection);
            // Gives the callback the live connection, so cancel can disconnect it from another
            // thread and unblock a pending write or read.
            callback.onConnectionOpened(callback, connection);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }
            // getResponseCode sends the request and waits for the status; HttpURLConnection
            // follows same-protocol redirects by default, so getURL may then differ from target.
            int code = connection.getResponseCode();
            String finalUrl = connection.getURL().toString();
            if (!finalUrl.equals(target)) {
                callback.onUrlChanged(connection.getURL());
            }
            callback.onHeadersReceived(connection.getHeaderFields());
            // For 4xx and 5xx, getInputStream would throw, so the error stream is read instead; a
            // null stream gives an empty body. These statuses still end in onResult.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            if (logRequests) {
                Logger.debug(TAG, "POST " + target + " -> " + code);
            }
            // isCanceled is read again here, so a cancel that came during the read but did not
            // break it still marks the result.
            callback.onResult(new HttpResult(finalUrl, code, connection.getHeaderFields(), data, callback.isCanceled()));
        } catch (Exception e) {
            if (logRequests) {
                Logger.debug(TAG, "POST " + target + " failed: " + e);
            }
            callback.onFailure(e);
        } finally {
            if (connection != null) {
                callback.onConnectionClosed(callback, connection);
                connection.disconnect();
            }
            callback.onComplete();
            callback.onRelease();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream it is handed; reading stops when read returns -1 at
        // the end.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
