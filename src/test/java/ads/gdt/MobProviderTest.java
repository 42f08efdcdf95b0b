package ads.gdt;

import static com.weltalor.jym.Shop.click;
import static ads.gdt.Events.unit;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.mob.adsdk.AdSdk;
import com.mob.adsdk.activity.RewardLandpageActivity;
import com.mob.adsdk.activity.RewardVideoActivity;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ad.model.BidAdInfo;
import ad.model.ConfigResponse;
import ad.view.AdBannerView;
import ad.view.InterstitialDialog;
import app.ads.config.AdConfigManager;
import d2.image.ImageLoader2;

public class MobProviderTest extends AdHost {
    public static final String IMG = "https://img.shop.example/goods/601.png";
    private final MobProvider mob = new MobProvider();

    public static BidAdInfo ad(String img, double weight) {
        BidAdInfo ad = new BidAdInfo();
        ad.title = "title";
        ad.desc = "desc";
        ad.iconUrl = ad.imgUrl = ad.splashUrl = img;
        ad.imgWidth = 120;
        ad.imgHeight = 60;
        ad.landingPageUrl = "https://www.example.com/landing";
        ad.weight = weight;
        return ad;
    }

    @Before
    public void setUp() {
        ImageLoader2.getInstance().init(activity);
        mob.initialize(activity, Events.app("own"), false, false);
        BidAdInfo video = ad(IMG, 1);
        video.videoUrl = "https://www.example.com/v.mp4";
        ConfigResponse config = new ConfigResponse();
        config.ads = new HashMap<>();
        config.ads.put("u1", List.of(ad(IMG, 1)));
        config.ads.put("video", List.of(video));
        config.ads.put("never", List.of(ad(IMG, 0)));
        AdConfigManager.setConfig(AdConfigManager.getInstance(), config);
    }

    @Test
    public void splashNeedsAContainerOfHalfTheScreenAndShowsOnceItsImageIsIn() {
        FrameLayout slot = new FrameLayout(activity);
        box.addView(slot, new FrameLayout.LayoutParams(100, 10));
        Events small = new Events();
        mob.showSplash(activity, unit("u1", 0), slot, null, 3000, small.of(AdNetworkAdapter.SplashCallback.class));
        small.await("onError");
        assertEquals(-80001, (int) small.arg("onError", 0));
        Events e = new Events();
        mob.showSplash(activity, unit("u1", 0), box, null, 3000, e.of(AdNetworkAdapter.SplashCallback.class));
        e.await("onAdShow");
        assertEquals(List.of("onAdLoaded", "onAdShow"), e.names);
    }

    @Test
    public void bannerRendersItsViewInTheContainerUnlessNoAdCanBePicked() {
        Events never = new Events();
        mob.loadBanner(activity, unit("never", 0), box, 320, 60, never.of(AdNetworkAdapter.BannerCallback.class));
        assertEquals(-10013, (int) never.arg("onError", 0));
        Events e = new Events();
        mob.loadBanner(activity, unit("u1", 0), box, 320, 60, e.of(AdNetworkAdapter.BannerCallback.class));
        assertEquals(List.of("onBannerLoad", "onAdShow"), e.names);
        assertTrue(box.getChildAt(0) instanceof AdBannerView);
        e.<AdSdk.BannerAd>arg("onBannerLoad", 0).destroy();
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void nativeAdsLoadAsAskedAndShowWhenRendered() {
        Events e = new Events();
        mob.loadNativeAd(activity, unit("u1", 0), 300, 2, e.of(AdNetworkAdapter.NativeAdCallback.class));
        List<AdSdk.NativeExpressAd> ads = e.arg("onAdLoad", 0);
        assertEquals(2, ads.size());
        ads.get(1).render(box);
        assertEquals(List.of("onAdLoad", "onAdShow"), e.names);
        assertEquals(ads.get(1).getId(), e.arg("onAdShow", 0));
    }

    @Test
    public void nativeImageShowsTheInterstitialDialogOnceTheImageIsIn() {
        Events e = new Events();
        mob.loadNativeImage(activity, unit("u1", 0), 300, e.of(AdNetworkAdapter.NativeImageCallback.class));
        e.await("onAdShow");
        assertEquals(List.of("onAdLoaded", "onAdShow"), e.names);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InterstitialDialog);
    }

    @Test
    public void rewardPlaysTheVideoScreenOrElseTheLandingPage() {
        Events e = new Events();
        mob.showRewardVideo(activity, unit("video", 0), false, new boolean[1], null, e.of(AdNetworkAdapter.RewardVideoCallback.class));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RewardVideoActivity> screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        click(screen.get().getWindow().getDecorView(), "×");
        screen.pause().stop().destroy();
        assertEquals(List.of("onAdLoaded", "onVideoCached", "onAdShow", "onVideoComplete", "onReward", "onAdClose"), e.names);
        mob.showRewardVideo(activity, unit("u1", 0), false, new boolean[1], null, new Events().of(AdNetworkAdapter.RewardVideoCallback.class));
        assertEquals(RewardLandpageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
