package com.lorlemex.keyboard.content.gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** After a GIF request, the confirmation's OK leads back to the GIF store already open below it. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class GifRequestSuccessfulActivityTest {

    @Test
    public void okReturnsToGifStore() {
        GifRequestSuccessfulActivity activity = Robolectric.buildActivity(GifRequestSuccessfulActivity.class).setup().get();

        activity.findViewById(R.id.button_ok).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MintGifStoreActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
