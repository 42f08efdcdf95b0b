// Stand-in for the GDT (Tencent ads) SDK's VideoOption: how native and interstitial videos play. Only the autoplay
// policy, which the native stand-in plays by, is kept; the other settings change nothing in a placeholder.
package com.qq.e.ads.cfg;

public class VideoOption {
    public final int autoPlayPolicy;

    private VideoOption(Builder b) {
        autoPlayPolicy = b.autoPlayPolicy;
    }

    public static class Builder {
        private int autoPlayPolicy;

        /** 0 on wifi, 1 always, 2 never. */
        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
