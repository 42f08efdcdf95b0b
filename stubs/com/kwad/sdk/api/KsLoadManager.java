// Stand-in for the Kuaishou ad SDK's KsLoadManager: no ad network is reached. Before KsAdSDK.init a load answers
// error 40001, for a placement id not above 0 error 40002; else it answers the scene's number of plain ads.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    KsLoadManager() {
    }

    /** The error code for a load of scene, or 0 when it may load. */
    private static int check(KsScene scene) {
        if (KsAdSDK.getAppId() == null) {
            return 40001;
        }
        return scene.getPosId() > 0 ? 0 : 40002;
    }

    private static String message(int code) {
        return code == 40001 ? "SDK not initialized" : "invalid posId";
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = check(scene);
                if (code != 0) {
                    listener.onError(code, message(code));
                    return;
                }
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId()));
            }
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = check(scene);
                if (code != 0) {
                    listener.onError(code, message(code));
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsRewardVideoAd());
                }
                listener.onRequestResult(ads.size());
                listener.onRewardVideoAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = check(scene);
                if (code != 0) {
                    listener.onError(code, message(code));
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsFeedAd(scene.getPosId()));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = check(scene);
                if (code != 0) {
                    listener.onError(code, message(code));
                    return;
                }
                List<KsDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.getAdNum(); i++) {
                    ads.add(new KsDrawAd(scene.getPosId()));
                }
                listener.onDrawAdLoad(ads);
            }
        });
    }

    public void loadEntryElement(final KsScene scene, final EntryElementListener<KsEntryElement> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = check(scene);
                if (code != 0) {
                    listener.onError(code, message(code));
                    return;
                }
                listener.onEntryLoad(new KsEntryElement(scene.getPosId(), scene.getAdNum()));
            }
        });
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene.getPosId());
    }

    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsFeedPage(scene.getPosId());
    }

    public KsHorizontalFeedPage loadHorizontalFeedPage(KsScene scene) {
        return new KsHorizontalFeedPage(scene.getPosId());
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String message);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface EntryElementListener<T extends KsEntryElement> {
        void onEntryLoad(T element);

        void onError(int code, String message);
    }
}
