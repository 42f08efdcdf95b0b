/*
 * Robolectric tests of the SDK's ad views, each loaded into the empty container that AdHost
 * provides. Listener calls are recorded through Events proxies, and each test checks their order,
 * the activity a click starts, and whether a closed view leaves its parent. Before each test,
 * UrlConfig and EventReporter are set up with a user id unique to that test. The float test then
 * counts that user's events on the events endpoint. Images load asynchronously, so tests wait
 * through Events.await or Wait.until before clicking.
 */
package ad.view;

import static com.weltalor.jym.Shop.click;
import static ads.gdt.MobProviderTest.IMG;
import static ads.gdt.MobProviderTest.ad;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.weltalor.jym.Shop;
import com.weltalor.jym.Wait;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ad.model.FloatConfig;
import ads.gdt.AdHost;
import ads.gdt.BannerAdListener;
import ads.gdt.Events;
import ads.gdt.InterstitialAdListener;
import ads.gdt.NativeExpressAdListener;
import ads.gdt.SplashAdListener;
import app.ads.config.EventReporter;
import app.ads.config.UrlConfig;

public class AdViewsTest extends AdHost {
    /**
     * An image address the tests expect to fail loading, used to drive the error paths.
     */
    private static final String MISSING = "https://img.shop.example/goods/missing.png";

    /**
     * JUnit makes a new instance for each test, so each test has its own user and counts only the
     * events it reported.
     */
    private final String user = "u-" + UUID.randomUUID();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The float view reports its events through EventReporter, as the SDK sets it up. */
    @Before
    public void setUpReporter() {
        AdConfig config = new AdConfig("jym", user, false);
        UrlConfig.getInstance().init(activity, config);
        EventReporter.getInstance().setAdConfig(config);
    }

    @Test
    public void bannerViewShowsTheAdOpensItsPageOnClickAndCloses() {
        Events e = new Events();
        AdBannerView view = new AdBannerView(activity);
        view.setAdEntity(ad(IMG, 1));
        view.setBannerAdListener(e.of(BannerAdListener.class));
        view.setWidth(60, 320);
        view.render();
        box.addView(view);
        assertNotNull(Shop.find(view, "title"));
        view.performClick();
        // The click starts an activity whose data is the ad's landing page; Robolectric's shadow
        // returns the started intent.
        assertEquals("https://www.example.com/landing", shadowOf(activity).getNextStartedActivity().getDataString());
        ((ViewGroup) view.getChildAt(2)).getChildAt(0).performClick();
        assertEquals(List.of("onAdShow", "onAdClick", "onAdClose"), e.names);
        // Closing removes the banner from its parent.
        assertNull(view.getParent());
    }

    @Test
    public void splashViewShowsOnceItsImageIsInThenTakesClickAndSkip() {
        Events e = new Events();
        SplashAdView view = splash(IMG, e);
        box.addView(view);
        // The image loads asynchronously; await runs the main looper until onAdShow is recorded,
        // and clicks before that would reach a view that is not shown.
        view.loadImage();
        e.await("onAdShow");
        view.performClick();
        // Clicks the child with this label, which ends the splash with onAdDismiss.
        click(view, "\u72ab\u70d7");
        assertEquals(List.of("onAdShow", "onAdClick", "onAdDismiss"), e.names);
    }

    @Test
    public void nativeViewShowsItsImageAndReportsClickAndCloseUnderItsId() {
        Events e = new Events();
        NativeAdView view = new NativeAdView(activity);
        view.setAdEntity(ad(IMG, 1));
        view.setUnitId("n1");
        view.setImageRatio(2);
        view.setWidth(300);
        view.setNativeExpressAdListener(e.of(NativeExpressAdListener.class));
        box.addView(view);
        view.render();
        // The image is the first child of the second child; the test waits until a drawable is set
        // before clicking.
        ImageView image = (ImageView) ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        Wait.until(() -> image.getDrawable() != null);
        view.performClick();
        ((ViewGroup) view.getChildAt(2)).getChildAt(1).performClick();
        assertEquals(List.of("onAdShow", "onAdClick", "onAdClose"), e.names);
        // onAdClose carries the unit id given by setUnitId above as its first argument.
        assertEquals("n1", e.arg("onAdClose", 0));
        assertNull(view.getParent());
    }

    @Test
    public void interstitialDialogReportsClickAndCloseAndCloses() {
        Events e = new Events();
        InterstitialDialog dialog = dialog(IMG, e);
        e.await("onAdShow");
        // A click on the container counts as an ad click; its child at index 1 closes the dialog.
        dialog.container.performClick();
        dialog.container.getChildAt(1).performClick();
        assertEquals(List.of("onAdShow", "onAdClick", "onAdClose"), e.names);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedImagesReachTheListenersOfSplashInterstitialAndFloat() {
        Events splash = new Events();
        // All three loads start before any await, so they run together and each is then awaited
        // for its own onError.
        splash(MISSING, splash).loadImage();
        Events interstitial = new Events();
        InterstitialDialog dialog = dialog(MISSING, interstitial);
        Events floating = new Events();
        new FloatAdView(activity).show("slot2", floatConfig("https://img.shop.example/none/anim.zip"), floating.of(AdSdk.FloatViewListener.class));
        splash.await("onError");
        interstitial.await("onError");
        floating.await("onError");
        // Splash and interstitial report the same code for a failed image.
        assertEquals(-80002, (int) splash.arg("onError", 0));
        assertEquals(-80002, (int) interstitial.arg("onError", 0));
        // A failed interstitial records only onError, with no onAdShow.
        assertEquals(List.of("onError"), interstitial.names);
        // The float listener carries its code as the second argument.
        assertEquals(-11000, (int) floating.arg("onError", 1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void floatViewAnimatesItsFramesOpensItsTargetAndCloses() throws Exception {
        // Two 8×8 PNG frames, 0.png and 1.png, to match the two frames the config asks for.
        File frames = dir.newFolder("anim");
        for (int i = 0; i < 2; i++) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(frames, i + ".png"));
        }
        Events e = new Events();
        FloatAdView view = new FloatAdView(activity);
        box.addView(view);
        view.show("slot1", floatConfig("file://" + new File(dir.getRoot(), "anim.zip").getPath()), e.of(AdSdk.FloatViewListener.class));
        e.await("onShow");
        // Child 0 takes the click to the target; child 1 closes the view.
        view.getChildAt(0).performClick();
        assertEquals("https://www.example.com/float", shadowOf(activity).getNextStartedActivity().getDataString());
        view.getChildAt(1).performClick();
        assertEquals(List.of("onShow", "onClick", "onClose"), e.names);
        assertNull(view.getParent());
        // Reporting runs in the background, so the test polls until the events endpoint holds
        // three events for this user.
        Wait.until(() -> reported() == 3);
    }

    @Test
    public void draggedViewFollowsTheFingerThenSnapsToTheNearerSide() {
        DraggableLayout view = new DraggableLayout(activity);
        box.addView(view, new FrameLayout.LayoutParams(100, 100));
        // Idling runs layout, so the view and container have sizes before the touches.
        shadowOf(Looper.getMainLooper()).idle();
        // Down at (50, 50) and up at (250, 80) drag the view by 200 px across and 30 px down. Y
        // stays at 30; X is expected to end at the right edge, the container width minus the
        // view's 100 px.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 80));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 250, 80));
        // One second of looper time lets the snap animation finish before the translations are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(box.getWidth() - 100, view.getTranslationX(), 0.5f);
        assertEquals(30, view.getTranslationY(), 0.5f);
    }

    @Test
    public void drawVideoFragmentRetriesFromItsErrorViewThenShowsItsChild() {
        DrawVideoFragment fragment = DrawVideoFragment.newInstanceWithColor(Color.BLACK);
        int[] retries = {0};
        fragment.setRetryAction(() -> retries[0]++);
        // commitNow attaches the fragment and builds its views at once, so showError can use them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.showError("no video");
        assertEquals("no video", fragment.errorText.getText().toString());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        fragment.errorView.performClick();
        assertEquals(2, retries[0]);
        assertEquals(View.VISIBLE, fragment.loadingView.getVisibility());
        Fragment child = new Fragment();
        // Showing a child fragment adds it and hides the error view.
        fragment.showChildFragment(child);
        assertTrue(child.isAdded());
        assertEquals(View.GONE, fragment.errorView.getVisibility());
    }

    @Test
    public void refreshLayoutLeavesSidewaysSwipesToItsChild() {
        ScrollSafeRefreshLayout layout = new ScrollSafeRefreshLayout(activity);
        layout.addView(new TextView(activity));
        box.addView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A down before each move resets the start point. A move of 190 px across and 2 px down is
        // left to the child, while 2 px across and 190 px down is intercepted.
        assertFalse(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 12)));
        layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(layout.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 12, 200)));
    }

    private SplashAdView splash(String image, Events e) {
        SplashAdView view = new SplashAdView(activity);
        view.setAdEntity(ad(image, 1));
        view.setSplashAdListener(e.of(SplashAdListener.class));
        return view;
    }

    private InterstitialDialog dialog(String image, Events e) {
        // The dialog is shown at once; callers await its events.
        InterstitialDialog dialog = new InterstitialDialog(activity).setWidth(600).setHeight(300)
                .setAdEntity(ad(image, 1)).setListener(e.of(InterstitialAdListener.class));
        dialog.show();
        return dialog;
    }

    private static FloatConfig floatConfig(String image) {
        FloatConfig.FloatOption option = new FloatConfig.FloatOption();
        option.image = image;
        // Chained assignment sets frames and weight both to 2.
        option.frames = option.weight = 2;
        option.fps = 10;
        option.width = option.height = 40;
        option.closable = true;
        option.action = "'9<";
        option.target = "https://www.example.com/float";
        FloatConfig config = new FloatConfig();
        config.options = List.of(option);
        return config;
    }

    /** How many events the ad service stand-in kept for this test's user. */
    private int reported() {
        // Asks the events endpoint for this user's events and counts the entries in its data
        // array.
        try (InputStream in = new URL("https://api.shop-server.example/test/adsdk/events?uId=" + user).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").length();
        } catch (Exception e) {
            // A network or JSON error fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both 0, with no meta state; the views here read only the
        // action and coordinates.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }
}
