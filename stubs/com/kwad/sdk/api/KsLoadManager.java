// Stand-in for the Kuaishou ad SDK's KsLoadManager: no ad network is reached. Before KsAdSDK.init a load answers
// error 40001, for a placement id not above 0 error 40002; else it answers the scene's number of plain ads.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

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

    /** Posts a load of scene: onError hears its error code and message, else onLoad runs. */
    private void load(final KsScene scene, final BiConsumer<Integer, String> onError, final Runnable onLoad) {
        handler.post(() -> {
            int code = check(scene);
            if (code != 0) {
                onError.accept(code, message(code));
                return;
            }
            onLoad.run();
        });
    }

    /** The scene's number of ads, each made by ad. */
    private static <T> List<T> ads(KsScene scene, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < scene.getAdNum(); i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId()));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), () -> {
            List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
            listener.onRequestResult(ads.size());
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), () -> listener.onFeedAdLoad(ads(scene, () -> new KsFeedAd(scene.getPosId()))));
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), () -> listener.onDrawAdLoad(ads(scene, () -> new KsDrawAd(scene.getPosId()))));
    }

    public void loadEntryElement(final KsScene scene, final EntryElementListener<KsEntryElement> listener) {
        load(scene, (code, msg) -> listener.onError(code, msg), () -> listener.onEntryLoad(new KsEntryElement(scene.getPosId(), scene.getAdNum())));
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
