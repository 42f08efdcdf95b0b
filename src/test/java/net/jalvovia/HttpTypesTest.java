/*
 * Checks two types of this package under Robolectric. One test covers how RequestParams encodes
 * plain values, repeated values and nested maps and lists into one query string. The other covers
 * how HttpClient reports answers to a ResponseCallback. Recorder keeps the last success response
 * and failure result in atomic references, and the test polls them with Wait.until.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ad.model.ApiResponse;

import com.weltalor.jym.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.http.HttpClient;
import sdk.http.ResponseCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpTypesTest {

    @Test
    public void requestParamsEncodeStringsSetsAndNestedObjects() {
        // The constructor's map supplies b, and its space is encoded as +.
        RequestParams params = new RequestParams(Collections.singletonMap("b", "x y"));
        params.putString("a", "1");
        // Adding tag twice with the same value gives a single tag=v in the output.
        params.addValue("tag", "v");
        params.addValue("tag", "v");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", "张");
        user.put("ids", Arrays.asList(3, 4));
        // The map becomes user[key] pairs and the list user[ids][i] pairs, with brackets
        // percent-encoded and 张 as its UTF-8 bytes %E5%BC%A0.
        params.putObject("user", user);
        // Keys come out sorted (a, b, tag, then user[ids] before user[name]), not in the order
        // they were put.
        assertEquals("a=1&b=x+y&tag=v&user%5Bids%5D%5B0%5D=3&user%5Bids%5D%5B1%5D=4&user%5Bname%5D=%E5%BC%A0",
                params.toEncodedString());
    }

    /** Keeps what the connection callback was told. */
    static class Recorder extends ResponseCallback<ApiResponse<Object>> {
        final AtomicReference<HttpResponse<ApiResponse<Object>>> response = new AtomicReference<>();
        final AtomicReference<HttpResult> failed = new AtomicReference<>();

        Recorder() {
            super(true);
        }

        @Override
        public void onSuccess(HttpResult result, HttpResponse<ApiResponse<Object>> answer) {
            response.set(answer);
        }

        @Override
        public void onFailure(HttpResult result, Throwable error) {
            failed.set(result);
        }
    }

    @Test
    public void answersReachTheConnectionCallbackAsHttpResponses() {
        HttpClient client = new HttpClient();
        Recorder ok = new Recorder();
        client.send("https://api.shop-server.example/adsdk/", new RequestParams(), ok);
        Wait.until(() -> ok.response.get() != null);
        assertTrue(ok.response.get().isSuccessful());
        // The 2xx answer's body is parsed into an ApiResponse whose error code is 0.
        assertEquals(0, ok.response.get().getBody().getErrCode());
        assertTrue(ok.isFinished());

        Recorder missing = new Recorder();
        client.send("https://api.shop-server.example/no/such/path", new RequestParams(), missing);
        Wait.until(() -> missing.response.get() != null);
        // A 404 still arrives through onSuccess, marked unsuccessful, with its code and a null
        // body, not through onFailure.
        assertEquals(404, missing.response.get().getCode());
        assertFalse(missing.response.get().isSuccessful());
        assertNull(missing.response.get().getBody());

        Recorder canceled = new Recorder();
        // Canceled before sending, the callback gets onFailure with a canceled result and never a
        // response.
        canceled.cancel();
        client.send("https://api.shop-server.example/adsdk/", new RequestParams(), canceled);
        Wait.until(() -> canceled.failed.get() != null);
        assertTrue(canceled.failed.get().isCanceled());
        assertNull(canceled.response.get());
    }
}
