package com.lorlemex.keyboard.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.profile.UserProfileActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * number (the requests say the app's version code) until Log out on the account screen that then
 * opens; a number the back end rejects shows the screen's message and goes no further. Each view
 * of the login screen has a place of its own.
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
    public void enteredNumberLogsInAfterCodeIsVerifiedUntilLogOut() throws Exception {
        backend.serve("/v1/users/phoneLogin/generateCode", "{}")
                .serve("/v1/users/phoneLogin/verifyCode", "{\"accessToken\":\"token-1\",\"refreshToken\":\"refresh-1\"}");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        submit(login, R.id.phoneNumberInput, "9876543210", R.id.buttonVerifyPhoneNumber);
        BackgroundWork.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent otpScreen = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyOTPActivity.class.getName(), otpScreen.getComponent().getClassName());
        assertTrue(backend.sentBodies.toString(), backend.sentBodies.stream().anyMatch(body ->
                body.startsWith("/v1/users/phoneLogin/generateCode ") && body.contains("phoneNumber=9876543210")
                        && body.contains("appVersion=144000001")));

        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, otpScreen).setup().get();
        submit(verify, R.id.otpInput, "1234", R.id.buttonVerifyOTP);
        BackgroundWork.await(() -> CloudSyncPrefs.getInstance().isLoggedIn());

        assertTrue(backend.sentBodies.toString(), backend.sentBodies.stream().anyMatch(body -> body.startsWith("/v1/users/phoneLogin/verifyCode ")
                && body.contains("phoneNumber=9876543210") && body.contains("verificationCode=1234")));
        assertEquals("9876543210", CloudSyncPrefs.getInstance().getUserPhoneNumber());
        assertEquals("token-1", CloudSyncPrefs.getInstance().getAccessToken());

        UserProfileActivity account = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(verify).getNextStartedActivity()).setup().get();
        // The user scrolls the account screen to its end, where Log out is.
        RecyclerView list = account.findViewById(R.id.userProfileRecyclerView);
        list.scrollBy(0, list.computeVerticalScrollRange());
        SettingsScreen.tap(ViewTree.find(list, account.getString(R.string.log_out)));
        BackgroundWork.await(() -> !CloudSyncPrefs.getInstance().isLoggedIn());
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

    @Test
    public void eachViewOfTheLoginScreenHasItsOwnPlace() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int[] views = {R.id.toolbar, R.id.loginHeadPager, R.id.textViewHeader, R.id.textViewSubHeader, R.id.firstPage,
                R.id.countryCode, R.id.phoneNumberInput, R.id.buttonVerifyPhoneNumber,
                R.id.loginUsingXiomiAccount, R.id.loginUsingFacebookAccount, R.id.loginUsingGoogleAccount};
        List<Rect> placed = new ArrayList<>();
        for (int id : views) {
            View view = login.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect box = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            String name = login.getResources().getResourceEntryName(id);
            assertFalse(name + " has no size", box.isEmpty());
            for (Rect other : placed) {
                assertFalse(name + " lies on another view", Rect.intersects(box, other));
            }
            placed.add(box);
        }
        assertEquals(login.getString(R.string.text_continue), ((TextView) login.findViewById(R.id.buttonVerifyPhoneNumber)).getText().toString());
    }

    /** Types into the field and taps the button once the screens' click throttle has passed. */
    private static void submit(Activity screen, int field, String text, int button) {
        ((EditText) screen.findViewById(field)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(button).performClick();
    }
}
