// Stand-in for the com.mob.adsdk ad SDK facade (AdSdk): no ad network is reached and no ad content is
// loaded. A banner slot shows a plain placeholder in its container that the user can tap or close; a
// rewarded video plays through at once, so its listener hears load, show, completion, reward and close.
package com.mob.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdSdk {

    public interface BannerAd {
        void destroy();

        void setRefreshInterval(int seconds);
    }

    public interface BannerAdListener {
        void onAdLoad(String posId, BannerAd bannerAd);

        void onAdShow(String posId);

        void onAdClose(String posId);

        void onAdClick(String posId);

        void onError(String posId, int code, String message);
    }

    public interface RewardVideoAdListener {
        void onAdLoad(String posId);

        void onVideoCached(String posId);

        void onAdShow(String posId);

        void onReward(String posId);

        void onAdClick(String posId);

        void onVideoComplete(String posId);

        void onAdClose(String posId);

        void onError(String posId, int code, String message);
    }

    private static final AdSdk INSTANCE = new AdSdk();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    /** Puts the banner placeholder into adContainer and reports it loaded, then shown. */
    public void loadBannerAd(final Activity activity, final String posId, final ViewGroup adContainer,
                             float expectWidthDp, float expectHeightDp, final BannerAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout bannerView = new FrameLayout(activity);
                bannerView.setBackgroundColor(Color.LTGRAY);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(posId);
                    }
                });
                TextView tvLabel = new TextView(activity);
                tvLabel.setText("广告");
                bannerView.addView(tvLabel, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                TextView tvClose = new TextView(activity);
                tvClose.setText("×");
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClose(posId);
                    }
                });
                bannerView.addView(tvClose, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));

                adContainer.removeAllViews();
                int height = (int) (expectHeightDp * activity.getResources().getDisplayMetrics().density);
                adContainer.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
                listener.onAdLoad(posId, new BannerAd() {
                    @Override
                    public void destroy() {
                        adContainer.removeView(bannerView);
                    }

                    @Override
                    public void setRefreshInterval(int seconds) {
                        // The placeholder is the only banner there is; refreshing would show it again.
                    }
                });
                listener.onAdShow(posId);
            }
        });
    }

    /**
     * Plays the rewarded video for posId. immediateDisplay chooses whether it shows once loaded or
     * once cached; with nothing to download, both happen at once.
     */
    public void loadRewardVideoAd(Activity activity, final String posId, boolean immediateDisplay,
                                  final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad(posId);
                listener.onVideoCached(posId);
                listener.onAdShow(posId);
                listener.onVideoComplete(posId);
                listener.onReward(posId);
                listener.onAdClose(posId);
            }
        });
    }
}
