// Stand-in for the GDT (Tencent ads) SDK's ExpressRewardVideoAD: no ad network is reached and no video is played; a
// shown ad plays through at once, so its listener hears show, exposure, completion, the reward (with a new
// transaction id and the verification's custom data) and close.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.AdStandIn;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

public class ExpressRewardVideoAD {
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdStandIn.load(handler, posId, error -> listener.onError(error), () -> {
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoCached();
        });
    }

    /** Shows the loaded ad once; before a load, or again, it answers error 4014 (not loaded). */
    public void showAD(Activity activity) {
        if (!loaded) {
            listener.onError(new AdError(4014, "ad not loaded"));
            return;
        }
        loaded = false;
        listener.onShow();
        listener.onExpose();
        listener.onVideoComplete();
        listener.onReward(AdStandIn.reward(options));
        listener.onClose();
    }
}
