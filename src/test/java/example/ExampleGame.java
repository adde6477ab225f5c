/*
 * Plays the game's side of the SDKs end to end under Robolectric, printing what happens instead of
 * asserting it. It starts a VendorServer and sends every HTTP request there through the
 * httplib.host property. It then builds a plain Activity as the game, starts CommonSdk, waits for
 * ConfigManager's callback and starts XiaomiSdk with a Callback; every ad call goes through the
 * object that init returns. After each call, run moves the main looper's clock on so posted
 * answers and view changes happen, and screen then lists what is visible. The splash screen opens
 * only when the test launches the intent the game started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellador.common.CommonSdk;
import com.mellador.common.activity.BrowserActivity;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.utils.ConfigManager;
import com.mellador.xiaomi.R;
import com.mellador.xiaomi.XiaomiSdk;
import com.mellador.xiaomi.ad.Ad.AdType;
import com.mellador.xiaomi.ad.Ad.FeedType;
import com.mellador.xiaomi.ad.SplashActivity;
import com.miui.zeus.landingpage.sdk.OooO00o;
import com.miui.zeus.landingpage.sdk.OooO0o;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vendor.VendorServer;

/**
 * The game's part, under Robolectric as the Android host: start the common layer, load the
 * config, start the ad SDK and show every ad kind, printing what comes back. Run it with
 * mvn -B test -Dtest=ExampleGame (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's callback object: prints every code by its name in OooO0o. */
    public static class Callback {
        /**
         * Reads every public field of OooO0o as a static int and prints each name whose value
         * equals code, so a code shared by two names prints twice and an unknown code prints
         * nothing.
         */
        public void adSdkCallback(int code) {
            for (Field field : OooO0o.class.getFields()) {
                try {
                    if (field.getInt(null) == code) {
                        System.out.println("  adSdkCallback " + code + " (OooO0o." + field.getName() + ")");
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    private static void run(long ms) {
        // idleFor moves the paused main looper's clock on by ms and runs every task due by then,
        // so run(10) runs only work posted with a delay of up to 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Prints the views with something to show, and their texts. */
    private static void screen(String step, Activity activity) {
        StringBuilder out = new StringBuilder();
        // Starting at the content frame leaves the window decor out of the list.
        describe(activity.findViewById(android.R.id.content), out);
        System.out.println("[" + step + "] on screen:" + (out.length() == 0 ? " nothing" : out));
    }

    private static void describe(View view, StringBuilder out) {
        // An INVISIBLE or GONE view hides its whole subtree, so the method returns before it looks
        // at any children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed as its quoted text. Any other leaf is printed by class
        // name, including a TextView with no text, so an ImageView prints ImageView. A layout
        // prints nothing itself, only its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" '").append(((TextView) view).getText()).append('\'');
        } else if (!(view instanceof ViewGroup)) {
            out.append(' ').append(view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void playsTheGamesPart() throws Exception {
        VendorServer vendor = VendorServer.start();
        // RequestCall reads this property each time it builds a request, so it must be set before
        // CommonSdk and the config make their first calls.
        System.setProperty("httplib.host", vendor.baseUrl());
        System.out.println("vendor stand-in at " + vendor.baseUrl());
        // setup() takes the activity through create, start and resume, so it has a content frame
        // and can host ad views.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        CommonSdk.init(game.getApplication(), "store");
        // The lambda can't assign a local variable, so the result goes into a one-element array.
        final OtherConfig[] config = new OtherConfig[1];
        final CountDownLatch loaded = new CountDownLatch(1);
        ConfigManager.getInstance().init(c -> {
            config[0] = c;
            loaded.countDown();
        });
        // The return value of await is ignored. If 20 seconds pass without the callback, config[0]
        // stays null and Gson prints null.
        loaded.await(20, TimeUnit.SECONDS);
        System.out.println("config: " + new Gson().toJson(config[0]));
        System.out.println("isRealNameAuth: " + ConfigManager.getInstance().isRealNameAuth());

        System.out.println("XiaomiSdk.init");
        // Loads answer through posts to the main looper, so the run(1000) after init is what lets
        // that work happen.
        OooO00o ad = XiaomiSdk.init(game, true, new Callback());
        run(1000);

        System.out.println("banner");
        HashMap<Object, Object> top = new HashMap<>();
        top.put("gravity", 2);
        ad.OooO00o(AdType.banner, top);
        run(10);
        screen("banner shown", game);
        ad.OooO0O0("");
        run(10);
        screen("banner hidden", game);

        System.out.println("reward video");
        ad.OooO0O0(AdType.rewardVideo);
        run(10);
        System.out.println("full-screen");
        ad.OooO0O0(AdType.fullScreenVideo);
        run(10);

        for (FeedType type : FeedType.values()) {
            System.out.println("feed " + type);
            ad.OooO00o("", type, 1, 0, 0, 0);
            run(10);
            screen("feed " + type + " shown", game);
            // Each feed is closed before the next one is shown, so screen lists one feed at a
            // time; this needs a view with btn_close_feed on screen.
            game.findViewById(R.id.btn_close_feed).performClick();
            run(10);
        }
        screen("feeds closed", game);

        System.out.println("template");
        ad.OooO00o("", Gravity.CENTER);
        run(10);
        screen("template shown", game);
        ad.OooO00o("");
        run(10);
        screen("template hidden", game);

        System.out.println("splash");
        ad.OooO0O0("", 0);
        run(10);
        // getNextStartedActivity removes and returns the next intent the game passed to
        // startActivity, or null if there was none.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // In portrait the orientation pick opens SplashActivity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        run(10);
        screen(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("id"), splash);
        // Three seconds of looper time let the splash screen's delayed work run; isFinishing then
        // shows whether that work called finish.
        run(3000);
        System.out.println("splash finished: " + splash.isFinishing());

        Intent page = new Intent(game, BrowserActivity.class).putExtra("url", config[0].privacyLink);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        // The first child of the content frame is cast to a WebView. Its shadow records the last
        // URL passed to loadUrl, and nothing is fetched.
        System.out.println("BrowserActivity loads " + shadowOf((android.webkit.WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // Reports go out on OkHttp's own threads, which idleFor does not drive, so the test waits
        // one second of real time before reading them.
        Thread.sleep(1000);
        System.out.println("reports the vendor stand-in received (" + vendor.reports.size() + "):");
        for (String report : vendor.reports) {
            System.out.println("  " + report);
        }
        // Clearing the property lets later requests in this JVM keep their own host.
        System.clearProperty("httplib.host");
        vendor.stop();
    }
}
