/*
 * Serves ads from the app's own configuration rather than an outside network. selectEntity draws a
 * BidAdInfo for a unit by weight from AdConfigManager's config. Each show or load method first
 * checks its arguments, reports failures through the callback with fixed negative codes, and
 * otherwise wraps the chosen entry in the project's splash, banner, native or interstitial view,
 * or passes it to RewardVideoActivity or RewardLandpageActivity. initialize only creates
 * mainHandler, which the splash, feed and interstitial paths post to, so it must run before them.
 * Entries are drawn independently on every request, so repeated calls can return different ads.
 */
package ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.AdSdk;
import com.mob.adsdk.activity.RewardLandpageActivity;
import com.mob.adsdk.activity.RewardVideoActivity;

import ad.model.BidAdInfo;
import ad.model.ConfigResponse;
import ad.view.AdBannerView;
import ad.view.InterstitialDialog;
import ad.view.NativeAdView;
import ad.view.SplashAdView;
import app.ads.config.AdConfigManager;
import d2.listener.ImageLoadingListener;
import ad.util.ActivityUtils;
import d2.util.DensityUtil;
import ad.util.IdUtils;
import ad.util.ImageSizeHolder;
import sdk.util.StringDecoder;
import ad.util.ViewUtils;
import d2.image.ImageLoader2;
import d2.assist.FailReason;
import ad.imageloader.model.ImageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MobProvider implements AdNetworkAdapter {

    /**
     * Null until initialize runs. A Handler built with no arguments binds to the looper of the
     * thread that calls initialize.
     */
    public Handler mainHandler;

    @Override
    public boolean initialize(Context context, ConfigResponse.AppCredentials credentials, boolean firstOption, boolean secondOption) {
        mainHandler = new Handler();
        return true;
    }


    /**
     * Shared by every selectEntity call. java.util.Random is thread-safe, but concurrent callers
     * contend for it.
     */
    public final Random random = new Random();


    // weighted random pick among the ads configured for this unit
    public final BidAdInfo selectEntity(String unitId) {
        // Null is returned when there is no config, no ad map, or no list for the unit, and every
        // caller treats null as no fill.
        ConfigResponse config = AdConfigManager.getInstance().getConfig();
        if (config == null) {
            return null;
        }
        Map<String, List<BidAdInfo>> ads = config.getAds();
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        List<BidAdInfo> items = ads.get(unitId);
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Roulette selection: with weights 1 and 3 the total is 4 and the target falls in [0, 4),
        // so a target below 1 picks the first entry (25%) and anything else picks the second.
        double total = 0;
        for (BidAdInfo item : items) {
            total += item.getWeight();
        }
        double target = random.nextDouble() * total;
        double cumulative = 0;
        for (BidAdInfo item : items) {
            cumulative += item.getWeight();
            // Because the comparison is strict, an entry of weight 0 is never picked. If every
            // weight is 0, both the total and the target are 0 and the loop falls through to null.
            if (target < cumulative) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void showSplash(Activity activity, ConfigResponse.PlacementConfig placement, ViewGroup container, View skipView, int timeoutMillis, SplashCallback callback) {
        // Argument errors are reported synchronously, before any entry is selected.
        if (activity == null || container == null) {
            callback.onError(-80000, StringDecoder.decode(""));
            return;
        }
        final BidAdInfo adEntity = selectEntity(placement.getUnitId());
        if (adEntity == null) {
            callback.onError(-10013, StringDecoder.decode(""));
            return;
        }
        // The view checks are posted to mainHandler, so they read the container's visibility and
        // height when the message runs, not during this call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ViewUtils.isVisible(container)) {
                    callback.onError(-80002, StringDecoder.decode(""));
                    return;
                }

                // The container must be at least half the screen height, for example 960 px on a
                // display 1920 px tall, or the splash is refused with -80001.
                if (container.getHeight() < activity.getResources().getDisplayMetrics().heightPixels / 2) {
                    callback.onError(-80001, StringDecoder.decode(""));
                    return;
                }
                // onAdLoaded is reported before the image is loaded, and the same callback is
                // handed to SplashAdView.
                callback.onAdLoaded();
                SplashAdView splashAdView = new SplashAdView(activity);
                splashAdView.setSplashAdListener(callback);
                splashAdView.setAdEntity(adEntity);
                splashAdView.setSkipView(skipView);
                splashAdView.loadImage();
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The splash fills the container and replaces whatever it held before.
                container.removeAllViews();
                container.addView(splashAdView, lp);

            }
        });
    }


    @Override
    public void loadBanner(Activity activity, ConfigResponse.PlacementConfig placement, ViewGroup container, float widthDp, float heightDp, final BannerCallback callback) {
        // Zero or negative sizes are rejected with the same -80000 code as a missing activity or
        // container.
        if (activity == null || container == null || widthDp <= 0 || heightDp <= 0) {
            callback.onError(-80000, StringDecoder.decode(""));
            return;
        }
        BidAdInfo adEntity = selectEntity(placement.getUnitId());
        if (adEntity == null) {
            callback.onError(-10013, StringDecoder.decode(""));
            return;
        }
        // The banner handle is delivered before its view is built. Its destroy clears the
        // container only while the activity is alive, and refresh intervals are ignored.
        callback.onBannerLoad(new AdSdk.BannerAd() {
            @Override
            public void destroy() {
                if (ActivityUtils.isActivityAlive(activity)) {
                    container.removeAllViews();
                }

            }

            @Override
            public void setRefreshInterval(int interval) {
            }
        });
        AdBannerView bannerView = new AdBannerView(activity);
        bannerView.setBannerAdListener(callback);
        bannerView.setAdEntity(adEntity);
        bannerView.setWidth(widthDp, heightDp);
        bannerView.render();
        int widths = DensityUtil.dpToPx(activity, widthDp);
        int heights = DensityUtil.dpToPx(activity, heightDp);
        // The layout size in pixels comes from the same dp values given to setWidth, so the view
        // and its slot match.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widths, heights);
        container.removeAllViews();
        container.addView(bannerView, lp);
    }

    @Override
    public void loadNativeAd(Activity activity, final ConfigResponse.PlacementConfig placement, final float widthDp, int count, AdNetworkAdapter.NativeAdCallback callback) {
        // count must be positive. Each of the count slots draws its own entry, so the list can
        // contain the same ad more than once.
        if (activity == null || widthDp <= 0 || count <= 0) {
            callback.onError(null, -80000, StringDecoder.decode(""));
            return;
        }
        final List<AdSdk.NativeExpressAd> nativeExpressAds = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final BidAdInfo adEntity = selectEntity(placement.getUnitId());
            // A missing entry reports an error and ends the loop. Because onAdLoad is reached only
            // on the last iteration, it is not called in that case.
            if (adEntity == null) {
                callback.onError(null, -10013, StringDecoder.decode(""));
                break;
            }
            float ratio = getImageRatio(adEntity);
            // Each native ad gets its own generated id, which is shared by getId and the view's
            // unit id.
            final String id = IdUtils.generateId();
            final NativeAdView nativeAdView = new NativeAdView(activity);
            nativeAdView.setAdEntity(adEntity);
            nativeAdView.setNativeExpressAdListener(callback);
            nativeAdView.setUnitId(id);
            nativeAdView.setImageRatio(ratio);
            nativeAdView.setWidth(widthDp);
            nativeExpressAds.add(new AdSdk.NativeExpressAd() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public void destroy() {
                    nativeAdView.removeSelf();
                }

                @Override
                public void render(ViewGroup container) {
                    // The view is detached from any previous parent first, because an Android view
                    // can have only one parent.
                    if (nativeAdView.getParent() != null) {
                        ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                    }
                    container.removeAllViews();
                    int widths = DensityUtil.dpToPx(activity, widthDp);
                    // The width is fixed in pixels while the height wraps the view's content.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widths, ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(nativeAdView, lp);
                    nativeAdView.render();
                }
            });
            // The callback receives the whole list once, after the last ad has been added.
            if (i == count - 1) {
                callback.onAdLoad(nativeExpressAds);
            }
        }
    }

    /**
     * Returns the width over the height of the entry's image, so 600 x 300 gives 2.0. A null entry
     * or a zero dimension falls back to 1, so callers never divide by zero.
     */
    public final float getImageRatio(BidAdInfo adEntity) {
        if (adEntity != null && adEntity.getImgHeight() != 0 && adEntity.getImgWidth() != 0) {
            return adEntity.getImgWidth() * 1.0f / adEntity.getImgHeight();
        } else {
            return 1f;
        }
    }

    @Override
    public void loadNativeImage(Activity activity, ConfigResponse.PlacementConfig placement, final float widthDp, final NativeImageCallback callback) {
        if (activity == null || widthDp <= 0) {
            callback.onError(-80000, StringDecoder.decode(""));
            return;
        }
        final BidAdInfo adEntity = selectEntity(placement.getUnitId());
        if (adEntity == null) {
            callback.onError(-10013, StringDecoder.decode(""));
            return;
        }

        float ratio = getImageRatio(adEntity);
        // The height in dp keeps the image's aspect: 300 dp wide at a ratio of 2.0 gives 150 dp,
        // and then both sides are converted to pixels.
        final float height = widthDp / ratio;
        final int widths = DensityUtil.dpToPx(activity, widthDp);
        final int heights = DensityUtil.dpToPx(activity, height);

        // The image is fetched at the same pixel size the dialog will use.
        ImageSize imageSize = new ImageSize(widths, heights);
        // the dialog is shown whether or not the image could be loaded
        ImageLoader2.getInstance().loadImage(adEntity.getImgUrl(), new ImageSizeHolder(imageSize), new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                show();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                show();
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // Reports onAdLoaded and then opens a new dialog sized to the computed pixels, once
            // for each load that finishes, fails or is cancelled.
            public final void show() {
                callback.onAdLoaded();
                InterstitialDialog dialog = new InterstitialDialog(activity);
                dialog.setWidth(widths).setHeight(heights).setAdEntity(adEntity).setListener(callback).show();
            }
        });
    }

    @Override
    public void showRewardVideo(Activity activity, ConfigResponse.PlacementConfig placement, boolean option, boolean[] cancelled, String extra, RewardVideoCallback callback) {
        if (activity == null) {
            callback.onError(-80000, StringDecoder.decode(""));
            return;
        }
        BidAdInfo adEntity = selectEntity(placement.getUnitId());
        // An entry qualifies only if it has a video URL or a landing page URL. Anything else,
        // including no entry at all, ends in the -10013 error at the bottom.
        if (adEntity != null && (!TextUtils.isEmpty(adEntity.getVideoUrl()) || !TextUtils.isEmpty(adEntity.getLandingPageUrl()))) {
            if (callback != null) {
                // Loaded and cached are both reported at once, before any activity is started,
                // because the entry is already in hand.
                callback.onAdLoaded();
            }
            if (callback != null) {
                callback.onVideoCached();
            }
            // ads with a video play it, the others open their landing page
            if (!TextUtils.isEmpty(adEntity.getVideoUrl())) {
                // The entry and the callback are passed on, and this method returns without
                // further calls.
                RewardVideoActivity.a(activity, adEntity, callback);
                return;
            }
            RewardLandpageActivity.a(activity, adEntity, callback);
            return;
        }
        callback.onError(-10013, StringDecoder.decode(""));
    }


    @Override
    public void failFeed(Activity activity, ConfigResponse.PlacementConfig placement, int count, final FeedCallback callback) {
        // This adapter always answers feed requests with error -40004, posted so that it arrives
        // after the call returns. mainHandler must already exist.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, -40004, StringDecoder.decode(""));
            }
        });
    }

    @Override
    public void failInterstitial(Activity activity, ConfigResponse.PlacementConfig placement, final InterstitialCallback callback) {
        // Interstitial requests are likewise always answered with a posted -40004 error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(-40004, StringDecoder.decode(""));
            }
        });
    }

    @Override
    public Fragment createActivityFragment(Activity activity, ConfigResponse.PlacementConfig placement, AdNetworkAdapter.ActivityFragmentCallback callback) {
        // No fragments are offered; each of the three factories returns null.
        return null;
    }

    @Override
    public Fragment createEntityFragment(ConfigResponse.PlacementConfig placement, AdNetworkAdapter.EntityFragmentCallback callback) {
        return null;
    }

    @Override
    public Fragment createExtraFragment(ConfigResponse.PlacementConfig placement, AdNetworkAdapter.ExtraFragmentCallback callback) {
        return null;
    }

}
