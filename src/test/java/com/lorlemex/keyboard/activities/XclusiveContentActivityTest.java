package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.ViewTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A locked pack opened from the keyboard shows the purchase sheet with the pack's name, its price
 * and what the sheet offers.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class XclusiveContentActivityTest {

    @Test
    public void purchaseSheetShowsNameAndPrice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XclusiveContentActivity.class)
                .putExtra("content_type", "stickers").putExtra("name", "Party Pack")
                .putExtra("price", "$1.99").putExtra("sku", "party_pack").putExtra("content_id", 44);
        XclusiveContentActivity activity = Robolectric.buildActivity(XclusiveContentActivity.class, intent).setup().get();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("xclusive_content_popup");
        assertNotNull(sheet);
        Dialog dialog = sheet.getDialog();
        assertEquals("Party Pack", ((TextView) dialog.findViewById(R.id.contentName)).getText().toString());
        String buy = ((TextView) dialog.findViewById(R.id.buyContent)).getText().toString();
        assertTrue(buy, buy.startsWith(activity.getString(R.string.unlock_pack) + " $1.99"));
        assertNotNull(ViewTree.find(dialog.getWindow().getDecorView(), "Unlock it alone, or get all Xclusive content"));
    }
}
