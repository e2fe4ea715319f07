/*
 * Feeds the geo lookup's callback answers from a local HTTP server and checks what GeoStore keeps.
 * setUp points the GeoStore singleton at the test application and starts a loopback server whose
 * one handler replies with the status and body the test last set. Each lookUp stores that answer,
 * sends one GET through AsyncHttpClient, forwards the outcome to the callback taken from
 * GeoFetcher and blocks until it has run. The order is always the same: set the answer, make the
 * request, then assert.
 */
package com.obbetix.base.geo;

import android.content.Context;
import android.content.SharedPreferences;

import com.net.http.client.AsyncHttpClient;
import com.net.http.client.callback.ResponseCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The geo lookup's client against a local server: AsyncHttpClient makes the GET and hands the
 * answer to the callback GeoFetcher.fetch gives it, which parses it into GeoStore. fetch itself asks
 * the fixed https geo server, which can't be had here.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoFetcherTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile; lookUp
     * sets both before any request goes out.
     */
    private volatile int status;
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        GeoStore.getInstance().init(app);
        // Port 0 lets the system pick a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/ip/geo.json", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length, so the declared size
            // matches the bytes written.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void storesTheLocationAndCountryTheServerAnswers() throws Exception {
        lookUp(200, "{\"latitude\":\"48.8582\",\"longitude\":\"2.3387\",\"city\":\"Paris\",\"country_code\":\"FR\"}");
        assertTrue(GeoStore.getInstance().isGeoFresh());
        // The coordinates are kept as the strings the server sent, so "48.8582" comes back
        // unchanged.
        assertEquals("48.8582", prefs().getString("ip_latitue", null));
        assertEquals("2.3387", prefs().getString("ip_longitude", null));
        assertEquals("FR", GeoStore.getInstance().getCountryCode());
    }

    /** An error status or a body without coordinates changes nothing; without a country only the location is kept. */
    @Test
    public void keepsWhatItHasWhenTheAnswerFallsShort() throws Exception {
        // Each answer falls short in one way: an error status, no coordinates, or a body that is
        // not JSON. After all three nothing is fresh and the country still reads UN, as when
        // nothing was stored.
        lookUp(500, "{\"latitude\":\"1.0\",\"longitude\":\"2.0\",\"country_code\":\"DE\"}");
        lookUp(200, "{\"city\":\"Nowhere\",\"country_code\":\"DE\"}");
        lookUp(200, "not json");
        assertFalse(GeoStore.getInstance().isGeoFresh());
        assertEquals("UN", GeoStore.getInstance().getCountryCode());

        // Coordinates without country_code are enough to store the location and mark it fresh,
        // while the earlier UN stays.
        lookUp(200, "{\"latitude\":\"-33.9\",\"longitude\":\"18.4\",\"city\":\"Cape Town\"}");
        assertTrue(GeoStore.getInstance().isGeoFresh());
        assertEquals("-33.9", prefs().getString("ip_latitue", null));
        assertEquals("UN", GeoStore.getInstance().getCountryCode());
    }

    /** One GET to the local server; returns once the fetch's callback has handled the answer. */
    private void lookUp(int status, String answer) throws Exception {
        this.status = status;
        this.answer = answer;
        final ResponseCallback fetchCallback = fetchCallback();
        final CountDownLatch handled = new CountDownLatch(1);
        new AsyncHttpClient(new OkHttpClient()).get()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/ip/geo.json")
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The latch counts down only after the forwarded call returns, so whatever
                        // it stored is in place when lookUp's await ends.
                        fetchCallback.onSuccess(statusCode, content);
                        handled.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        fetchCallback.onFailure(statusCode, content);
                        handled.countDown();
                    }
                });
        // If neither callback runs within 10 seconds the assertion fails, instead of the test
        // reading stale state.
        assertTrue(handled.await(10, TimeUnit.SECONDS));
    }

    /** The callback GeoFetcher.fetch hands to its client. */
    private static ResponseCallback fetchCallback() throws Exception {
        // Loads GeoFetcher$1 by name and builds it through its no-argument constructor, so the
        // callback runs without fetch and its fixed server. The cast fails if that class is not a
        // ResponseCallback.
        Constructor<?> constructor = Class.forName(GeoFetcher.class.getName() + "$1").getDeclaredConstructor();
        constructor.setAccessible(true);
        return (ResponseCallback) constructor.newInstance();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("base_sp", Context.MODE_PRIVATE);
    }
}
