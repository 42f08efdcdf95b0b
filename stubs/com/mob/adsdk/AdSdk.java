// Stand-in for the com.mob.adsdk ad SDK facade (AdSdk): no ad network is reached and no ad content is
// loaded. A banner slot shows a plain placeholder in its container that the user can tap or close; a
// rewarded video plays through at once, so its listener hears load, show, completion, reward and close;
// draw video ads are plain placeholders whose "video" starts when rendered; the web screen is the browser.
package com.mob.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

    /** A loaded native express ad: render puts it into a container. */
    public interface NativeExpressAd {
        String getId();

        void render(ViewGroup container);

        void destroy();
    }

    /** A loaded draw (full-screen feed) video ad. */
    public interface DrawVideoAd {
        String getId();

        String getImgUrl();

        /** In seconds. */
        int getVideoDuration();

        void render(ViewGroup container);

        void startVideo();

        void pauseVideo();

        void resumeVideo();

        void stopVideo();

        void destroy();
    }

    public interface DrawVideoAdListener {
        void onAdLoad(List<DrawVideoAd> ads);

        void onAdShow(String id);

        void onAdClick(String id);

        void onVideoStart(String id);

        void onVideoPause(String id);

        void onVideoResume(String id);

        void onVideoComplete(String id);

        /** id is null for a load error. */
        void onError(String id, int code, String message);
    }

    /** The draw video entry (a row of video items). */
    public interface DrawVideoEntry {
        String getId();

        void render(ViewGroup container);
    }

    /** The floating ad view's events. */
    public interface FloatViewListener {
        void onShow();

        void onClick();

        void onClose();

        void onError(String id, int code, String message);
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

    /** Answers count draw video placeholders for posId; each starts its "video" when rendered and reports a tap. */
    public void loadDrawVideoAd(final Activity activity, final String posId, final int count, final DrawVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DrawVideoAd> ads = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    ads.add(new PlaceholderDrawVideoAd(activity, posId, listener));
                }
                listener.onAdLoad(ads);
            }
        });
    }

    /** Opens url; the SDK's own web screen is not rebuilt, so the browser (an ACTION_VIEW intent) shows it. */
    public void startWebActivity(Activity activity, String url, String title) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static class PlaceholderDrawVideoAd implements DrawVideoAd {
        private final String id = UUID.randomUUID().toString();
        private final Activity activity;
        private final String posId;
        private final DrawVideoAdListener listener;
        private boolean playing;

        PlaceholderDrawVideoAd(Activity activity, String posId, DrawVideoAdListener listener) {
            this.activity = activity;
            this.posId = posId;
            this.listener = listener;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getImgUrl() {
            return null;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public void render(ViewGroup container) {
            TextView view = new TextView(activity);
            view.setText(posId);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.DKGRAY);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick(id);
                }
            });
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow(id);
            startVideo();
        }

        @Override
        public void startVideo() {
            if (!playing) {
                playing = true;
                listener.onVideoStart(id);
            }
        }

        @Override
        public void pauseVideo() {
            if (playing) {
                playing = false;
                listener.onVideoPause(id);
            }
        }

        @Override
        public void resumeVideo() {
            if (!playing) {
                playing = true;
                listener.onVideoResume(id);
            }
        }

        @Override
        public void stopVideo() {
            playing = false;
        }

        @Override
        public void destroy() {
            playing = false;
        }
    }
}
