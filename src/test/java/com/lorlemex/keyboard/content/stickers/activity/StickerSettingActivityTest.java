package com.lorlemex.keyboard.content.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.content.gifSetting.customUI.CustomGifPackView;
import com.lorlemex.keyboard.content.stickerSetting.customUi.CustomStickerPackView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The sticker settings open on the user's sticker packs, whose add button leads to the sticker
 * store; the GIF tab swaps in the user's GIF packs.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class StickerSettingActivityTest {

    @Test
    public void addOpensStoreAndGifTabShowsGifPacks() {
        StickerSettingActivity activity = Robolectric.buildActivity(StickerSettingActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.container);
        assertTrue(container.getChildAt(0) instanceof CustomStickerPackView);

        container.findViewById(R.id.add_sticker).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BobbleStoreActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getBooleanExtra("isKeyBoard", true));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap after the click throttle
        activity.findViewById(R.id.menu_gif).performClick();

        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof CustomGifPackView);
    }
}
