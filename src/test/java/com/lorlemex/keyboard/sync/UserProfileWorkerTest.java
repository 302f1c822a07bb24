package com.lorlemex.keyboard.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.WorkerInput;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.CloudSyncPrefs;
import app.util3.PrefsBridge;

/**
 * The profile sync that the profile screen schedules for a logged-in user: the first run sends the
 * profile edited on the phone to the sync server, then takes the server's copy (as another phone
 * of the user left it) into the phone's profile; while the server refuses the upload, the server's
 * copy is not taken, so the phone's edits are not lost. A local server stands in for the service.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class UserProfileWorkerTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private int uploadStatus = 200;
    private HttpServer server;
    private CloudSyncPrefs prefs;

    @Before
    public void setUp() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/users/profile", exchange -> {
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(sent);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                    + " " + URLDecoder.decode(sent.toString("UTF-8"), "UTF-8"));
            boolean upload = "POST".equals(exchange.getRequestMethod());
            byte[] body = (upload ? "{}" : "{\"profile\":{\"name\":\"Asha Rao\",\"gender\":\"female\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(upload ? uploadStatus : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiEndPoint.BACKEND_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        prefs = CloudSyncPrefs.getInstance();
        prefs.setAccessToken("token-1");
        // The name as the profile screen stores an edit.
        prefs.setUserName("Asha");
        prefs.applyChanges();
        PrefsBridge.putSetting("user_name");
        PrefsBridge.reloadSettings();
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEndPoint.BACKEND_URL_PROPERTY);
        server.stop(0);
    }

    @Test
    public void firstSyncSendsProfileThenTakesServersCopy() {
        assertEquals(ListenableWorker.Result.success(), sync());

        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST Bearer token-1 ") && requests.get(0).contains("name=Asha"));
        assertTrue(requests.get(1), requests.get(1).startsWith("GET Bearer token-1"));
        assertEquals("Asha Rao", prefs.getUserName());
        assertEquals("female", prefs.getUserGender());
        assertTrue(prefs.isKbUserProfileRetrieved());
    }

    @Test
    public void refusedUploadKeepsThePhonesProfile() {
        uploadStatus = 503;

        sync();

        assertEquals(1, requests.size());
        assertEquals("Asha", prefs.getUserName());
        assertFalse(prefs.isKbUserProfilePushedOnce());
    }

    private static ListenableWorker.Result sync() {
        return new UserProfileWorker(RuntimeEnvironment.getApplication(), WorkerInput.of(Data.EMPTY)).doWork();
    }
}
