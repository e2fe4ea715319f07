package com.ixbedor;

import com.ixbedor.server.StatServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertTrue;

/**
 * The stat server stand-in on a free local port, with the JVM's https proxy settings pointed at it and
 * its certificate trusted, as a run points the app at it (the code's URLs stay). It refuses any other
 * https call (geo, Facebook), so none leaves the machine. down() points https at a closed local port,
 * as a server that is down.
 */
public class StatTestServer {

    private static final String[] KEYS = {"https.proxyHost", "https.proxyPort"};

    private final File file;
    private final StatServer server;
    private final int closedPort;
    private final String[] saved = new String[KEYS.length];
    private final SSLSocketFactory savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public StatTestServer() throws Exception {
        for (int i = 0; i < KEYS.length; i++) {
            saved[i] = System.getProperty(KEYS[i]);
        }
        file = File.createTempFile("stat", ".jsonl");
        server = StatServer.start(0, file);
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(server.getKeyStore())) {
            keys.load(in, StatServer.PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        System.setProperty("https.proxyHost", "127.0.0.1");
        up();
    }

    public void up() {
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    public void down() {
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
    }

    public void stop() {
        server.stop();
        file.delete();
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        for (int i = 0; i < KEYS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], saved[i]);
            }
        }
    }

    /** The uploads received so far (path, query, headers, body), oldest first. */
    public List<JSONObject> received() throws Exception {
        List<JSONObject> uploads = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            uploads.add(new JSONObject(line));
        }
        return uploads;
    }

    /** The uploads with this log_id header. */
    public List<JSONObject> received(int logId) throws Exception {
        List<JSONObject> uploads = new ArrayList<>();
        for (JSONObject upload : received()) {
            if (String.valueOf(logId).equals(upload.getJSONObject("headers").optString("log_id"))) {
                uploads.add(upload);
            }
        }
        return uploads;
    }

    /** Lets the main looper run while the app's background threads work, until condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }
}
