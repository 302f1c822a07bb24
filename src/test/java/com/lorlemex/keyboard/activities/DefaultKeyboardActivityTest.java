package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The popup shown over the system keyboard settings shows its lock as an icon under its
 * animation, and closes on a tap.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class DefaultKeyboardActivityTest {

    @Test
    public void tapOnThePopupClosesIt() throws InterruptedException {
        BobbleAppTestRunner.withoutPlayServices();
        DefaultKeyboardActivity popup = Robolectric.buildActivity(DefaultKeyboardActivity.class).setup().get();

        ImageView lock = popup.findViewById(R.id.lockIconView);
        BackgroundWork.await(() -> lock.getDrawable() != null && !lock.isLayoutRequested());
        assertTrue(lock.getWidth() < popup.findViewById(R.id.container).getWidth());
        SettingsScreen.tap(lock);

        assertTrue(popup.isFinishing());
    }
}
