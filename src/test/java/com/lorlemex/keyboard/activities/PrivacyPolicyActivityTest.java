package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import java.time.Duration;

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
        RecyclerView list = activity.findViewById(R.id.settingsRecyclerView);
        String title = activity.getString(R.string.withdrawal_of_consent);
        BackgroundWork.await(() -> rowTitled(list, title) != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        rowTitled(list, title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View withdraw = dialog.findViewById(R.id.button_withdrawal);
        assertFalse(withdraw.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        withdraw.performClick();
        controller.pause().stop();

        assertFalse(dialog.isShowing());
        assertFalse(UserPrefs.getInstance().isPrivacyPolicyAccepted());
    }

    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textView);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
