package ads.gdt;

import static com.weltalor.jym.Shop.click;
import static ads.gdt.Events.unit;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mob.adsdk.AdSdk;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MintegralProviderTest extends AdHost {
    private final MintegralProvider mtg = new MintegralProvider();

    @Before
    public void setUp() {
        mtg.initialize(activity, Events.app("3303"), false, false);
    }

    @Test
    public void splashShowsTakesAClickAndEndsAfterItsCountdown() {
        Events e = new Events();
        mtg.showSplash(activity, unit("m1", 0), box, null, 5000, e.of(AdNetworkAdapter.SplashCallback.class));
        e.await("onAdShow");
        click(box, "m1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("onAdLoaded", "onAdShow", "onAdClick", "onAdDismiss"), e.names);
    }

    @Test
    public void rewardVideoPlaysThroughToTheReward() {
        Events e = new Events();
        mtg.showRewardVideo(activity, unit("m2", 0), false, new boolean[1], null, e.of(AdNetworkAdapter.RewardVideoCallback.class));
        e.await("onAdClose");
        assertEquals(List.of("onAdLoaded", "onVideoCached", "onAdShow", "onVideoComplete", "onReward", "onAdClose"), e.names);
    }

    @Test
    public void bannerLoadsShowsClosesAndIsDestroyed() {
        Events e = new Events();
        mtg.loadBanner(activity, unit("m3", 0), box, 320, 50, e.of(AdNetworkAdapter.BannerCallback.class));
        e.await("onAdShow");
        click(box, "m3");
        click(box, "×");
        assertEquals(List.of("onBannerLoad", "onAdShow", "onAdClick", "onAdClose"), e.names);
        e.<AdSdk.BannerAd>arg("onBannerLoad", 0).destroy();
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void nativeAdRendersAndReportsShowClickAndClose() {
        Events e = new Events();
        mtg.loadNativeAd(activity, unit("m4", 0), 300, 1, e.of(AdNetworkAdapter.NativeAdCallback.class));
        e.await("onAdLoad");
        e.<List<AdSdk.NativeExpressAd>>arg("onAdLoad", 0).get(0).render(box);
        click(box, "m4");
        click(box, "×");
        assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "onAdClose"), e.names);
        assertEquals(0, box.getChildCount());
    }
}
