/*
 * Turns the ConnectionCallback hooks that HttpClient calls into one onSuccess or onFailure for the
 * caller. While the request runs on a worker thread, the hooks record the live connection, the
 * latest URL and the headers. cancel uses the recorded connection, and a failure result is built
 * from the URL and headers. onResult decodes a 2xx JSON body into the type argument found on the
 * subclass. The outcome is then posted to the chosen looper, or run inline on the worker when
 * there is none. onComplete marks the callback finished, and HttpClient.send then refuses to reuse
 * it.
 */
package sdk.http;

import android.os.Handler;
import android.os.Looper;

import net.jalvovia.ConnectionCallback;
import net.jalvovia.HttpResponse;
import net.jalvovia.HttpResult;

import sdk.json.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON answer into T (the type argument the subclass gives) and tells the caller, on the
 * looper asked for: onSuccess for any answer (a body is read only from a 2xx one), onFailure when
 * there was no answer, the body was not JSON of T, or the request was canceled.
 */
public abstract class ResponseCallback<T> implements ConnectionCallback {

    /**
     * Null means there is no looper: outcomes run directly on the HttpClient worker thread.
     */
    private final Handler handler;
    private final Type type;
    private volatile boolean canceled;
    private volatile boolean finished;
    /**
     * Holds a value only between onConnectionOpened and onConnectionClosed, so cancel disconnects
     * only a connection that is in use.
     */
    private volatile HttpURLConnection connection;
    private volatile String url;
    private volatile Map<String, List<String>> headers;

    public ResponseCallback(Looper looper) {
        this.handler = looper == null ? null : new Handler(looper);
        // For an anonymous subclass such as new ResponseCallback<Ad>(true){}, the generic
        // superclass is ResponseCallback<Ad>, which gives Ad. A subclass with no type arguments
        // gives Object.class, and Gson then yields maps, lists and primitives.
        Type superclass = getClass().getGenericSuperclass();
        this.type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    /**
     * True answers on the main thread; false on the request's own background thread.
     */
    public ResponseCallback(boolean mainThread) {
        this(mainThread ? Looper.getMainLooper() : null);
    }

    public abstract void onSuccess(HttpResult result, HttpResponse<T> response);

    public abstract void onFailure(HttpResult result, Throwable error);

    /**
     * Stops the request; the caller then hears onFailure with a canceled result.
     */
    public void cancel() {
        // The flag is set before disconnecting, so the IOException that disconnect causes in a
        // blocked read reaches onFailure with canceled already true.
        canceled = true;
        // Read once into a local, because onConnectionClosed may set the field to null on the
        // worker thread at the same time.
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    @Override
    public void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", "application/json");
    }

    @Override
    public void onUrlChanged(URL url) {
        this.url = url.toString();
    }

    @Override
    public void onHeadersReceived(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onConnectionOpened(ConnectionCallback callback, HttpURLConnection connection) {
        this.connection = connection;
        // Starts with the opened URL, so a failure before any redirect still reports where the
        // request went.
        this.url = connection.getURL().toString();
    }

    @Override
    public void onConnectionClosed(ConnectionCallback callback, HttpURLConnection connection) {
        this.connection = null;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onComplete() {
        // HttpClient.send checks this flag and rejects a second request on the same callback.
        finished = true;
    }

    @Override
    public void onRelease() {
        connection = null;
    }

    @Override
    public void onFailure(Throwable throwable) {
        // No answer came, so the result has code 0 and no body; URL and headers are whatever the
        // hooks recorded before the failure.
        deliverFailure(new HttpResult(url, 0, headers, null, canceled), throwable);
    }

    @Override
    public void onResult(final HttpResult result) {
        // A canceled result fails even when a full answer arrived.
        if (result.isCanceled()) {
            deliverFailure(result, new IOException("canceled"));
            return;
        }
        T body = null;
        // Only a non-empty 2xx body is decoded; a 204, or a 404 with an error page, reaches
        // onSuccess with a null body.
        if (result.code >= 200 && result.code < 300 && result.body.length > 0) {
            try {
                body = new JsonParser().fromJson(new String(result.body, StandardCharsets.UTF_8), type);
            } catch (RuntimeException e) {
                deliverFailure(result, e);
                return;
            }
        }
        final HttpResponse<T> response = new HttpResponse<>(result.code, result.url, result.headers, result.body,
                body, result.body);
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result, response);
            }
        });
    }

    private void deliverFailure(final HttpResult result, final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(result, error);
            }
        });
    }

    /**
     * With a handler, the task is queued and runs after the current message on that looper;
     * without one, it runs before the worker's finally block continues.
     */
    private void post(Runnable task) {
        if (handler == null) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
