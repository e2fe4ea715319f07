/*
 * Robolectric tests that run the app's upload paths against StatTestServer's local HTTPS server,
 * then check both what arrived (grouped by the log_id header) and what remains queued in
 * StatDatabase. Each test gets a fresh server and starts with no queued records for ids 19, 45 and
 * 102. tearDown restores the proxy and SSL settings. The three tests cover the scheduled user-data
 * upload and its alarms, the one-minute throttle on ad reports, and records queued while the
 * server is down being sent after a connectivity broadcast.
 */
package com.ixbedor;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixbedor.collect.db.StatDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The uploads of com.ixbedor reaching the stat server stand-in, with the fields the builders make.
 */
@RunWith(RobolectricTestRunner.class)
public class StatUploadTest {

    /**
     * Written as a long, so 8 * HOUR (28,800,000) and sums with currentTimeMillis stay in long
     * arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A process-wide singleton that outlives each test, which is why setUp deletes leftover
     * records.
     */
    private final StatDatabase db = StatDatabase.getInstance(app);
    private StatTestServer server;

    @Before
    public void setUp() throws Exception {
        // Created first, so the proxy and trust settings are in place before any app code uploads.
        server = new StatTestServer();
        for (int eventId : new int[] {19, 45, 102}) {
            // Clears leftovers so each size assertion counts only this test's records.
            db.delete(db.query(eventId));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's start queues the service; it uploads the user data, then every 8 h, and re-arms hourly. */
    @Test
    public void scheduleServiceUploadsUserDataEveryEightHours() throws Exception {
        // The app's start queued this service. nextStartedService takes intents off that queue
        // until it finds one.
        Intent started = nextStartedService(NormalScheduleService.class);
        // Taken before the service runs. Expected times are before plus an interval, checked
        // within 1000 ms.
        long before = System.currentTimeMillis();
        NormalScheduleService service = Robolectric.buildService(NormalScheduleService.class, started).create().get();
        // Called directly so the handling runs on the test thread, not on the service's worker.
        service.onHandleIntent(started);

        // await polls up to 200 times at 25 ms, roughly 5 seconds, before failing.
        StatTestServer.await(() -> server.received(19).size() == 1);
        JSONObject upload = server.received(19).get(0);
        assertEquals("/stat_service/api/v2/uploadStat", upload.getString("path"));
        JSONObject headers = upload.getJSONObject("headers");
        assertEquals("61", headers.getString("product_id"));
        JSONObject body = new JSONObject(upload.getString("body"));
        assertEquals(19, body.getInt("protocolId"));
        JSONObject user = new JSONObject(body.getString("vlog"));
        assertEquals(app.getPackageName(), user.getString("pkg"));
        assertEquals("UNABLE-TO-RETRIEVE", user.getString("gaid"));
        // Expects width*height digits, such as 1080*1920.
        assertTrue(user.getString("resolution").matches("\\d+\\*\\d+"));
        assertEquals(headers.getString("country"), user.getString("country"));
        // The queued row is removed only after the upload succeeds.
        StatTestServer.await(() -> db.query(19).isEmpty());

        Intent rearmed = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // An alarm without a PendingIntent becomes an empty Intent with no component, so the
            // check below skips it.
            Intent intent = alarm.operation == null ? new Intent() : shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && NormalScheduleService.class.getName().equals(intent.getComponent().getClassName())) {
                assertEquals(before + HOUR, alarm.triggerAtTime, 1000);
                rearmed = intent;
            }
        }
        assertNotNull(rearmed);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The default of 0 makes a missing preference fail the assertion instead of passing.
        long target = prefs.getLong("UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR", 0);
        assertEquals(before + 8 * HOUR, target, 1000);
        // The hourly alarm within the 8 hours re-arms without uploading.
        service.onHandleIntent(rearmed);
        // An unchanged target is the evidence that this run only re-armed and did not upload.
        assertEquals(target, prefs.getLong("UPLOAD_PROTOCOL_TARGET_TIME_8_HOUR", 0));
    }

    /** An ad show is uploaded at once; within the minute after an upload the next ones wait. */
    @Test
    public void adReportsUploadAtMostOncePerMinute() throws Exception {
        // Clearing profile_setting removes any earlier last-upload time, so the first show is not
        // throttled.
        app.getSharedPreferences("profile_setting", Context.MODE_PRIVATE).edit().clear().commit();
        UploadManager uploads = UploadManager.getInstance(app);
        uploads.reportAdShow(app, "18_ADMOB_BANNER", 18, "ADMOB_BANNER");
        StatTestServer.await(() -> server.received(102).size() == 1);
        JSONObject ad = new JSONObject(new JSONObject(server.received(102).get(0).getString("body")).getString("vlog"));
        assertEquals("18", ad.getString("ad_pkg"));
        assertEquals("ADMOB_BANNER", ad.getString("ad_interaction"));
        assertEquals("18_ADMOB_BANNER", ad.getString("ad_channel"));
        assertEquals("entrance_ad_show", ad.getString("ad_opera_type"));
        assertEquals(app.getPackageName(), ad.getString("pkg"));

        uploads.reportAdClick(app, "18_ADMOB_BANNER", 18, "ADMOB_BANNER");
        // The click is queued instead of sent, because an upload happened under a minute ago.
        StatTestServer.await(() -> db.query(102).size() == 1);
        // Leaves time for a send that should not happen, then confirms only one upload arrived.
        Thread.sleep(300);
        assertEquals(1, server.received(102).size());

        // Moves the last upload 61 s back, just past the minute, so the next report flushes the
        // queue.
        app.getSharedPreferences("profile_setting", Context.MODE_PRIVATE).edit()
                .putLong("key_102_last_upload_timemills", System.currentTimeMillis() - 61000).commit();
        uploads.reportAdShow(app, "18_ADMOB_BANNER", 18, "ADMOB_BANNER");
        StatTestServer.await(() -> server.received(102).size() == 2);
        // The batch's vlog holds one JSON record per line: first the queued click, then the new
        // show.
        String[] sent = new JSONObject(server.received(102).get(1).getString("body")).getString("vlog").split("\n");
        assertEquals(2, sent.length);
        assertEquals("entrance_ad_click", new JSONObject(sent[0]).getString("ad_opera_type"));
        StatTestServer.await(() -> db.query(102).isEmpty());
    }

    /** With the server down the records stay queued; the network-change broadcast sends them. */
    @Test
    public void recordsKeptWhileServerIsDownAreSentWhenItIsUp() throws Exception {
        // Done before the service starts, so every HTTPS call goes to a closed port and fails.
        server.down();
        Intent started = nextStartedService(NormalScheduleService.class);
        Robolectric.buildService(NormalScheduleService.class, started).create().get().onHandleIntent(started);
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        // The user data, the error report of its failed retry and the referrer stay queued.
        StatTestServer.await(() -> db.query(19).size() == 1 && db.query(45).size() == 2);
        assertTrue(server.received().isEmpty());

        server.up();
        // The app's receiver for this broadcast sends the queued records now that the server is
        // up.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        StatTestServer.await(() -> db.query(19).isEmpty() && db.query(45).isEmpty());
        assertEquals(1, server.received(19).size());
        List<JSONObject> errors = server.received(45);
        // Both id-45 records arrive in a single upload, whose vlog carries the error text and the
        // referrer.
        assertEquals(1, errors.size());
        String sent = new JSONObject(errors.get(0).getString("body")).getString("vlog");
        assertTrue(sent.contains("retryUploadUserData error"));
        assertTrue(sent.contains("referrer=utm_source%3Dgoogle-play"));
    }

    /**
     * Intents that do not match are taken off the queue and lost. Throws when the queue empties
     * without a match.
     */
    private Intent nextStartedService(Class<?> type) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }
}
