package com.lorlemex.keyboard.database.room.model;

import static org.junit.Assert.assertArrayEquals;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * A theme stored as a ThemeModel and read back keeps what it had.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ThemeModelTest {

    @Test
    public void aSoundEffectStoredWithTwoKeysIsReadBackWithBothKeys() {
        SoundEffects effect = new SoundEffects();
        effect.setKeys(new String[]{"a", "b"});
        Theme theme = new Theme();
        theme.setSoundEffects(new SoundEffects[]{effect});
        Theme read = ThemeModel.toTheme(ThemeModel.fromTheme(theme));
        assertArrayEquals(new String[]{"a", "b"}, read.getSoundEffects()[0].getKeys());
    }
}
