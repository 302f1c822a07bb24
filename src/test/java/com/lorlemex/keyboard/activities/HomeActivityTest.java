package com.lorlemex.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LanguagesScreen;
import com.lorlemex.keyboard.PickedImage;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SettingsScreen;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.languages.ui.LanguageBaseActivity;
import com.lorlemex.keyboard.profile.UserProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cdn.RemoteConfigApplier;
import app.prefs.AiUiPrefs;
import app.prefs.CloudSyncPrefs;

/**
 * The settings home of a signed-in user with a photo: its list shows the header's name and Manage
 * account beside the photo and the settings rows, each title in sight beside its arrow or crown;
 * Manage account opens the account screen, a row the screen it names, and the crown the Xclusive
 * sheet with each served feature across it.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class HomeActivityTest {

    @Test
    public void headerAndRowsOpenTheirScreens() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        // Asha Rao has signed in and set a photo; the back end's config offers Xclusive's features.
        CloudSyncPrefs account = CloudSyncPrefs.getInstance();
        account.setLoggedIn(true);
        account.setUserName("Asha Rao");
        account.setImageUri(PickedImage.write(400, 300).getPath());
        account.applyChanges();
        RemoteConfigApplier.applyUserConfig(RuntimeEnvironment.getApplication(), new JSONObject("{\"premiumFeatures\":{\"features\":["
                + "{\"highlightedText\":\"Xclusive\",\"regularText\":\"stickers every week\"},"
                + "{\"highlightedText\":\"No ads\",\"regularText\":\"anywhere\"}]}}"));
        BackgroundWork.await(() -> AiUiPrefs.getInstance().getFeatures().contains("anywhere"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        long opened = System.currentTimeMillis();
        View window = activity.getWindow().getDecorView();
        RecyclerView list = activity.findViewById(R.id.settingsRecyclerView);
        String languages = activity.getString(R.string.languages);
        // The screen takes no tap in its first half second (on the wall clock).
        BackgroundWork.awaitWithClock(() -> LanguagesScreen.rowShowing(list, R.id.textView, languages) != null
                && showsPhoto(activity.findViewById(R.id.profileImage)) && System.currentTimeMillis() - opened >= 500);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.textView, R.id.arrowButton, R.id.buttonEdit, R.id.profileTitle, R.id.profileSubTitle}) {
                View shown = list.getChildAt(i).findViewById(id);
                assertTrue(shown == null || shown.getVisibility() != View.VISIBLE || shown.getWidth() > 0);
            }
        }
        assertNotNull(ViewTree.find(list, "Asha Rao"));
        ViewTree.tap(window, ViewTree.find(list, activity.getString(R.string.manage_account)));
        BackgroundWork.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), manage.getComponent().getClassName());
        // The account screen loads the photo at the header picture's size, 56dp square (the placeholder is 16 px).
        UserProfileActivity accountScreen = Robolectric.buildActivity(UserProfileActivity.class, manage).setup().get();
        ImageView photo = accountScreen.findViewById(R.id.profileImage);
        int size = Math.round(56 * accountScreen.getResources().getDisplayMetrics().density);
        BackgroundWork.awaitWithClock(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == size);
        assertEquals(size, photo.getWidth());
        assertEquals(size, photo.getHeight());

        long tapped = System.currentTimeMillis();
        BackgroundWork.awaitWithClock(() -> System.currentTimeMillis() - tapped >= 500);
        SettingsScreen.tap(LanguagesScreen.rowShowing(list, R.id.textView, languages));
        assertEquals(LanguageBaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String smartServices = activity.getString(R.string.smart_service);
        while (LanguagesScreen.rowShowing(list, R.id.textView, smartServices) == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
        }
        ViewTree.tap(window, LanguagesScreen.rowShowing(list, R.id.textView, smartServices).findViewById(R.id.buttonEdit));
        BackgroundWork.awaitWithClock(() -> activity.getSupportFragmentManager().findFragmentByTag("xclusive_popup") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("xclusive_popup");
        RecyclerView cards = sheet.getDialog().findViewById(R.id.buyContentSuggestionRecyclerView);
        BackgroundWork.awaitWithClock(() -> cards.isShown() && cards.getChildCount() > 0);
        // The user swipes a card's width to see the next.
        for (String feature : new String[] {"Xclusive stickers every week", "No ads anywhere"}) {
            TextView words = ViewTree.find(cards, feature);
            assertEquals(feature, cards.getWidth(), ((View) words.getParent()).getWidth());
            assertTrue(feature, words.getGlobalVisibleRect(new Rect()));
            cards.scrollBy(cards.getWidth(), 0);
        }
    }

    /** Whether the image shows the user's photo (all blue), not the placeholder. */
    private static boolean showsPhoto(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE;
    }
}
