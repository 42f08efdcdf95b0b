package ads.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.AdSdk;

import ad.model.ConfigResponse;

/**
 * An ad network adapter (GdtAdProvider): initialises the network's SDK, then loads each kind of ad
 * for a placement and reports to the given listener.
 */
public interface AdAdapter {

    boolean initSdk(Context applicationContext, ConfigResponse.AppCredentials appCredentials, boolean debug, boolean reserved);

    void loadSplashAd(Activity context, ConfigResponse.PlacementConfig config, ViewGroup adContainer, View skipView,
                      int timeoutMillis, SplashAdListener listener);

    /**
     * requestCancelled is an array, not a boolean, so a change made to its element by either side
     * after the call is seen by the other.
     */
    void loadRewardVideoAd(Activity context, ConfigResponse.PlacementConfig config, boolean immediateDisplay,
                           boolean[] requestCancelled, String userId, RewardVideoListener listener);

    void loadBannerAd(Activity context, ConfigResponse.PlacementConfig config, ViewGroup adContainer,
                      float widthDp, float heightDp, BannerAdListener listener);

    void loadInterstitialAd(Activity context, ConfigResponse.PlacementConfig config, float widthDp, InterstitialAdListener listener);

    /**
     * countPerRequest ads are asked for at once. They arrive together as one list in
     * NativeExpressAdListener.onAdLoad.
     */
    void loadNativeExpressAd(Activity context, ConfigResponse.PlacementConfig config, float widthDp, int countPerRequest,
                             NativeExpressAdListener listener);

    void loadNativeDrawVideoAd(Activity context, ConfigResponse.PlacementConfig config, int countPerRequest, DrawVideoListener listener);

    /**
     * Each create method takes its own request type, so a request for one fragment kind can't be
     * passed to another.
     */
    Fragment createFragment(Activity context, ConfigResponse.PlacementConfig config, FragmentRequest fragmentRequest);

    Fragment createFeedFragment(ConfigResponse.PlacementConfig config, FeedFragmentRequest fragmentRequest);

    Fragment createRewardFragment(ConfigResponse.PlacementConfig config, RewardFragmentRequest fragmentRequest);

    /**
     * Reports only an error; LoadErrorListener has no success event.
     */
    void reportLoadFailure(Activity context, ConfigResponse.PlacementConfig config, LoadErrorListener listener);

    /**
     * A rewarded video's events; onReward carries the network's transaction id when it gives one.
     */
    interface RewardVideoListener {
        void onAdLoad();

        void onVideoCached();

        void onAdShow();

        void onReward(String transId);

        void onAdClick();

        void onVideoComplete();

        void onAdClose();

        void onError(int code, String message);
    }

    /**
     * Draw (full-screen feed) video ads: the same events as the SDK's own draw video listener.
     */
    interface DrawVideoListener extends AdSdk.DrawVideoAdListener {
    }

    /**
     * The requests for the fragment kinds this network does not serve (its create methods answer null).
     */
    interface FragmentRequest {
    }

    /**
     * Empty like FragmentRequest: this fragment kind takes no request data here.
     */
    interface FeedFragmentRequest {
    }

    interface RewardFragmentRequest {
    }

    /**
     * The only event is a failure, with the network's code and message.
     */
    interface LoadErrorListener {
        void onError(int code, String message);
    }
}
