/*
 * Drives the two attribution paths of the app and reads back what reached a local StatTestServer.
 * Each test either broadcasts a referrer or calls the attribution listener directly. It then waits
 * in StatTestServer.await until the server holds the expected number of requests under a code.
 * Finally it decodes the uploaded query through sent and checks the paid-user preferences through
 * paidPrefs. A new server is made before each test and stopped after it, so request counts start
 * from zero in every test.
 */
package slim.women.fitness.workout;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.ixbedor.StatTestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The install attribution uploads: the Play referrer broadcast and the Adjust attribution callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionUploadTest {

    /**
     * The Robolectric application receives the broadcasts and owns the preferences that the
     * assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StatTestServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps one test's received requests out of the next test's counts.
        server = new StatTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An organic referrer is uploaded as organic; any other becomes the fixed campaign of a bought user. */
    @Test
    public void referrerBroadcastUploadsItsTrackingQuery() throws Exception {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=google-play&utm_medium=organic"));
        // The test polls until exactly one request has arrived under 45, instead of checking right
        // after the broadcast.
        StatTestServer.await(() -> server.received(45).size() == 1);
        String query = sent(0);
        // The referrer goes first and URL-encoded, so '=' becomes %3D and '&' becomes %26. The
        // package name follows it.
        assertTrue(query.startsWith("referrer=utm_source%3Dgoogle-play%26utm_medium%3Dorganic&pkg=slim.women.fitness.workout&"));
        assertTrue(query.contains("&version_code=1&"));
        // An organic referrer writes no buy_user key at all, not even false.
        assertFalse(paidPrefs().contains("buy_user"));

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=someone&utm_campaign=x"));
        StatTestServer.await(() -> server.received(45).size() == 2);
        // The uploaded referrer is not the broadcast one. A non-organic referrer is replaced by
        // the fixed source, medium and campaign checked here.
        assertTrue(sent(1).startsWith("referrer=utm_source%3Dfb%26utm_medium%3Dbanner%26utm_campaign%3Dydad050_BR_010719"));
        assertTrue(paidPrefs().getBoolean("buy_user", false));
    }

    /**
     * Each attribution is reported (XML, event 41); a Facebook one is uploaded as a referrer once
     * per distinct value and tags the user "fb"; an organic one marks the user as not bought.
     */
    @Test
    public void adjustAttributionIsReportedAndUploadedOnce() throws Exception {
        OnAttributionChangedListener listener = attributionListener();
        AdjustAttribution facebook = attribution("Facebook Installs", "Spring sale (123)", "women (45)", "video (6)");
        listener.onAttributionChanged(facebook);
        // One attribution causes two requests, one under each code, so both counts are awaited
        // together.
        StatTestServer.await(() -> server.received(45).size() == 1 && server.received(41).size() == 1);
        // The bracketed suffix is dropped from campaign, adgroup and creative, and the space in
        // 'Spring sale' becomes %20. Adgroup goes out as key_channel and creative as key_click_id.
        assertTrue(sent(0).startsWith("referrer=utm_source%3Dfb%26utm_medium%3Dbanner"
                + "%26utm_campaign%3DSpring%20sale%26key_channel%3Dwomen%26key_click_id%3Dvideo&"));
        JSONObject report = server.received(41).get(0);
        assertEquals("/stat_service/api/v2/upload41Stat", report.getString("path"));
        assertTrue(report.getString("body").contains("<content>40_adjust : "));
        assertEquals("fb", paidPrefs().getString("user_type", null));

        listener.onAttributionChanged(facebook);
        StatTestServer.await(() -> server.received(41).size() == 2);
        // The repeated attribution is still reported under 41. The short sleep gives a second
        // upload time to arrive, so the count of 1 shows that none was sent.
        Thread.sleep(300);
        assertEquals(1, server.received(45).size());

        // The organic case carries null campaign, adgroup and creative. Only the third report and
        // the buy_user flag are checked for it.
        listener.onAttributionChanged(attribution("Organic", null, null, null));
        StatTestServer.await(() -> server.received(41).size() == 3);
        // The default of true means this passes only if buy_user was actually written as false.
        assertFalse(paidPrefs().getBoolean("buy_user", true));
    }

    private String sent(int index) throws Exception {
        // Each recorded request keeps its raw body under 'body'. That body is itself JSON whose
        // 'vlog' field holds the uploaded query string.
        return new JSONObject(server.received(45).get(index).getString("body")).getString("vlog");
    }

    private SharedPreferences paidPrefs() {
        return app.getSharedPreferences("paid_user_sp", Context.MODE_PRIVATE);
    }

    /**
     * The callback WorkoutApplication hands to Adjust, which calls it with the attribution its
     * server answers (no Adjust server answers here).
     */
    private OnAttributionChangedListener attributionListener() throws Exception {
        // The nested class with the $1 suffix is the listener. Being an inner class, its
        // constructor takes the enclosing WorkoutApplication, so the test's application is passed
        // as the outer instance.
        Constructor<?> constructor = Class.forName(WorkoutApplication.class.getName() + "$1")
                .getDeclaredConstructor(WorkoutApplication.class);
        constructor.setAccessible(true);
        return (OnAttributionChangedListener) constructor.newInstance(app);
    }

    private static AdjustAttribution attribution(String network, String campaign, String adgroup, String creative) {
        // The attribution's fields are assigned directly, so no Adjust server is involved.
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        attribution.campaign = campaign;
        attribution.adgroup = adgroup;
        attribution.creative = creative;
        return attribution;
    }
}
