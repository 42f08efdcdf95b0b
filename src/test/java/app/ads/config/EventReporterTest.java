package app.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.adsdk.AdConfig;
import com.weltalor.jym.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** UrlConfig and EventReporter against the ad service stand-in (stubs/server/AdApi.java). */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    private static final String BASE_URL = "https://api.shop-server.example/adsdk/";

    private final Application app = RuntimeEnvironment.getApplication();

    private EventReporter reporterFor(AdConfig config) {
        UrlConfig.getInstance().init(app, config);
        EventReporter.getInstance().setAdConfig(config);
        return EventReporter.getInstance();
    }

    /** The events the ad service kept for a user. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> events(String userId) {
        try (InputStream in = new URL("https://api.shop-server.example/test/adsdk/events?uId=" + userId).openStream()) {
            Map<String, Object> answer = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            return (List<Map<String, Object>>) answer.get("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void urlConfigGivesUrlsForTestAndLiveAndCommonParams() throws Exception {
        String user = "u-" + UUID.randomUUID();
        reporterFor(new AdConfig("jym", user, true));
        assertEquals(BASE_URL, UrlConfig.getInstance().getAdUrl());
        assertEquals(BASE_URL, UrlConfig.getInstance().getLogUrl());
        reporterFor(new AdConfig("jym", user, false)).reportInit(app);
        assertEquals(BASE_URL, UrlConfig.getInstance().getAdUrl());
        assertEquals(BASE_URL, UrlConfig.getInstance().getStatUrl());
        assertEquals(BASE_URL, UrlConfig.getInstance().getLogUrl());

        // The common parameters' names are hidden (all empty): the request carries the last value set, the version.
        Wait.until(() -> !events(user).isEmpty());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals(Map.of("", info.versionName + "" + info.versionCode), events(user).get(0).get("params"));
    }

    @Test
    public void reportsGoOutAsBatchesForTheUser() {
        String user = "u-" + UUID.randomUUID();
        EventReporter reporter = reporterFor(new AdConfig("jym", user, false));
        reporter.reportInit(app);
        reporter.reportAdEvent("jym", "splash", "gdt", "u-gdt-splash", "show", 0, 1, "shown", "slot", "top");
        reporter.reportError("splash", "jym", "gdt", 40020, 30);
        Wait.until(() -> events(user).size() == 3);

        // The field names are hidden (all empty): each record's content keeps the last value put under "".
        Set<Object> contents = new HashSet<>();
        for (Map<String, Object> event : events(user)) {
            assertEquals("", event.get("cId"));
            assertTrue(((Number) event.get("t")).longValue() > 0);
            contents.add(event.get("ct"));
        }
        assertEquals(Set.of(Map.of("", app.getPackageName()), Map.of("", "shown", "slot", "top"), Map.of("", 30.0)),
                contents);
    }

    @Test
    public void rejectedAndUnsentBatchesAreLogged() {
        Logger.setLevel(Logger.LogLevel.INFO);
        try {
            reporterFor(new AdConfig("jym", null, false)).reportInit(app);
            Wait.until(() -> logged("1no user id"));
            reporterFor(new AdConfig("no-such-app", "u-" + UUID.randomUUID(), false)).reportInit(app);
            Wait.until(() -> logged("no protocol: null"));
        } finally {
            Logger.setLevel(Logger.LogLevel.OFF);
        }
    }

    private static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventReporter.getTag())) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
