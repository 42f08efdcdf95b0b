/*
 * Declares the calls a host makes on such an adapter, each reporting through a callback interface.
 * Callbacks that extend a shared listener add only default methods that forward to that listener's
 * own onAdLoad. An implementor therefore writes just the shared listener's methods, and adapter
 * code may call either name.
 */
package ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.AdSdk;

import ad.model.ConfigResponse;

/**
 * An ad network adapter (MintegralProvider, MobProvider). Its callbacks are the shared listeners
 * under the names these adapters call: onAdLoaded is the listener's onAdLoad, onBannerLoad the
 * banner listener's onAdLoad.
 */
public interface AdNetworkAdapter {

    boolean initialize(Context context, ConfigResponse.AppCredentials credentials, boolean firstOption, boolean secondOption);

    /**
     * The result comes back only through the callback, since the method returns nothing.
     */
    void showSplash(Activity activity, ConfigResponse.PlacementConfig placement, ViewGroup container, View skipView,
                    int timeoutMillis, SplashCallback callback);

    void showRewardVideo(Activity activity, ConfigResponse.PlacementConfig placement, boolean option, boolean[] cancelled,
                         String extra, RewardVideoCallback callback);

    void loadBanner(Activity activity, ConfigResponse.PlacementConfig placement, ViewGroup container, float widthDp,
                    float heightDp, BannerCallback callback);

    void loadNativeAd(Activity activity, ConfigResponse.PlacementConfig placement, float widthDp, int count,
                      NativeAdCallback callback);

    /** An image interstitial sized to widthDp. */
    void loadNativeImage(Activity activity, ConfigResponse.PlacementConfig placement, float widthDp, NativeImageCallback callback);

    /**
     * FeedCallback and InterstitialCallback declare only onError, so these two calls can report
     * nothing but a failure.
     */
    void failFeed(Activity activity, ConfigResponse.PlacementConfig placement, int count, FeedCallback callback);

    void failInterstitial(Activity activity, ConfigResponse.PlacementConfig placement, InterstitialCallback callback);

    /**
     * The three create methods are the only calls that answer directly, with a Fragment rather
     * than through a callback.
     */
    Fragment createActivityFragment(Activity activity, ConfigResponse.PlacementConfig placement, ActivityFragmentCallback callback);

    Fragment createEntityFragment(ConfigResponse.PlacementConfig placement, EntityFragmentCallback callback);

    Fragment createExtraFragment(ConfigResponse.PlacementConfig placement, ExtraFragmentCallback callback);

    interface SplashCallback extends SplashAdListener {
        default void onAdLoaded() {
            onAdLoad();
        }
    }

    interface RewardVideoCallback extends AdAdapter.RewardVideoListener {
        default void onAdLoaded() {
            onAdLoad();
        }
    }

    /**
     * The banner handle passes through unchanged, so the host gets the same object the adapter
     * had.
     */
    interface BannerCallback extends BannerAdListener {
        default void onBannerLoad(AdSdk.BannerAd bannerAd) {
            onAdLoad(bannerAd);
        }
    }

    /**
     * This adds nothing, so native express ads are reported under the listener's own method names.
     */
    interface NativeAdCallback extends NativeExpressAdListener {
    }

    interface NativeImageCallback extends InterstitialAdListener {
        default void onAdLoaded() {
            onAdLoad();
        }
    }

    /**
     * Unlike NativeAdCallback, this extends no listener; its onError keeps the id parameter the
     * native express listener's error uses.
     */
    interface FeedCallback {
        void onError(String id, int code, String message);
    }

    interface InterstitialCallback {
        void onError(int code, String message);
    }

    /**
     * The fragment kinds these networks do not serve (their create methods answer null).
     */
    interface ActivityFragmentCallback {
    }

    interface EntityFragmentCallback {
    }

    interface ExtraFragmentCallback {
    }
}
