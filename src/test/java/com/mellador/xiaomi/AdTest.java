/*
 * Drives the ad bridge end to end under Robolectric. Each test starts it as a game does, through
 * XiaomiSdk.init with a plain activity and a Game object that records every callback code. The
 * test then runs the main looper and checks views, codes and the ad cache. A MockWebServer records
 * every report path and body, and the host property points there. Timed steps, such as the
 * one-second preload and the end of the splash, are moved forward with idleFor.
 */
package com.mellador.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.mellador.common.CommonSdk;
import com.mellador.xiaomi.ad.Ad;
import com.mellador.xiaomi.ad.Ad.AdType;
import com.mellador.xiaomi.ad.Ad.FeedType;
import com.mellador.xiaomi.ad.SplashActivity;
import com.mellador.xiaomi.ad.SplashHorActivity;
import com.miui.zeus.landingpage.sdk.OooO00o;
import com.miui.zeus.landingpage.sdk.OooO0o;
import com.xiaomi.ad.mediation.MMAdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /** The game's callback object. */
    public static class Game {
        /**
         * Thread-safe, because codes may arrive while the test thread reads.
         */
        public final List<Integer> codes = new CopyOnWriteArrayList<>();

        public void adSdkCallback(int code) {
            codes.add(code);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final Game game = new Game();
    private Activity activity;
    private Ad ad;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Stores the path and the form body as one string, for example the report path
                // followed by ?act=AdClick and the fields.
                reports.add(request.getRequestUrl().encodedPath() + "?" + request.getBody().readUtf8());
                // Every path gets the same success envelope with an empty data object.
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}");
            }
        });
        server.start();
        System.setProperty("httplib.host", server.url("/").toString());
        CommonSdk.init(RuntimeEnvironment.getApplication(), "store");
        // setup returns a resumed activity; the bridge adds its views to that activity's content
        // frame.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // failLoads is static, so it is reset here to keep one test's failing loads from reaching
        // the next test.
        MMAdLoader.failLoads = false;
        // Glide keeps a process-wide instance, so it is torn down between tests.
        Glide.tearDown();
        System.clearProperty("httplib.host");
        server.shutdown();
    }

    /** Starts the SDK as a game does and lets its init answer. */
    private Ad start() {
        // Debug is on, so debug log lines are written during the test.
        OooO00o bridge = XiaomiSdk.init(activity, true, game);
        ad = (Ad) bridge;
        // Runs the queued main-looper work, so the init result code reaches the Game before the
        // test checks it.
        idle();
        return ad;
    }

    private static void idle() {
        // idle runs only what is due now. idleFor also moves the clock forward, which delayed work
        // needs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean has(int code) {
        return game.codes.contains(code);
    }

    private static HashMap<Object, Object> gravity(int gravity) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("gravity", gravity);
        return map;
    }

    @Test
    public void startsTheSdkAndPreloadsEveryConfiguredIdAfterASecond() {
        start();
        // So far only the ready code has arrived, and nothing is preloaded yet.
        assertEquals(Arrays.asList(OooO0o.OooOo0o), game.codes);
        assertTrue(ad.sdkReady);
        assertTrue(ad.adCache.isEmpty());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container and the overlay are the first two children of the content frame.
        assertEquals(ad.bannerContainer, content.getChildAt(0));
        assertEquals(ad.overlayLayout, content.getChildAt(1));

        // The preload is due only after one second of looper time.
        idleFor(1000);

        // One cache entry per configured id, keyed by id. The splash id is not preloaded.
        assertEquals(new HashSet<>(Arrays.asList("banner_1", "reward_1", "full_1", "feed_1", "template_1")), ad.adCache.keySet());
    }

    @Test
    public void bannerShowsAtTheTopAndHidesWithAReload() {
        start();
        // Gravity 2 docks the banner at the top centre.
        ad.OooO00o(AdType.banner, gravity(2));
        idle();
        assertEquals(1, ad.bannerContainer.getChildCount());
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) ad.bannerContainer.getLayoutParams()).gravity);
        assertTrue(has(OooO0o.OooOO0O));

        // Hiding by id empties and hides the container, and the test expects a fresh banner loaded
        // under the same id.
        ad.OooO0O0("banner_1");
        idle();
        assertEquals(0, ad.bannerContainer.getChildCount());
        assertEquals(View.GONE, ad.bannerContainer.getVisibility());
        assertTrue(has(OooO0o.OooOOO0));
        assertNotNull("a new banner is loaded", ad.adCache.get("banner_1"));
    }

    @Test
    public void rewardVideoShowsRewardsClosesAndReloads() {
        start();
        idleFor(1000);
        // The preloaded object is kept so the check below can compare identities.
        Object preloaded = ad.adCache.get("reward_1");

        ad.OooO0O0(AdType.rewardVideo);
        idle();

        // The codes arrive in order: ready, shown, reward granted, closed.
        assertEquals(Arrays.asList(OooO0o.OooOo0o, OooO0o.OooO0Oo, OooO0o.OooO00o, OooO0o.OooO0O0), game.codes);
        assertNotNull(ad.adCache.get("reward_1"));
        // An identity check: after a show the cache holds a new object, so a shown video is not
        // reused.
        assertFalse("the shown video is not shown again", preloaded == ad.adCache.get("reward_1"));
    }

    @Test
    public void fullScreenShowsClosesAndReloads() {
        start();
        // There is no preload wait here, so the show has to load the ad itself.
        ad.OooO00o(AdType.fullScreenVideo, "full_1");
        idle();

        assertEquals(Arrays.asList(OooO0o.OooOo0o, OooO0o.OooO0o0, OooO0o.OooO0o), game.codes);
        assertNotNull(ad.adCache.get("full_1"));
    }

    @Test
    public void feedAdsShowInTheActivityAndCloseByTheUser() throws Exception {
        start();
        ViewGroup content = activity.findViewById(android.R.id.content);

        ad.OooO00o("feed_1", FeedType.interstitial, 1, 0, 0, 0);
        idle();
        // The feed root is added as the third child, after the banner container and the overlay.
        assertEquals(ad.feedRoot, content.getChildAt(2));
        assertEquals(1, ad.interstitialLayout.getChildCount());
        // Both the generic feed-shown code and the interstitial code arrive.
        assertTrue(has(OooO0o.OooO0oo) && has(OooO0o.OooOOo0));
        ad.interstitialLayout.findViewById(R.id.btn_close_feed).performClick();
        idle();
        // A close by the user sends the interstitial close code and the generic dismiss code.
        assertTrue(has(OooO0o.OooOooo) && has(OooO0o.OooOO0));
        assertEquals(0, ad.interstitialLayout.getChildCount());
        // Once no feed is left, the root is taken off the content frame again.
        assertNull(ad.feedRoot.getParent());

        // A large-picture feed with mLeftMargin 40 gives its card a left margin of 40.
        ad.OooO00o("feed_1", FeedType.largePic, 0, 0, 40, 0);
        // A feed banner with style 2, gravity 2 and mTopMargin -30 docks at the top, and the
        // negative top margin becomes a bottom margin of 30.
        ad.OooO00o("feed_1", FeedType.banner, 2, -30, 0, 0, 0, 2);
        idle();
        assertTrue(has(OooO0o.OooOo00) && has(OooO0o.OooOOO));
        // Two feeds shown at once are two children of the same root.
        assertEquals(2, ad.feedRoot.getChildCount());
        View card = ad.largePicLayout.getChildAt(0);
        assertEquals(40, ((FrameLayout.LayoutParams) card.getLayoutParams()).leftMargin);
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) ad.bannerFeedLayout.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER, banner.gravity);
        View bannerCard = ad.bannerFeedLayout.getChildAt(0);
        assertEquals(30, ((FrameLayout.LayoutParams) bannerCard.getLayoutParams()).bottomMargin);
        // Banner style 2 shows once Glide has loaded its border.
        long end = System.currentTimeMillis() + 10000;
        // Glide loads off the main thread, so the loop alternates between idling the looper and
        // sleeping. It stops once the card turns visible or after 10 s.
        while (bannerCard.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, bannerCard.getVisibility());

        ad.largePicLayout.findViewById(R.id.btn_close_feed).performClick();
        idle();
        assertTrue(has(OooO0o.OooOooO));
        // Closing the large picture leaves only the banner feed in the root.
        assertEquals(1, ad.feedRoot.getChildCount());

        // A style other than 1 to 3 shows no interstitial.
        ad.OooO00o("feed_1", FeedType.interstitial, 0, 0, 0, 0);
        idle();
        // The call returns without adding anything.
        assertEquals(0, ad.interstitialLayout.getChildCount());
    }

    @Test
    public void templateShowsHidesAndIsDismissedByTheSdkWithAReload() {
        start();
        // The template uses Gravity.CENTER with mTopMargin 20. The margin lands on the template
        // container, and the overlay turns visible.
        ad.OooO00o("template_1", Gravity.CENTER, 20, 0, 0);
        idle();
        assertEquals(View.VISIBLE, ad.overlayLayout.getVisibility());
        assertEquals(1, ad.templateContainer.getChildCount());
        assertEquals(20, ((FrameLayout.LayoutParams) ad.templateContainer.getLayoutParams()).topMargin);
        assertTrue(has(OooO0o.Oooo0));

        // A hide by the game sends Oooo00O and hides the overlay again.
        ad.OooO00o("template_1");
        idle();
        assertEquals(View.GONE, ad.overlayLayout.getVisibility());
        assertEquals(0, ad.templateContainer.getChildCount());
        assertTrue(has(OooO0o.Oooo00O));

        // Gravity.NO_GRAVITY also shows the template.
        ad.OooO00o("template_1", Gravity.NO_GRAVITY);
        idle();
        ViewGroup card = (ViewGroup) ad.templateContainer.getChildAt(0);
        // Clicking the card's second child leads to the SDK-dismissed code, then the
        // hidden-after-dismiss code, and then a reload.
        card.getChildAt(1).performClick();
        idle();
        assertTrue(has(OooO0o.Oooo0O0) && has(OooO0o.Oooo000));
        assertEquals(View.GONE, ad.overlayLayout.getVisibility());
        assertNotNull("a new template is loaded", ad.adCache.get("template_1"));
    }

    private Intent splash(int type) {
        // An empty id takes the first configured splash id, which the helper expects to be
        // splash_1.
        ad.OooO0O0("", type);
        idle();
        // getNextStartedActivity removes the intent it returns, so each call to the helper sees
        // only its own launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("splash_1", intent.getStringExtra("id"));
        return intent;
    }

    @Test
    public void splashOpensTheActivityOfItsTypeWhichClosesWhenTheAdEnds() {
        start();
        // Type 2 opens the landscape class, and type 0 in portrait opens the portrait class.
        assertEquals(SplashHorActivity.class.getName(), splash(2).getComponent().getClassName());
        assertEquals("portrait picks the portrait splash", SplashActivity.class.getName(), splash(0).getComponent().getClassName());
        Intent intent = splash(1);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());

        // The activity is built from the captured intent, so it reads the same id extra.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Once the load has run, the container holds the ad view.
        assertEquals(1, container.getChildCount());
        assertFalse(splash.isFinishing());
        // After 3 s of looper time the ad ends and the activity finishes.
        idleFor(3000);
        assertTrue(splash.isFinishing());

        // After the switch to landscape, type 0 follows the orientation and opens the landscape
        // class.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(SplashHorActivity.class.getName(), splash(0).getComponent().getClassName());
    }

    @Test
    public void everyRequestFillImpressionAndClickIsReported() throws Exception {
        start();
        ad.OooO00o(AdType.banner, "banner_1");
        idle();
        // A click on the shown banner adds the click event to the request, fill and impression
        // events.
        ad.bannerContainer.getChildAt(0).performClick();

        Set<String> acts = new HashSet<>();
        long end = System.currentTimeMillis() + 10000;
        // Reports arrive off the test thread, so the loop reads them again every 20 ms. It stops
        // once all five acts have appeared or after 10 s.
        while (acts.size() < 5 && System.currentTimeMillis() < end) {
            for (String report : reports) {
                assertTrue(report, report.startsWith("/common/bms/v2/report?act="));
                // Every report ends with the same three fields: a fixed tab1 value, the ad id as
                // tab2 and the ad type as ad_t.
                assertTrue(report, report.endsWith("&tab1=%E5%B0%8F%E7%B1%B3&tab2=banner_1&ad_t=banner"));
                // The act is the text between the first equals sign and the first ampersand.
                acts.add(report.substring(report.indexOf('=') + 1, report.indexOf('&')));
            }
            Thread.sleep(20);
        }
        assertEquals(new HashSet<>(Arrays.asList("AdRequestAll", "AdRequest", "AdFill", "AdImpression", "AdClick")), acts);
    }

    @Test
    public void nothingShowsBeforeTheSdkIsReadyOrAfterItFailed() {
        // There is no idle before the show, so the call comes before the SDK is ready and shows
        // nothing.
        ad = (Ad) XiaomiSdk.init(activity, true, game);
        ad.OooO00o(AdType.banner, "banner_1");
        idle();
        assertEquals(0, ad.bannerContainer.getChildCount());
        assertEquals(Arrays.asList(OooO0o.OooOo0o), game.codes);

        game.codes.clear();
        // A null activity makes init fail with OooOo. After that, neither a show nor the
        // one-second preload does anything.
        ad = (Ad) XiaomiSdk.init(null, true, game);
        idle();
        assertEquals(Arrays.asList(OooO0o.OooOo), game.codes);
        ad.OooO00o(AdType.rewardVideo, "reward_1");
        idleFor(1000);
        assertEquals(Arrays.asList(OooO0o.OooOo), game.codes);
        assertTrue(ad.adCache.isEmpty());
    }

    @Test
    public void failedLoadsThatAShowWaitsOnReportFailureAndHideTheIndicator() {
        start();
        // From here on, every load fails.
        MMAdLoader.failLoads = true;

        ad.OooO00o(AdType.rewardVideo, "reward_1");
        idle();
        // The loading indicator was shown for the wait and is no longer showing after the failure.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull("the indicator showed", loading);
        assertFalse(loading.isShowing());
        assertTrue(has(OooO0o.OooO0OO));

        ad.OooO00o(AdType.fullScreenVideo, "full_1");
        ad.OooO00o(AdType.banner, "banner_1");
        ad.OooO00o("feed_1", FeedType.interstitial, 1, 0, 0, 0);
        ad.OooO00o("template_1", Gravity.CENTER);
        idle();
        // Each ad kind sends its own failure code, and none of them leaves the indicator up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(has(OooO0o.OooO0oO));
        assertTrue(has(OooO0o.OooOO0o));
        assertTrue(has(OooO0o.OooO) && has(OooO0o.OooOOo));
        assertTrue(has(OooO0o.Oooo00o));
    }

    @Test
    public void bannerHiddenWhileItLoadsStaysHidden() {
        start();
        ad.OooO00o(AdType.banner, "banner_1");
        // The banner is hidden in the same looper turn as the show request, before its load can
        // finish.
        ad.OooO0O0("banner_1");
        idle();

        assertEquals(0, ad.bannerContainer.getChildCount());
        assertEquals(View.GONE, ad.bannerContainer.getVisibility());
        assertTrue(has(OooO0o.OooOOO0));
        // No shown or failed code is ever sent for that load.
        assertFalse(has(OooO0o.OooOO0O));
        assertFalse(has(OooO0o.OooOO0o));
    }

    @Test
    public void clickedFeedIsDismissedWithoutTheCloseCode() {
        start();
        ad.OooO00o("feed_1", FeedType.interstitial, 3, 0, 0, 0);
        idle();
        // A style 3 interstitial; a click on its download button counts as an ad click, not as a
        // close by the user.
        ad.interstitialLayout.findViewById(R.id.btn_download).performClick();
        idle();

        assertTrue(has(OooO0o.OooOoO0));
        assertTrue(has(OooO0o.OooOOoo) && has(OooO0o.OooOO0));
        // The user-close code is absent. Only the click code, the interstitial dismiss code and
        // the generic dismiss code arrive.
        assertFalse(has(OooO0o.OooOooo));
        assertEquals(0, ad.interstitialLayout.getChildCount());
    }
}
