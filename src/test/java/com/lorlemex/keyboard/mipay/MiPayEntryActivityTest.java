package com.lorlemex.keyboard.mipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The keyboard's payment key opens MiPayEntryActivity, which hands over to the MiPay wallet app and
 * closes once the wallet sends back its result.
 */
@RunWith(RobolectricTestRunner.class)
public class MiPayEntryActivityTest {

    private static final String WALLET = "com.mipay.wallet.in";

    @Test
    public void opensWalletAndClosesOnItsResult() {
        String transfer = "inmipay://inwalletapp?id=mipay.transfer&miref=keyboard&applicationId="
                + RuntimeEnvironment.getApplication().getPackageName();
        ComponentName transferScreen = new ComponentName(WALLET, WALLET + ".TransferActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("inmipay");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(transferScreen);
        packages.addIntentFilterForActivity(transferScreen, filter);

        ActivityController<MiPayEntryActivity> controller = Robolectric.buildActivity(MiPayEntryActivity.class).setup();
        MiPayEntryActivity activity = controller.get();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(transfer, opened.getDataString());
        assertEquals(WALLET, opened.getPackage());
        assertFalse(activity.isFinishing());

        Intent result = new Intent().putExtra("status", 1).putExtra("content", "paid");
        controller.newIntent(result);
        assertTrue(activity.isFinishing());
    }
}
