/*
 * Tests ConfigManager end to end against a MockWebServer. The server answers the remote config,
 * the IP city lookup and the union config file by path, using answers each test puts in fields
 * before it loads. Each test starts a load through init with a callback and waits for it. It then
 * checks the merged OtherConfig, the request bodies and counts, and what was written to the common
 * preference file. Setup points the host property at the server and resets the singleton's config
 * before every test.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.mellador.common.bean.OtherConfig;
import com.mellador.common.utils.ConfigManager;
import com.mellador.common.utils.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    /**
     * The paths the dispatcher matches on. The union file name repeats the union app id 10001 that
     * the test asset declares.
     */
    private static final String CONFIG = "/common/config/v2/info";
    private static final String CITY = "/common/is/v2/is";
    private static final String UNION = "/union_sdk/v1.1/pro/game/common/10001.json";

    private final MockWebServer server = new MockWebServer();
    /**
     * Thread-safe lists, because the dispatcher and the callback may add to them while the test
     * thread reads.
     */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<OtherConfig> loaded = new CopyOnWriteArrayList<>();
    private Application app;
    /** What the server answers: set by each test before it loads. */
    private String bmsData = "{\"rnAuth\":0,\"rnAuthApi\":1,\"rnNoAuthBtn\":0}";
    /**
     * An empty city by default, so the lookup answers no name unless a test sets one.
     */
    private String city = "";
    private int unionStatus = 200;
    /**
     * A test sets this to a failure code to make every config request fail.
     */
    private int bmsStatus = 200;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Routing uses only the encoded path, so a query string does not change which
                // answer is sent.
                String path = request.getRequestUrl().encodedPath();
                if (path.equals(CONFIG)) {
                    // The data object is spliced in raw, so bmsData must be valid JSON on its own.
                    return new MockResponse().setResponseCode(bmsStatus).setBody("{\"code\":0,\"msg\":\"\",\"data\":" + bmsData + "}");
                } else if (path.equals(CITY)) {
                    return new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"info\":{\"city\":\"" + city + "\"}}}");
                } else if (path.equals(UNION)) {
                    // The union answer is fixed: privacy off, a privacy link, an empty terms link
                    // and an interval of 30. Only its status code varies.
                    return new MockResponse().setResponseCode(unionStatus).setBody("{\"privacyOpen\":0,\"privacyLink\":\"https://p.example/privacy\",\"termsLink\":\"\",\"statInterval\":30}");
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Sets the host property to the server's base URL; tearDown clears it again.
        System.setProperty("httplib.host", server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        // Initialised again for each test, so AppUtils and the preference file belong to this
        // test's application.
        CommonSdk.init(app, "store");
        // The singleton lives on from test to test: start each from a fresh config.
        Field config = ConfigManager.class.getDeclaredField("otherConfig");
        // setAccessible lifts the private access check so the field can be set from here.
        config.setAccessible(true);
        config.set(ConfigManager.getInstance(), new OtherConfig());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("httplib.host");
        server.shutdown();
    }

    private OtherConfig load() throws InterruptedException {
        // loaded::add acts as the ConfigCallback and collects every config passed in.
        ConfigManager.getInstance().init(loaded::add);
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms, for at most 10 s, until the first callback arrives.
        while (loaded.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Waits another 300 ms so a second, late callback would be counted before the check below.
        Thread.sleep(300);
        // A single init must deliver exactly one config, even after retries and fallbacks.
        assertEquals("the callback comes once", 1, loaded.size());
        return loaded.get(0);
    }

    /**
     * Counts the recorded requests to one path, which shows how many retries were sent.
     */
    private int count(String path) {
        int n = 0;
        for (RecordedRequest r : requests) {
            if (r.getRequestUrl().encodedPath().equals(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Throws AssertionError when no request reached the path, so a missing call fails clearly.
     */
    private RecordedRequest first(String path) {
        for (RecordedRequest r : requests) {
            if (r.getRequestUrl().encodedPath().equals(path)) {
                return r;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Opens the file SpHelper writes, through its public FILE_NAME.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(SpHelper.FILE_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void mergesBmsCityAndUnionConfig() throws Exception {
        // Turns real-name auth off with rnAuth 1, sets all three skip flags, and blocks the city
        // that the lookup returns.
        bmsData = "{\"rnAuth\":1,\"rnAuthApi\":1,\"rnNoAuthBtn\":0,\"content\":{\"skipAgeTip\":1,\"skipPermission\":1,\"skipLogin\":1,\"ywIpBlockCitys\":[\"Wuhan\"]}}";
        city = "Wuhan";

        OtherConfig config = load();

        // The config body carries only the version and the app name. The city body adds the
        // channel that CommonSdk.init set.
        assertEquals("version=1.0.0&app_name=demo_game", first(CONFIG).getBody().readUtf8());
        assertEquals("version=1.0.0&app_name=demo_game&channel=store", first(CITY).getBody().readUtf8());
        // fromServer 1 marks a config that came from the server answer.
        assertEquals(1, config.fromServer);
        // apiAuth and skipAuth are not copied straight across: rnAuthApi 1 becomes apiAuth 0, and
        // rnNoAuthBtn 0 becomes skipAuth 1.
        assertEquals(0, config.apiAuth);
        assertEquals(1, config.skipAuth);
        // rnAuth 1 switches real-name auth off, but the blocked city switches it on again.
        assertEquals(1, config.realNameAuthOpen);
        assertTrue(ConfigManager.getInstance().isRealNameAuth());
        assertEquals(0, config.privacyOpen);
        // The privacy fields and the interval come from the union file, not from the remote
        // config.
        assertEquals("https://p.example/privacy", config.privacyLink);
        assertEquals(30, config.statInterval);
        // The raw data object is stored as text under BMS_CONFIG_JSON.
        assertEquals(bmsData, prefs().getString("BMS_CONFIG_JSON", null));
        // Each default is the opposite of the expected value, so a key that was never written
        // fails. With all three skip flags at 1, skipLogin reads true, FIRST_ENTER_TIPS false and
        // REQUEST_PERMISSION true.
        assertTrue(prefs().getBoolean("skipLogin", false));
        assertFalse(prefs().getBoolean("FIRST_ENTER_TIPS", true));
        assertTrue(prefs().getBoolean("REQUEST_PERMISSION", false));
    }

    @Test
    public void unionAppIdTakesManifestMetaDataBeforeTheFile() {
        // The test asset declares the union app id 10001, and that id is used while the manifest
        // has no UNION_APP_ID.
        assertTrue(ConfigManager.getInstance().readUnionConfig().contains("\"unionSdkAppId\": \"10001\""));
        assertEquals("10001", ConfigManager.getInstance().getUnionAppId());

        Bundle metaData = new Bundle();
        metaData.putString("UNION_APP_ID", "20002");
        // Robolectric's package manager lets the test install manifest meta-data while the test
        // runs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        // The meta-data value wins over the file. It is read on each call rather than cached, or
        // this call would still return 10001.
        assertEquals("20002", ConfigManager.getInstance().getUnionAppId());
    }

    @Test
    public void failingBmsConfigIsRetriedThenSwitchesRealNameAuthOn() throws Exception {
        // Every config request now answers 500.
        bmsStatus = 500;

        OtherConfig config = load();

        assertEquals("one request and three retries", 4, count(CONFIG));
        // Without a config answer, the city is never asked for.
        assertEquals(0, count(CITY));
        // The fallback turns real-name auth on, leaves apiAuth, skipAuth and fromServer at 0, and
        // isRealNameAuth agrees.
        assertEquals(1, config.realNameAuthOpen);
        assertEquals(0, config.apiAuth);
        assertEquals(0, config.skipAuth);
        assertEquals(0, config.fromServer);
        assertTrue(ConfigManager.getInstance().isRealNameAuth());
    }

    @Test
    public void cityListsDecideRealNameAuth() throws Exception {
        // rnAuth 0 switches real-name auth on before the city is known.
        city = "Wuhan";
        // With a block list present and the city not on it, auth ends off, even though the white
        // list names the city.
        bmsData = "{\"rnAuth\":0,\"content\":{\"ywIpBlockCitys\":[\"Beijing\"],\"ywIpWhiteCitys\":[\"Wuhan\"]}}";
        assertEquals("the block list wins and misses", 0, load().realNameAuthOpen);
        assertFalse(ConfigManager.getInstance().isRealNameAuth());

        // The callback list is cleared, so load's exactly-once check counts this round alone.
        loaded.clear();
        bmsData = "{\"rnAuth\":0,\"content\":{\"ywIpWhiteCitys\":[\"Wuhan\"]}}";
        // Without a block list, a city on the white list turns auth off.
        assertEquals("a white-listed city skips it", 0, load().realNameAuthOpen);
        assertFalse(ConfigManager.getInstance().isRealNameAuth());

        loaded.clear();
        bmsData = "{\"rnAuth\":0,\"content\":{\"ywIpWhiteCitys\":[\"Beijing\"]}}";
        // A city on neither list keeps the auth that rnAuth 0 switched on.
        assertEquals("another city keeps it", 1, load().realNameAuthOpen);
        assertTrue(ConfigManager.getInstance().isRealNameAuth());
        // One city lookup per load, three in all.
        assertEquals(3, count(CITY));
    }

    @Test
    public void withoutUnionConfigNoRequestIsSent() throws Exception {
        Bundle metaData = new Bundle();
        // The manifest flag is set to true, and the last check expects real-name auth on without
        // any server answer.
        metaData.putBoolean("REAL_NAME_AUTH", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // init runs again with an application whose assets throw, so no union config can be read.
        CommonSdk.init(new GameWithoutUnionConfig(app), "store");

        OtherConfig config = load();

        // Without a union config, not a single request reaches the server.
        assertEquals(0, server.getRequestCount());
        // Privacy opens when no union answer exists.
        assertEquals(1, config.privacyOpen);
        assertEquals(0, config.fromServer);
        assertTrue(ConfigManager.getInstance().isRealNameAuth());
    }

    @Test
    public void failingUnionConfigOpensPrivacy() throws Exception {
        // The union file answers 404, which counts as a failure and is retried.
        unionStatus = 404;

        OtherConfig config = load();

        assertEquals("one request and three retries", 4, count(UNION));
        // Privacy falls back to open even though the remote config succeeded, as fromServer 1
        // shows.
        assertEquals(1, config.privacyOpen);
        assertEquals(1, config.fromServer);
    }

    /** A game that ships no UnionConfig.json. */
    private static class GameWithoutUnionConfig extends Application {
        GameWithoutUnionConfig(Context base) {
            // Passes every context call except getAssets to the test application, so preferences
            // and resources still work while any asset read throws.
            attachBaseContext(base);
        }

        @Override
        public AssetManager getAssets() {
            throw new IllegalStateException("no assets");
        }
    }
}
