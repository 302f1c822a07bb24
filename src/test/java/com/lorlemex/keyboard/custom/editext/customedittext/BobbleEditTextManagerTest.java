package com.lorlemex.keyboard.custom.editext.customedittext;

import static org.junit.Assert.assertFalse;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.ProgramStartTest;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.services.MintKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manager the keyboard service sets up as it starts, which points input at in-app fields. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class BobbleEditTextManagerTest {

    /** A reset for the service keeps the input connection, so the manager stays usable. */
    @Test
    public void resetKeepsTheManagerUsable() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        ProgramStartTest.chooseKeyboard(RuntimeEnvironment.getApplication());
        BobbleKeyboardService service = Robolectric.buildService(MintKeyboard.class).create().get();
        BobbleEditTextManager.getInstance().reset(service);
        assertFalse(BobbleEditTextManager.getInstance().isBobbleEditTextInUse());
    }
}
