package com.lorlemex.keyboard.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.prefs.CloudSyncPrefs;

/**
 * Phone login against the back end: the number entered on the login screen goes out with the
 * request for a code and with the code's check, and a good answer logs the user in with that
 * number; a number the back end rejects shows the screen's message and goes no further.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class UserLoginActivityTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void enteredNumberLogsInAfterCodeIsVerified() throws Exception {
        backend.serve("/v1/users/phoneLogin/generateCode", "{}")
                .serve("/v1/users/phoneLogin/verifyCode", "{\"accessToken\":\"token-1\",\"refreshToken\":\"refresh-1\"}");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        submit(login, R.id.phoneNumberInput, "9876543210", R.id.buttonVerifyPhoneNumber);
        BackgroundWork.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent otpScreen = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), otpScreen.getComponent().getClassName());
        assertTrue(backend.sentBodies.toString(), backend.sentBodies.stream().anyMatch(body ->
                body.startsWith("/v1/users/phoneLogin/generateCode ") && body.contains("phoneNumber=9876543210")));

        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, otpScreen).setup().get();
        submit(verify, R.id.otpInput, "1234", R.id.buttonVerifyOTP);
        BackgroundWork.await(() -> CloudSyncPrefs.getInstance().isLoggedIn());

        assertTrue(backend.sentBodies.toString(), backend.sentBodies.stream().anyMatch(body -> body.startsWith("/v1/users/phoneLogin/verifyCode ")
                && body.contains("phoneNumber=9876543210") && body.contains("verificationCode=1234")));
        assertEquals("9876543210", CloudSyncPrefs.getInstance().getUserPhoneNumber());
        assertEquals("token-1", CloudSyncPrefs.getInstance().getAccessToken());
    }

    @Test
    public void rejectedNumberShowsTheScreensMessage() throws Exception {
        backend.serve("/v1/users/phoneLogin/generateCode", 400, "{\"errorCode\":\"invalidPhoneNumber\"}");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        submit(login, R.id.phoneNumberInput, "9876543210", R.id.buttonVerifyPhoneNumber);

        String message = login.getString(R.string.cloud_sync_verification_message_invalid_phone_number);
        BackgroundWork.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", CloudSyncPrefs.getInstance().getUserPhoneNumber());
    }

    /** Types into the field and taps the button once the screens' click throttle has passed. */
    private static void submit(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(button).performClick();
    }
}
