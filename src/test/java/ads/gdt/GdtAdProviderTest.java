package ads.gdt;

import static com.weltalor.jym.Shop.click;
import static ads.gdt.Events.unit;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.mob.adsdk.AdSdk;
import com.mob.adsdk.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GdtAdProviderTest extends AdHost {
    private final GdtAdProvider gdt = new GdtAdProvider();

    @Before
    public void setUp() {
        assertTrue(gdt.initSdk(activity, Events.app("1101"), false, false));
    }

    @Test
    public void splashShowsTakesAClickAndEndsAfterItsCountdown() {
        Events e = new Events();
        gdt.loadSplashAd(activity, unit("9001", 0), box, null, 3, e.of(SplashAdListener.class));
        e.await("onAdShow");
        click(box, "9001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "onAdDismiss"), e.names);
    }

    @Test
    public void bannerLoadsShowsAndClosesOutOfItsContainer() {
        Events e = new Events();
        gdt.loadBannerAd(activity, unit("9002", 0), box, 320, 50, e.of(BannerAdListener.class));
        e.await("onAdShow");
        click(box, "9002");
        click(box, "×");
        assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "onAdClose"), e.names);
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void rewardVideoOfBothVersionsPlaysThroughToTheReward() {
        for (int version = 1; version <= 2; version++) {
            Events e = new Events();
            gdt.loadRewardVideoAd(activity, unit("9003", version), true, new boolean[1], "u1", e.of(AdAdapter.RewardVideoListener.class));
            e.await("onAdClose");
            assertEquals(List.of("onAdLoad", "onVideoCached", "onAdShow", "onVideoComplete", "onReward", "onAdClose"), e.names);
        }
    }

    @Test
    public void interstitialOfBothVersionsShowsADialogUntilClosed() {
        for (int version = 1; version <= 2; version++) {
            Events e = new Events();
            gdt.loadInterstitialAd(activity, unit("9004", version), 300, e.of(InterstitialAdListener.class));
            e.await("onAdShow");
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog.getWindow().getDecorView(), "9004");
            click(dialog.getWindow().getDecorView(), "×");
            assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "onAdClose"), e.names);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void nativeExpressAdsOfBothVersionsRenderAndReportByTheirId() {
        for (int version = 1; version <= 2; version++) {
            Events e = new Events();
            gdt.loadNativeExpressAd(activity, unit("9005", version), 300, 2, e.of(NativeExpressAdListener.class));
            e.await("onAdLoad");
            List<AdSdk.NativeExpressAd> ads = e.arg("onAdLoad", 0);
            assertEquals(2, ads.size());
            ads.get(1).render(box);
            e.await("onAdShow");
            click(box, "9005");
            click(box, "×");
            assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "onAdClose"), e.names);
            assertEquals(ads.get(1).getId(), e.arg("onAdClick", 0));
        }
    }

    @Test
    public void drawVideoRendersItsFullScreenLayoutAndPlays() {
        Events e = new Events();
        gdt.loadNativeDrawVideoAd(activity, unit("9006", 0), 1, e.of(AdAdapter.DrawVideoListener.class));
        e.await("onAdLoad");
        AdSdk.DrawVideoAd ad = e.<List<AdSdk.DrawVideoAd>>arg("onAdLoad", 0).get(0);
        ad.render(box);
        box.findViewById(R.id.text_title).performClick();
        ad.pauseVideo();
        assertEquals(List.of("onAdLoad", "onAdShow", "onVideoStart", "onAdClick", "onVideoPause"), e.names);
        assertEquals(ad.getId(), e.arg("onVideoStart", 0));
    }
}
