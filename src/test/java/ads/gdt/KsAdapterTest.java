package ads.gdt;

import static com.weltalor.jym.Shop.click;
import static ads.gdt.Events.unit;
import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.AdSdk;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;

import java.util.List;

import ad.model.ConfigResponse;

import org.junit.Before;
import org.junit.Test;

public class KsAdapterTest extends AdHost {
    private final KsAdapter ks = new KsAdapter();

    @Before
    public void setUp() {
        assertTrue(ks.init(activity, Events.app("2202"), false, false));
    }

    @Test
    public void splashShowsItsFragmentInTheContainerUntilSkipped() {
        Events e = new Events();
        ks.loadSplashAd(activity, unit("5001", 0), box, null, 0, e.of(SplashAdListener.class));
        e.await("onAdShow");
        click(box, "5001");
        click(box, "跳过");
        assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "onAdDismiss"), e.names);
    }

    @Test
    public void rewardVideoPlaysThroughToTheReward() {
        Events e = new Events();
        ks.loadRewardVideoAd(activity, unit("5002", 0), false, new boolean[1], "coins", e.of(AdProvider.RewardVideoAdListener.class));
        e.await("onAdClose");
        assertEquals(List.of("onAdLoad", "onVideoCached", "onAdShow", "onVideoComplete", "onReward", "onAdClose"), e.names);
    }

    @Test
    public void feedAdsRenderAndReportShowClickAndDislike() {
        Events e = new Events();
        ks.loadNativeExpressAd(activity, unit("5003", 0), 300, 2, e.of(NativeExpressAdListener.class));
        e.await("onAdLoad");
        List<AdSdk.NativeExpressAd> ads = e.arg("onAdLoad", 0);
        assertEquals(2, ads.size());
        ads.get(0).render(box);
        click(box, "5003");
        click(box, "×");
        assertEquals(List.of("onAdLoad", "onAdShow", "onAdClick", "onAdClose"), e.names);
        assertEquals(ads.get(0).getId(), e.arg("onAdClose", 0));
    }

    @Test
    public void drawVideoAdRendersAndPlays() {
        Events e = new Events();
        ks.loadDrawVideoAd(activity, unit("5004", 0), 1, e.of(AdProvider.DrawVideoAdListener.class));
        e.await("onAdLoad");
        AdSdk.DrawVideoAd ad = e.<List<AdSdk.DrawVideoAd>>arg("onAdLoad", 0).get(0);
        ad.render(box);
        click(box, "5004");
        assertEquals(List.of("onAdLoad", "onAdShow", "onVideoStart", "onAdClick"), e.names);
    }

    @Test
    public void drawVideoEntryReportsTheTappedPosition() {
        Events e = new Events();
        ks.loadDrawVideoEntry(activity, unit("5005", 0), e.of(AdProvider.DrawVideoEntryListener.class));
        e.await("onEntryLoad");
        e.<AdSdk.DrawVideoEntry>arg("onEntryLoad", 0).render(box);
        click(box, "5005-0");
        assertEquals(0, (int) e.arg("onEntryClick", 0));
    }

    @Test
    public void contentPageShowsItsVideoAndADrawAdInTheSubItem() {
        Events e = new Events();
        ConfigResponse.PlacementConfig page = unit("5006", 0);
        page.dv = "7001";
        Fragment fragment = ks.loadContentPage(activity, page, e.of(AdProvider.ContentPageListener.class));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Wait.until(() -> e.names.stream().filter("onVideoStart"::equals).count() == 2);
        assertEquals(List.of("onLoadFinish", "onVideoShow", "onVideoStart", "onVideoStart"), e.names);
        assertEquals("5006-0", e.arg("onVideoShow", 0));
        assertEquals(2, (int) e.arg("onVideoStart", 1));
        assertNotNull(Shop.find(fragment.getView(), "7001"));
    }

    @Test
    public void contentPageDrawAdsBeyondItsPlaceholdersAreLeftOut() {
        Events e = new Events();
        ks.loadDrawVideoAd(activity, unit("5004", 0), 2, e.of(AdProvider.DrawVideoAdListener.class));
        e.await("onAdLoad");
        List<Object> layouts = new java.util.ArrayList<>(List.of(new android.widget.RelativeLayout(activity)));
        List<Object> drawAds = new java.util.ArrayList<>();
        new KsDrawAdListener(new KsContentPageListener(ks, true, null, activity, layouts, drawAds, unit("5006", 0),
                e.of(AdProvider.ContentPageListener.class))).onAdLoad(e.arg("onAdLoad", 0));
        assertEquals(2, e.<List<?>>arg("onAdLoad", 0).size());
        assertEquals(1, drawAds.size());
    }

    @Test
    public void kindsTheNetworkLacksAndBadUnitsAnswerErrors() {
        Events feed = new Events();
        assertNull(ks.loadFeedPage(unit("x", 0), feed.of(AdProvider.FeedPageListener.class)));
        assertEquals(-50000, (int) feed.arg("onError", 0));
        Events banner = new Events();
        ks.loadBannerAd(activity, unit("5007", 0), box, 320, 50, banner.of(BannerAdListener.class));
        banner.await("onError");
        assertEquals(-50001, (int) banner.arg("onError", 0));
    }
}
