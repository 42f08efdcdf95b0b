/*
 * Adapts the Mintegral SDK to the AdNetworkAdapter contract. initialize starts the SDK with the
 * app id and key and creates mainHandler. The splash, reward video, banner and native calls each
 * build a fresh Mintegral handler or view, attach listeners that turn SDK events into callback
 * calls with fixed negative error codes, and then start loading. Native image, feed and
 * interstitial requests always post an error to mainHandler instead, so initialize must have run
 * first. The three fragment factories return null.
 */
package ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGMultiStateEnum;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.mintegral.msdk.out.RewardVideoListener;

import ad.model.ConfigResponse;
import d2.util.DensityUtil;
import ad.util.IdUtils;
import sdk.util.StringDecoder;

import java.util.Map;

public class MintegralProvider implements AdNetworkAdapter {

    /**
     * Null until initialize runs. A Handler built with no arguments binds to the looper of the
     * calling thread, so the posted error callbacks run on that thread.
     */
    public Handler mainHandler;

    @Override
    public boolean initialize(Context context, ConfigResponse.AppCredentials credentials, boolean firstOption, boolean secondOption) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The SDK builds its configuration map from the app id and key, and that map is then
        // passed to init together with the context.
        Map<String, String> properties = sdk.getMTGConfigurationMap(credentials.getAppId(), credentials.getAppKey());
        sdk.init(properties, context);
        mainHandler = new Handler();
        return true;
    }

    @Override
    public void showSplash(Activity activity, ConfigResponse.PlacementConfig placement, ViewGroup container, View skipView, int timeoutMillis, AdNetworkAdapter.SplashCallback callback) {
        // The handler is keyed by placement and unit id, and both listeners are attached before
        // loadAndShow starts. The timeout uses integer division, so 3500 ms becomes 3 and anything
        // under 1000 ms becomes 0.
        MTGSplashHandler splashHandler = new MTGSplashHandler(placement.getPlacementId(), placement.getUnitId());
        // the SDK expects the timeout in seconds
        splashHandler.setLoadTimeOut(timeoutMillis / 1000);
        splashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
            @Override
            public void onLoadFailed(String message, int code) {
                // Load failures and show failures are reported with different codes, -70001 here
                // and -70002 below, each with the SDK's message.
                callback.onError(-70001, message);
            }

            @Override
            public void onLoadSuccessed(int code) {
                callback.onAdLoaded();
            }
        });
        splashHandler.setSplashShowListener(new MTGSplashShowListener() {
            @Override
            public void onAdClicked() {
                callback.onAdClick();
            }

            @Override
            public void onAdTick(long remaining) {
            }

            @Override
            public void onDismiss(int type) {
                // A dismissal is reported whatever dismiss type the SDK passes.
                callback.onAdDismiss();
            }

            @Override
            public void onShowFailed(String message) {
                callback.onError(-70002, message);
            }

            @Override
            public void onShowSuccessed() {
                callback.onAdShow();
            }
        });
        // Loads the splash and, on success, shows it inside the given container.
        splashHandler.loadAndShow(container);
    }

    @Override
    public void showRewardVideo(Activity activity, ConfigResponse.PlacementConfig placement, boolean option, boolean[] cancelled, String extra, AdNetworkAdapter.RewardVideoCallback callback) {
        // A new handler is built for each call. The cancelled array is a flag the caller can still
        // set after this method returns, and it is read at each load-success event.
        MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(activity, placement.getPlacementId(), placement.getUnitId());
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onEndcardShow(String placementId, String unitId) {
            }

            @Override
            public void onAdClose(boolean rewarded, String rewardName, float rewardAmount) {
                // The reward is reported before the close, and only when the SDK marks the view as
                // rewarded; the reward name and amount are not forwarded.
                if (rewarded) {
                    callback.onReward(null);
                }
                callback.onAdClose();
            }

            @Override
            public void onAdShow() {
                callback.onAdShow();
            }

            @Override
            public void onLoadSuccess(String placementId, String unitId) {
                // If the caller has cancelled in the meantime, the loaded ad is neither reported
                // nor shown.
                if (cancelled[0])
                    return;
                callback.onAdLoaded();
            }

            @Override
            public void onShowFail(String message) {
                callback.onError(-70004, message);
            }

            @Override
            public void onVideoAdClicked(String placementId, String unitId) {
                callback.onAdClick();
            }

            @Override
            public void onVideoComplete(String placementId, String unitId) {
                callback.onVideoComplete();
            }

            @Override
            public void onVideoLoadFail(String message) {
                callback.onError(-70003, message);
            }

            @Override
            public void onVideoLoadSuccess(String placementId, String unitId) {
                if (cancelled[0])
                    return;
                // Playback starts as soon as the video is cached and the handler reports ready; if
                // it is not ready, nothing is shown from here.
                callback.onVideoCached();
                if (rewardVideoHandler.isReady())
                    rewardVideoHandler.show("");
            }
        });
        // Loading starts only after the listener is attached, so none of its events are missed.
        rewardVideoHandler.load();
    }

    @Override
    public void loadBanner(Activity activity, ConfigResponse.PlacementConfig placement, ViewGroup container, float widthDp, float heightDp, AdNetworkAdapter.BannerCallback callback) {
        MTGBannerView mtgBannerView = new MTGBannerView(activity);
        // The requested dp sizes are converted with DensityUtil.dpToPx, and the same pixel values
        // are used both for the banner size and for the layout params below.
        int widths = DensityUtil.dpToPx(activity, widthDp);
        int heights = DensityUtil.dpToPx(activity, heightDp);
        mtgBannerView.init(new BannerSize(5, widths, heights),
                           placement.getPlacementId(), placement.getUnitId());
        mtgBannerView.setAllowShowCloseBtn(true);
        // The listener also receives the activity and the container, so the banner wrapper it
        // creates can later clear the container safely.
        mtgBannerView.setBannerAdListener(new MintegralBannerListener(this, callback, mtgBannerView, activity, container));
        // Any earlier content is removed so that the container holds only this banner, and load is
        // called only after the view is attached.
        container.removeAllViews();
        container.addView(mtgBannerView, new ViewGroup.LayoutParams(widths, heights));
        mtgBannerView.load();
    }

    @Override
    public void loadNativeAd(Activity activity, ConfigResponse.PlacementConfig placement, float widthDp, int count, AdNetworkAdapter.NativeAdCallback callback) {
        MTGNativeAdvancedHandler nativeAdvancedHandler = new MTGNativeAdvancedHandler(activity, placement.getPlacementId(), placement.getUnitId());
        int widths = DensityUtil.dpToPx(activity, widthDp);
        // The height follows a fixed 32:25 width-to-height ratio in integer pixels. Multiplying
        // before dividing keeps precision, so 320 px gives 250 px.
        int heights = widths * 25 / 32;
        nativeAdvancedHandler.setNativeViewSize(widths, heights);
        nativeAdvancedHandler.setCloseButtonState(MTGMultiStateEnum.positive);
        nativeAdvancedHandler.setPlayMuteState(1);
        // Each load gets a freshly generated id, which the listener uses as the ad's id and in its
        // click, close and show callbacks.
        nativeAdvancedHandler.setAdListener(new MintegralNativeListener(this, IdUtils.generateId(), nativeAdvancedHandler, callback));
        nativeAdvancedHandler.load();

    }

    @Override
    public void loadNativeImage(Activity activity, ConfigResponse.PlacementConfig placement, float widthDp, AdNetworkAdapter.NativeImageCallback callback) {
        // This adapter always answers native image requests with error -70000. The error is posted
        // rather than called directly, so it arrives after this method returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(-70000, StringDecoder.decode(""));
            }
        });
    }

    @Override
    public void failFeed(Activity activity, ConfigResponse.PlacementConfig placement, int count, AdNetworkAdapter.FeedCallback callback) {
        // Feed requests always fail with -70000 in the same posted way, with a null first
        // argument.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, -70000, StringDecoder.decode(""));
            }
        });
    }

    @Override
    public void failInterstitial(Activity activity, ConfigResponse.PlacementConfig placement, AdNetworkAdapter.InterstitialCallback callback) {
        // Interstitial requests are likewise always answered with a posted -70000 error.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(-70000, StringDecoder.decode(""));
            }
        });
    }

    @Override
    public Fragment createActivityFragment(Activity activity, ConfigResponse.PlacementConfig placement, AdNetworkAdapter.ActivityFragmentCallback callback) {
        // None of the fragment factories offers anything for this network; each returns null.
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
