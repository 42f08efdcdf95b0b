// Stand-in for the zuo.biao.library (ZBLibrary) HTTP manager (customised: requests carry a headers map): GET with a query string, POST with a form or JSON body, over okhttp; the result goes to the listener on the main thread.
package zuo.biao.library.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class HttpManager {

    private static final String TAG = "HttpManager";
    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final HttpManager instance = new HttpManager();

    public static HttpManager getInstance() {
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpManager() {
    }

    /**
     * GET url?key=value&...
     * @param request query parameters, may be null
     * @param headers request headers, may be null
     */
    public void get(Map<String, Object> request, String url, int requestCode, Map<String, String> headers,
                    OnHttpResponseListener listener) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (request != null) {
            for (Map.Entry<String, Object> entry : request.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), StringUtil.getString(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(urlBuilder.build()).get(), requestCode, headers, listener);
    }

    /** POST with a form body. */
    public void post(Map<String, Object> request, String url, int requestCode, Map<String, String> headers,
                     OnHttpResponseListener listener) {
        post(request, url, false, requestCode, headers, listener);
    }

    /**
     * POST with a JSON object body (isJson) or a form body.
     * @param request body fields, may be null
     */
    public void post(Map<String, Object> request, String url, boolean isJson, int requestCode,
                     Map<String, String> headers, OnHttpResponseListener listener) {
        RequestBody body;
        if (isJson) {
            body = RequestBody.create(TYPE_JSON, request == null ? "{}" : JSON.toJSONString(request));
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (request != null) {
                for (Map.Entry<String, Object> entry : request.entrySet()) {
                    formBuilder.add(entry.getKey(), StringUtil.getString(entry.getValue()));
                }
            }
            body = formBuilder.build();
        }
        enqueue(new Request.Builder().url(url).post(body), requestCode, headers, listener);
    }

    /**
     * The listener gets the body and null on a 2xx answer, the body and an exception on another
     * answer, and null and the exception when no answer arrived.
     */
    private void enqueue(Request.Builder builder, int requestCode, Map<String, String> headers,
                         OnHttpResponseListener listener) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), StringUtil.getString(entry.getValue()));
            }
        }
        Request request = builder.build();
        Log.d(TAG, request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure " + request.url() + " >> " + e);
                deliver(listener, requestCode, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body() == null ? null : response.body().string();
                    Exception e = response.isSuccessful() ? null
                            : new IOException("HTTP " + response.code() + " " + response.message());
                    deliver(listener, requestCode, result, e);
                } catch (IOException e) {
                    deliver(listener, requestCode, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(OnHttpResponseListener listener, int requestCode, String result, Exception e) {
        mainHandler.post(() -> listener.onHttpResponse(requestCode, result, e));
    }
}
