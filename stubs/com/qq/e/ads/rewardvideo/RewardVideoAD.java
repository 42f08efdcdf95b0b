// Stand-in for the GDT (Tencent ads) SDK's RewardVideoAD: no ad network is reached and no video is played; a shown ad
// plays through at once, so its listener hears show, exposure, completion, the reward (with a new transaction id and
// the verification's custom data) and close.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.AdStandIn;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdStandIn.load(handler, posId, error -> listener.onError(error), () -> {
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Shows the loaded ad once; before a load, or again, it answers error 4014 (not loaded). */
    public void showAD() {
        if (!loaded) {
            listener.onError(new AdError(4014, "ad not loaded"));
            return;
        }
        loaded = false;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward(AdStandIn.reward(options));
        listener.onADClose();
    }
}
