// Stand-in for the GDT (Tencent ads) SDK's ExpressInterstitialAdListener.
package com.qq.e.ads.interstitial3;

import com.qq.e.comm.util.AdError;

public interface ExpressInterstitialAdListener {
    void onError(AdError adError);

    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onClick();

    void onClose();

    void onVideoComplete();
}
