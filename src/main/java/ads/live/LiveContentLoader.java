/*
 * Builds a network content page for one placement and returns its fragment. The unit id is parsed,
 * turned into a scene and passed to the SDK load manager. Three listeners are then attached that
 * forward page loading, item entry and video playback to the host callback, each item classified
 * by type. Page load start and page resume, pause and leave are ignored, so a show is reported
 * only when an item is entered.
 */
package ads.live;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;

import ad.model.ConfigResponse;
import ads.gdt.AdProvider;

/**
 * The content page of a placement with live streams (KsAdapter hands these over): the network's
 * content page for the unit, its loading and its items reported to the host as KsAdapter reports
 * a plain content page.
 */
public class LiveContentLoader {

    /** Null when the placement's unit id is not a number. */
    public Fragment load(Activity activity, ConfigResponse.PlacementConfig placementConfig, final AdProvider.ContentPageListener callback) {
        long unitId;
        try {
            // Any parse failure, including a missing id, gives null; for example "abc" returns
            // null before the SDK is asked for anything.
            unitId = Long.parseLong(placementConfig.getUnitId());
        } catch (Exception e) {
            return null;
        }
        // The listeners are set on the page before its fragment is handed out.
        KsContentPage page = KsAdSDK.getLoadManager().loadContentPage(new KsScene.Builder(unitId).build());
        page.addPageLoadListener(new KsContentPage.OnPageLoadListener() {
            @Override
            public void onLoadError(KsContentPage ksContentPage) {
                callback.onLoadError();
            }

            @Override
            public void onLoadFinish(KsContentPage ksContentPage, int count) {
                // The number of loaded items is dropped; the host hears only that loading
                // finished.
                callback.onLoadFinish();
            }

            @Override
            public void onLoadStart(KsContentPage ksContentPage, int pageIndex) {
            }
        });
        page.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem item) {
                // Entering an item counts as showing it; returning to an item through onPageResume
                // is not reported again.
                callback.onVideoShow(item.id, type(item));
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem item) {
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem item) {
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem item) {
            }
        });
        page.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem item) {
                callback.onVideoStart(item.id, type(item));
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem item) {
                callback.onVideoPause(item.id, type(item));
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem item) {
                callback.onVideoResume(item.id, type(item));
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
                callback.onVideoComplete(item.id, type(item));
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem item, int what, int extra) {
                // Only what is passed on as the error code; extra is dropped.
                callback.onVideoError(item.id, type(item), what);
            }
        });
        return page.getFragment();
    }

    /** A content video 1, an ad (own or third-party) 2, anything else (a live stream) 0. */
    private static int type(KsContentPage.ContentItem item) {
        // For example, materialType 3 maps to 2 like materialType 2, while 5 or -1 fall to 0.
        switch (item.materialType) {
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            default:
                return 0;
        }
    }
}
