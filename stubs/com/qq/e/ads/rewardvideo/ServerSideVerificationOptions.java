// Stand-in for the GDT (Tencent ads) SDK's ServerSideVerificationOptions: the custom data passed to the reward callback.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    private final String customData;

    private ServerSideVerificationOptions(Builder builder) {
        customData = builder.customData;
    }

    public String getCustomData() {
        return customData;
    }

    public static class Builder {
        private String customData;

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
