/*
 * Sends analytics events for the ad system to the server: an init event with device and app
 * details, ad lifecycle events, and vendor errors such as the blocks from AdConfigManager. Each
 * report method fills a map, wraps it with an event type and the user ID in a DataBatch, and
 * passes it to send, which posts it to the ad URL and only logs failures. setAdConfig must be
 * called before any report, since every report reads the user ID from adConfig.
 */
package app.ads.config;

import android.content.Context;

import com.mob.adsdk.AdConfig;

import ad.model.ApiResponse;
import ad.model.DataBatch;

import net.jalvovia.HttpResponse;
import net.jalvovia.HttpResult;
import sdk.http.ResponseCallback;
import app.util.Logger;
import sdk.util.AppUtil;
import sdk.util.HttpManager;
import sdk.util.NetworkUtil;
import sdk.util.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上報器
 * 單例模式，負責上報廣告系統的各類事件（初始化、廣告事件、錯誤）
 */
public class EventReporter {

    public static final String TAG = StringDecoder.decode("");
    public static final String INIT_EVENT_TYPE = StringDecoder.decode("");
    public static final String EVENT_TYPE = StringDecoder.decode("");
    public static final String ERROR_EVENT_TYPE = StringDecoder.decode("");
    public AdConfig adConfig;

    public static String getTag() {
        return TAG;
    }

    public static EventReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Reports the app package, the network type and whether the app is debuggable (1 or 0).
     */
    public void reportInit(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        map.put(StringDecoder.decode(""), AppUtil.isDebuggable(context) ? 1 : 0);
        map.put(StringDecoder.decode(""), NetworkUtil.getNetworkType(context));
        map.put(StringDecoder.decode(""), context.getPackageName());
        send(new DataBatch(INIT_EVENT_TYPE, adConfig.getUserId(), map));
    }

    public void reportAdEvent(String host, String name, String vendor, String unitId, String event,
                              int code, int value, String message, String... extras) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), host);
        map.put(StringDecoder.decode(""), name);
        map.put(StringDecoder.decode(""), vendor);
        map.put(StringDecoder.decode(""), unitId);
        map.put(StringDecoder.decode(""), event);
        map.put(StringDecoder.decode(""), code);
        map.put(StringDecoder.decode(""), value);
        map.put(StringDecoder.decode(""), message);
        // 額外參數以鍵、值成對傳入
        for (int index = 0; index < extras.length; index += 2) {
            map.put(extras[index], extras[index + 1]);
        }
        send(new DataBatch(EVENT_TYPE, adConfig.getUserId(), map));
    }

    /**
     * AdConfigManager calls this both for timed blocks and for vendors dropped after a host check,
     * the latter with null name and host and -1 minutes.
     */
    public void reportError(String name, String host, String vendor, int errCode, int blockMinutes) {
        Map<String, Object> map = new HashMap<>();
        map.put(StringDecoder.decode(""), name);
        map.put(StringDecoder.decode(""), host);
        map.put(StringDecoder.decode(""), vendor);
        map.put(StringDecoder.decode(""), errCode);
        map.put(StringDecoder.decode(""), blockMinutes);
        send(new DataBatch(ERROR_EVENT_TYPE, adConfig.getUserId(), map));
    }

    /**
     * Fire-and-forget: the callback only logs non-success responses, server error codes and
     * failures other than cancellation.
     */
    public final void send(DataBatch batch) {
        String url = UrlConfig.getInstance().getAdUrl() + StringDecoder.decode("");
        HttpManager.getInstance().send(url, batch, new ResponseCallback<ApiResponse>(true) {
            @Override
            public void onSuccess(HttpResult result, HttpResponse<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    Logger.warn(getTag(), StringDecoder.decode("") + response.getCode());
                } else if (response.getBody() == null) {
                    Logger.warn(getTag(), StringDecoder.decode(""));
                } else if (response.getBody().getErrCode() != 0) {
                    Logger.warn(getTag(), StringDecoder.decode("") + response.getBody().getErrCode() + StringDecoder.decode("") + response.getBody().getErrMsg());
                }
            }

            @Override
            public void onFailure(HttpResult result, Throwable error) {
                if (!result.isCanceled()) {
                    Logger.warn(getTag(), error.getMessage());
                }
            }
        });
    }

    public static class InstanceHolder {
        public static EventReporter value = new EventReporter();

        public static EventReporter getInstance() {
            return value;
        }
    }
}
