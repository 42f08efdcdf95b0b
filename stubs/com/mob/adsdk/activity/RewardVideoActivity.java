// Stand-in for the ad SDK's rewarded video screen (com.mob.adsdk.activity.RewardVideoActivity): the video is not
// played. The screen shows the ad's title and counts as played through once open: it reports show, completion and the
// reward; a tap on the ad is a click; its close mark (or back) closes it and reports close.
package com.mob.adsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ad.model.BidAdInfo;
import ads.gdt.AdNetworkAdapter;

public class RewardVideoActivity extends Activity {
    static final String EXTRA_AD = "ad";

    /** The callback of the screen being started; a callback cannot travel in the intent. */
    private static AdNetworkAdapter.RewardVideoCallback starting;

    private AdNetworkAdapter.RewardVideoCallback callback;

    /** Starts the screen for ad, reporting to callback. */
    public static void a(Activity activity, BidAdInfo ad, AdNetworkAdapter.RewardVideoCallback callback) {
        starting = callback;
        activity.startActivity(new Intent(activity, RewardVideoActivity.class).putExtra(EXTRA_AD, ad));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = starting;
        starting = null;
        BidAdInfo ad = getIntent().getParcelableExtra(EXTRA_AD);
        setContentView(AdScreen.build(this, ad.getTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClick();
            }
        }));
        callback.onAdShow();
        callback.onVideoComplete();
        callback.onReward(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            callback.onAdClose();
        }
    }

    /** The plain screen both stand-in ad activities show: the ad's text over the screen and a close mark. */
    static final class AdScreen {
        private AdScreen() {
        }

        static View build(final Activity activity, String text, View.OnClickListener onClick) {
            FrameLayout root = new FrameLayout(activity);
            TextView content = new TextView(activity);
            content.setText(text);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(Color.BLACK);
            content.setTextColor(Color.WHITE);
            content.setOnClickListener(onClick);
            root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView close = new TextView(activity);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            return root;
        }
    }
}
