// Stand-in for the Mintegral ad SDK's MIntegralSDK: keeps the credentials given at init; no ad network is reached.
package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    private String appId;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /** Takes the map from getMTGConfigurationMap; initialised once it holds an app id. */
    public void init(Map<String, String> configuration, Context context) {
        String id = configuration.get(KEY_APP_ID);
        if (!TextUtils.isEmpty(id)) {
            appId = id;
        }
    }

    public boolean isInitialized() {
        return appId != null;
    }

    /** What an ad answers before loading a unit: null when it may load, else why not. */
    public String checkLoad(String unitId) {
        if (!isInitialized()) {
            return "SDK not initialized";
        }
        return TextUtils.isEmpty(unitId) ? "unitId is empty" : null;
    }
}
