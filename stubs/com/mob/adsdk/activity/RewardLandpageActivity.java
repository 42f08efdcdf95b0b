// Stand-in for the ad SDK's rewarded landing-page screen (com.mob.adsdk.activity.RewardLandpageActivity): the page is
// not loaded. The screen shows the ad's landing-page address; once open it reports show, and after the ad's reward
// wait (seconds) on the screen it reports the reward; a tap on the page is a click; its close mark (or back) closes it
// and reports close.
package com.mob.adsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ad.model.BidAdInfo;
import ads.gdt.AdNetworkAdapter;

public class RewardLandpageActivity extends Activity {
    /** The callback of the screen being started; a callback cannot travel in the intent. */
    private static AdNetworkAdapter.RewardVideoCallback starting;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdNetworkAdapter.RewardVideoCallback callback;

    /** Starts the screen for ad, reporting to callback. */
    public static void a(Activity activity, BidAdInfo ad, AdNetworkAdapter.RewardVideoCallback callback) {
        starting = callback;
        activity.startActivity(new Intent(activity, RewardLandpageActivity.class).putExtra(RewardVideoActivity.EXTRA_AD, ad));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = starting;
        starting = null;
        BidAdInfo ad = getIntent().getParcelableExtra(RewardVideoActivity.EXTRA_AD);
        setContentView(RewardVideoActivity.AdScreen.build(this, ad.getLandingPageUrl(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClick();
            }
        }));
        callback.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onReward(null);
            }
        }, ad.getRewardWait() * 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (isFinishing()) {
            callback.onAdClose();
        }
    }
}
