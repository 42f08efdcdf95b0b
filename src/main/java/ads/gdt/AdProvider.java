/*
 * Declares the calls a host makes on a content-page adapter. The ad loads and loadDrawVideoEntry
 * return nothing and report only through their listeners. The three page methods return a Fragment
 * for the host to place and report the page's events through their listener. RewardVideoAdListener
 * and DrawVideoAdListener add no methods of their own and take all their events from the shared
 * listeners they extend.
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
 * An ad network adapter with content pages (KsAdapter): besides the ad kinds, it serves the
 * network's draw video entry, content page and feed pages as fragments.
 */
public interface AdProvider {

    boolean init(Context context, ConfigResponse.AppCredentials appCredentials, boolean isPreview, boolean isDebug);

    void loadSplashAd(Activity activity, ConfigResponse.PlacementConfig placementConfig, ViewGroup container,
                      View skipContainer, int timeoutMillis, SplashAdListener splashAdListener);

    void loadRewardVideoAd(Activity activity, ConfigResponse.PlacementConfig placementConfig, boolean isPreload,
                           boolean[] isTimeout, String rewardName, RewardVideoAdListener listener);

    void loadBannerAd(Activity activity, ConfigResponse.PlacementConfig placementConfig, ViewGroup container,
                      float width, float height, BannerAdListener listener);

    void loadNativeExpressAd(Activity activity, ConfigResponse.PlacementConfig placementConfig, float width,
                             int expectCount, NativeExpressAdListener listener);

    void loadInterstitialAd(Activity activity, ConfigResponse.PlacementConfig placementConfig, float width,
                            InterstitialAdListener listener);

    void loadDrawVideoAd(Activity activity, ConfigResponse.PlacementConfig placementConfig, int expectCount,
                         DrawVideoAdListener listener);

    /**
     * The entry arrives only through onEntryLoad; taps on its items come later through
     * onEntryClick.
     */
    void loadDrawVideoEntry(Activity activity, ConfigResponse.PlacementConfig placementConfig, DrawVideoEntryListener callback);

    /**
     * The fragment is returned at once, while loading goes on and is reported through the
     * listener.
     */
    Fragment loadContentPage(Activity activity, ConfigResponse.PlacementConfig placementConfig, ContentPageListener callback);

    /**
     * The feed pages take no activity and report only errors.
     */
    Fragment loadFeedPage(ConfigResponse.PlacementConfig placementConfig, FeedPageListener pageListener);

    Fragment loadHorizontalFeedPage(ConfigResponse.PlacementConfig placementConfig, HorizontalFeedPageListener callback);

    interface RewardVideoAdListener extends AdAdapter.RewardVideoListener {
    }

    interface DrawVideoAdListener extends AdSdk.DrawVideoAdListener {
    }

    interface DrawVideoEntryListener {
        void onEntryLoad(AdSdk.DrawVideoEntry entry);

        /** position: the index of the tapped item in the entry. */
        void onEntryClick(int position);

        void onError(int code, String message);
    }

    /**
     * A content page's events. type: 1 a content video, 2 an ad (as KsAdapter.mapMaterialType maps
     * them), 0 anything else.
     */
    interface ContentPageListener {
        /**
         * Neither load event carries a count or cause, so the host learns only success or failure.
         */
        void onLoadFinish();

        void onLoadError();

        /**
         * For each item event, id names the content item and type classifies it as the interface
         * comment describes.
         */
        void onVideoShow(String id, int type);

        void onVideoStart(String id, int type);

        void onVideoPause(String id, int type);

        void onVideoResume(String id, int type);

        void onVideoComplete(String id, int type);

        /**
         * code is the player's error value; LiveContentLoader passes the first of the two error
         * numbers it gets.
         */
        void onVideoError(String id, int type, int code);
    }

    interface FeedPageListener {
        void onError(int code, String message);
    }

    interface HorizontalFeedPageListener {
        void onError(int code, String message);
    }
}
