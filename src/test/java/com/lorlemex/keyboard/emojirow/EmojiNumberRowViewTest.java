package com.lorlemex.keyboard.emojirow;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;

import java.util.List;

import app.prefs.AdsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The emoji row's ad icon, filled from the batches of ads that arrive for it. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class EmojiNumberRowViewTest {

    /** A new batch of one ad, which leads with that ad, is shown in place of the one shown. */
    @Test
    public void newAdBatchIsShown() {
        BobbleAppTestRunner.withoutPlayServices();
        Context context = RuntimeEnvironment.getApplication();
        // The served ads settings, with the four ad slots that the built-in ones lack.
        AdsPrefs.getInstance().setAdsServerResponse("{\"enable\":true,\"bannerAdsCount\":4}");
        AdsPrefs.getInstance().apply();
        EmojiNumberRowView row = new EmojiNumberRowView(context);
        row.updateAdView(List.of(new NativeAd(context, "emoji_row")));
        View adLayout = (View) row.findViewById(R.id.adview_container).getParent();
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        row.updateAdView(List.of(new NativeAd(context, "emoji_row")));
        assertEquals(View.VISIBLE, adLayout.getVisibility());
    }
}
