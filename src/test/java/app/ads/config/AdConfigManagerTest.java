package app.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import ad.model.ConfigResponse;

import com.mob.adsdk.AdConfig;
import com.weltalor.jym.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String user = "u-" + UUID.randomUUID();

    @Before
    public void setUp() {
        AdConfig config = new AdConfig("jym", user, false);
        UrlConfig.getInstance().init(app, config);
        EventReporter.getInstance().setAdConfig(config);
        AdConfigManager.InstanceHolder.value = new AdConfigManager();
    }

    private ConfigResponse fetch(String key) {
        AtomicReference<ConfigResponse> loaded = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        AdConfigManager.getInstance().fetchConfig(app, key, "1", config -> {
            loaded.set(config);
            done.set(true);
        });
        Wait.until(done::get);
        return loaded.get();
    }

    @Test
    public void loadsConfigAndStrategyThenReusesTheCache() {
        assertNull(fetch("no-such-host"));
        ConfigResponse config = fetch("jym");
        assertTrue(config.getVendors().containsKey("gdt"));
        // the ad's title comes from the strategy's ad infos
        assertEquals("VIP 记忆棉护颈枕", config.getAds().get("splash").get(0).getTitle());

        // started again without a base URL for the ad service: the config and strategy come from Prefs
        AdConfigManager.InstanceHolder.value = new AdConfigManager();
        UrlConfig.getInstance().init(app, new AdConfig("no-such-app", user, false));
        ConfigResponse cached = fetch("jym");
        assertTrue(cached.getUnits().containsKey("banner"));
        assertEquals("VIP 记忆棉护颈枕", cached.getAds().get("splash").get(0).getTitle());
    }

    @Test
    public void picksByWeightBlocksByErrorCodeAndFallsBackToTheFirstFree() {
        fetch("jym");
        AdConfigManager manager = AdConfigManager.getInstance();
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            picked.add(manager.pickItem(app, "jym", "splash").getVendor());
        }
        // mtg weighs most but the config has no credentials for it
        assertEquals(Set.of("gdt", "ks"), picked);

        ConfigResponse.PlacementConfig gdt = manager.getItems("splash").get(0);
        ConfigResponse.PlacementConfig ks = manager.getItems("splash").get(1);
        manager.blockItem("jym", gdt, "splash", 1);
        assertFalse(manager.isBlocked("jym", "gdt", System.currentTimeMillis()));
        manager.blockItem("jym", gdt, "splash", 40020);
        for (int i = 0; i < 20; i++) {
            assertEquals("ks", manager.pickItem(app, "jym", "splash").getVendor());
        }
        // g blocks for 30 minutes, k for 10: with both blocked, ks is free first
        manager.blockItem("jym", ks, "splash", 40020);
        assertTrue(manager.isBlocked("jym", "ks", System.currentTimeMillis()));
        assertEquals("ks", manager.pickItem(app, "jym", "splash").getVendor());
        assertEquals("gdt", manager.pickItem(app, "jym", "banner").getVendor());
    }
}
