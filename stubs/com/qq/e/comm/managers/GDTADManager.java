// Stand-in for the GDT (Tencent ads) SDK's GDTADManager: keeps the app id given at init; no ad network is reached.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Succeeds for a non-empty app id. */
    public boolean initWith(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    public boolean isInitialized() {
        return appId != null;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * What the ad classes answer before loading a placement: null when it may load, else the error
     * (2001 before init, 4001 for an empty placement id), as the SDK's codes go.
     */
    public AdError checkLoad(String posId) {
        if (!isInitialized()) {
            return new AdError(2001, "SDK not initialized");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(4001, "placement id is empty");
        }
        return null;
    }
}
