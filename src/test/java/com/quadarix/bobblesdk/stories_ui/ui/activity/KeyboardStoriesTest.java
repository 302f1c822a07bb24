package com.quadarix.bobblesdk.stories_ui.ui.activity;

import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.ViewTree.tap;
import static com.lorlemex.keyboard.BackgroundWork.awaitWithClock;
import static com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivityTest.background;
import static com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivityTest.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.KillSwitchPrefs;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.webSearch.ChromeTab;
import com.lorlemex.keyboard.topbar.LeftStripView;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SearchResultFragment;
import com.quadarix.bobblesdk.stories_ui.ui.fragments.ShareStoryFragment;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The stories from the keyboard's story key and the stories screens: the served stories show
 * their pictures on the whole screen and the back button leaves them; the share and search
 * results screens open from their buttons, and a search result opens its story.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardStoriesTest {

    private static LocalBackend backend;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        backend.serve("/img/31.zip", background());
        backend.serve("/img/32.zip", background());
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void storyKeyShowsTheStoriesOnTheWholeScreenAndBackLeavesThem() throws Exception {
        backend.serve("/v1/stories", "{\"stories\":[" + story(backend, 31) + "," + story(backend, 32) + "]}");
        BobbleStoriesActivity stories = openFromStoryKey(false);

        awaitWithClock(() -> {
            View storyView = stories.findViewById(R.id.story_view);
            ImageView picture = storyView == null ? null : find(storyView, ImageView.class);
            return picture != null && picture.getDrawable() instanceof BitmapDrawable
                    && picture.getWidth() > 0 && picture.getHeight() > 0
                    && "BaseBobbleAdStory-31".equals(String.valueOf(((BobbleContentView) storyView).getCurrentContent()));
        });
        // The story fills the screen, and its back button shows over it.
        DisplayMetrics screen = stories.getResources().getDisplayMetrics();
        View storyView = stories.findViewById(R.id.story_view);
        assertEquals(screen.widthPixels, storyView.getWidth());
        assertEquals(screen.heightPixels, storyView.getHeight());
        View back = stories.findViewById(R.id.backButton);
        assertTrue(back.isShown() && back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        assertTrue(stories.isFinishing());
    }

    @Test
    public void shareFromTheStoryOfTheDayOpensTheShareScreen() throws Exception {
        backend.serve("/v1/stories/featured", "{\"stories\":[" + story(backend, 31) + "," + story(backend, 32) + "]}");
        BobbleStoriesActivity stories = openFromStoryKey(true);

        // After the stories, the summary shows them all; a tap on one shares it.
        awaitWithClock(() -> find(stories.getWindow().getDecorView(), CardView.class) != null);
        find(stories.getWindow().getDecorView(), CardView.class).performClick();
        awaitWithClock(() -> shown(stories) instanceof ShareStoryFragment);
    }

    @Test
    public void searchOpensItsResultsAndAResultOpensItsStory() throws Exception {
        backend.serve("/v1/stories", "{\"stories\":[" + story(backend, 31) + "]}");
        BobbleStoriesActivity stories = openScreen(StoryUIController.Source.SEARCH);

        EditText searchField = stories.findViewById(R.id.searchEditText);
        searchField.setText("love");
        searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitWithClock(() -> shown(stories) instanceof SearchResultFragment);
        awaitWithClock(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/v1/stories?") && r.contains("searchString=love")));

        // A result opens its story, whose bottom bar shows its download, edit and more buttons
        // side by side, each with its picture at a finger's size.
        RecyclerView results = stories.findViewById(R.id.rv_search_results);
        awaitWithClock(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        awaitWithClock(() -> stories.findViewById(R.id.more_options_button) != null);
        float finger = 48 * stories.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        int end = 0;
        for (int id : new int[] {R.id.download_button, R.id.edit_button, R.id.more_options_button}) {
            ImageView button = stories.findViewById(id);
            button.getLocationInWindow(at);
            assertTrue(button.isShown() && button.getDrawable() != null && at[0] >= end);
            assertTrue(button.getWidth() >= finger && button.getHeight() >= finger);
            end = at[0] + button.getWidth();
        }
        // More shows the story's options; a touch on Report opens the report.
        tap(stories.getWindow().getDecorView(), stories.findViewById(R.id.more_options_button));
        Application app = RuntimeEnvironment.getApplication();
        awaitWithClock(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        View report = find(shadowOf(app).getLatestPopupWindow().getContentView(), stories.getString(R.string.report_title));
        assertNotNull("More's options list Report", report);
        tap(report.getRootView(), report);
        awaitWithClock(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), stories.getString(R.string.report_message)));
    }

    /**
     * The keyboard on a chat app's field of a phone with its maker's music app, with the config's
     * story key and the keys that the config appends after it (the music key, the server's key):
     * the top bar holds more keys than its width beside the content key. The user swipes the keys
     * until each shows whole and taps it: each opens its screen, the story key last.
     */
    private static BobbleStoriesActivity openFromStoryKey(boolean storyOfTheDayView) throws Exception {
        // The music key shows on the music app maker's phones, with its app (the keyboard's default
        // one) in the lowest version that the key opens.
        ShadowBuild.setManufacturer("Xiaomi");
        PackageInfo music = new PackageInfo();
        music.packageName = "com.miui.player";
        music.versionCode = 890;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(music);
        // The host hands the custom-tabs connection back without a component name: no browser binds.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        backend.serve("/v1/users/getConfig", "{\"storiesTopBarIconSettings\":{\"enable\":true,\"openInSOTDView\":"
                + storyOfTheDayView + ",\"icon\":{\"darkTheme\":\"\",\"lightTheme\":\"\"}},"
                + "\"soundBarSettings\":{\"enable\":true},\"contextualNudgeIconSettings\":{\"enable\":true},"
                + "\"lastTopBarIcon\":\"append\"}");
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        // The first session fetches the config; the next one shows the keys that it turned on.
        awaitWithClock(() -> KillSwitchPrefs.getInstance().isSotdEnabled());
        keyboard.hide();
        keyboard.show();
        View window = keyboard.inActivityWindow().getRootView();
        View strip = find(window, LeftStripView.class);
        Intent opened = null;
        Rect shown = new Rect();
        int[] keys = {R.id.mi_music_key, R.id.server_config_icon, R.id.sotd_icon};
        // Each key's own screen: the music app's, the web tab and the stories.
        String[] screens = {"com.miui.player", ChromeTab.class.getName(), BobbleStoriesActivity.class.getName()};
        for (int k = 0; k < keys.length; k++) {
            View key = window.findViewById(keys[k]);
            assertEquals(View.VISIBLE, key.getVisibility());
            for (int i = 0; i < 8 && !(key.getGlobalVisibleRect(shown) && shown.width() == key.getWidth()); i++) {
                swipeLeft(window, strip);
            }
            assertTrue("the key shows whole", key.getGlobalVisibleRect(shown) && shown.width() == key.getWidth());
            // Top bar taps are throttled to one each 1.2 s.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            tap(window, key);
            // The finger's touch lands on the key, which shows it pressed, not on a view over it.
            assertTrue(key.isPressed());
            ShadowLooper.idleMainLooper();
            assertNotNull(opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(screens[k], opened.getComponent() == null ? opened.getPackage() : opened.getComponent().getClassName());
        }
        return start(opened);
    }

    /** A finger drawn slowly leftwards across the view's right half: the keys follow it, unflung. */
    private static void swipeLeft(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() - 1;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int moved = 1; moved <= 10; moved++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000 * moved, MotionEvent.ACTION_MOVE, x - moved * view.getWidth() / 20f, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 11_000, MotionEvent.ACTION_UP, x - view.getWidth() / 2f, y, 0));
    }

    /** A stories screen as the app's story links open it. */
    private static BobbleStoriesActivity openScreen(StoryUIController.Source source) {
        Application app = RuntimeEnvironment.getApplication();
        BobbleAppTestRunner.online();
        BobbleStoryUiSDK.INSTANCE.getStoryUiController().newBuilder(app)
                .setScreenName("app_story_screen").setSource(source).startActivity();
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static BobbleStoriesActivity start(Intent opened) {
        assertEquals(BobbleStoriesActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(BobbleStoriesActivity.class, opened).setup().get();
    }

    /** The screen the stories' navigation shows now. */
    private static Fragment shown(BobbleStoriesActivity stories) {
        Fragment host = stories.getSupportFragmentManager().findFragmentById(R.id.nav_container);
        Fragment current = host.getChildFragmentManager().findFragmentById(R.id.nav_container);
        return current != null && current.isResumed() ? current : null;
    }
}
