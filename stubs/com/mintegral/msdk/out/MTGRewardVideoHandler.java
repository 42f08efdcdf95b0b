// Stand-in for the Mintegral ad SDK's MTGRewardVideoHandler: no ad network is reached and no video is played; a shown
// ad plays through at once, so its listener hears show, completion, the end card and close with the reward (named
// after the reward id shown with, amount 1).
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private final String placementId;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAds.load(handler, unitId, error -> listener.onVideoLoadFail(error), () -> {
            listener.onLoadSuccess(placementId, unitId);
            ready = true;
            listener.onVideoLoadSuccess(placementId, unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail("ad not ready");
            return;
        }
        ready = false;
        listener.onAdShow();
        listener.onVideoComplete(placementId, unitId);
        listener.onEndcardShow(placementId, unitId);
        listener.onAdClose(true, rewardId, 1f);
    }
}
