// Stand-in for the com.mob.adsdk ad SDK's AdConfig: the app's settings for the SDK (its ad app id,
// the user the ad events are reported for, and whether the SDK runs against the test service).
package com.mob.adsdk;

public class AdConfig {

    private final String appId;
    private final String userId;
    private final boolean test;

    public AdConfig(String appId, String userId, boolean test) {
        this.appId = appId;
        this.userId = userId;
        this.test = test;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isTest() {
        return test;
    }
}
