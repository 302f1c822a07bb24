package com.lorlemex.keyboard.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.WorkerInput;

import java.util.List;
import java.util.stream.Collectors;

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
 * copy is not taken, so the phone's edits are not lost.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class UserProfileWorkerTest {

    private static final String PROFILE = "/v1/users/profile";

    private LocalBackend backend;
    private CloudSyncPrefs prefs;

    @Before
    public void setUp() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        backend = new LocalBackend().serve("POST " + PROFILE, "{}")
                .serve("GET " + PROFILE, "{\"profile\":{\"name\":\"Asha Rao\",\"gender\":\"female\"}}");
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
        backend.close();
    }

    @Test
    public void firstSyncSendsProfileThenTakesServersCopy() {
        assertEquals(ListenableWorker.Result.success(), sync());

        assertEquals(List.of(PROFILE + " Bearer token-1", PROFILE + " Bearer token-1"), calls(backend.authorizations));
        List<String> sent = calls(backend.sentBodies);
        assertEquals(sent.toString(), 1, sent.size());
        assertTrue(sent.get(0), sent.get(0).matches(".*\\bname=Asha(&.*)?"));
        assertEquals("Asha Rao", prefs.getUserName());
        assertEquals("female", prefs.getUserGender());
        assertTrue(prefs.isKbUserProfileRetrieved());
    }

    @Test
    public void refusedUploadKeepsThePhonesProfile() {
        backend.serve("POST " + PROFILE, 503, "{}");

        sync();

        assertEquals(1, calls(backend.authorizations).size());
        assertEquals("Asha", prefs.getUserName());
        assertFalse(prefs.isKbUserProfilePushedOnce());
    }

    private static ListenableWorker.Result sync() {
        return new UserProfileWorker(RuntimeEnvironment.getApplication(), WorkerInput.of(Data.EMPTY)).doWork();
    }

    /** The entries of the profile service, in arrival order. */
    private static List<String> calls(List<String> entries) {
        return entries.stream().filter(entry -> entry.startsWith(PROFILE + " ")).collect(Collectors.toList());
    }
}
