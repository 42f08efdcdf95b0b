// Stand-in for the Kuaishou ad SDK's entry (KsAdSDK): keeps the config given at init; no ad network is reached.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {
    private static SdkConfig config;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /** Succeeds for a config with an app id. */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.appId)) {
            return false;
        }
        config = sdkConfig;
        return true;
    }

    public static String getAppId() {
        return config == null ? null : config.appId;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
