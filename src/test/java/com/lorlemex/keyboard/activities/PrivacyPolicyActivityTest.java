package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.UserPrefs;

/**
 * The privacy screen's "Withdrawal of consent": its dialog opens with the withdraw button locked
 * until the countdown ends, and withdrawing is stored as consent no longer given.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void confirmedWithdrawalIsStored() throws Exception {
        UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
        ActivityController<PrivacyPolicyActivity> controller = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        PrivacyPolicyActivity activity = controller.get();
        long opened = System.currentTimeMillis();
        RecyclerView list = activity.findViewById(R.id.settingsRecyclerView);
        String title = activity.getString(R.string.withdrawal_of_consent);
        // The screen takes no tap in its first half second (on the wall clock).
        BackgroundWork.await(() -> LanguagesScreen.rowShowing(list, R.id.textView, title) != null
                && System.currentTimeMillis() - opened >= 500);
        LanguagesScreen.rowShowing(list, R.id.textView, title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View withdraw = dialog.findViewById(R.id.button_withdrawal);
        assertFalse(withdraw.isEnabled());

        BackgroundWork.awaitWithClock(withdraw::isEnabled);
        withdraw.performClick();
        controller.pause().stop();

        assertFalse(dialog.isShowing());
        assertFalse(UserPrefs.getInstance().isPrivacyPolicyAccepted());
    }
}
