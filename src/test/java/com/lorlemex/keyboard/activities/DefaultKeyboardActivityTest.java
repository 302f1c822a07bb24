package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertTrue;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The popup shown over the system keyboard settings closes on a tap.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class DefaultKeyboardActivityTest {

    @Test
    public void tapOnThePopupClosesIt() {
        BobbleAppTestRunner.withoutPlayServices();
        DefaultKeyboardActivity popup = Robolectric.buildActivity(DefaultKeyboardActivity.class).setup().get();

        popup.findViewById(R.id.container).performClick();

        assertTrue(popup.isFinishing());
    }
}
