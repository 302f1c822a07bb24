package com.lorlemex.keyboard.content.cre;

import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.BackgroundWork.awaitWithClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.KillSwitchPrefs;

import com.android.inputmethod.indic.InputView;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.ViewTree;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView;
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView;
import com.quadarix.bobblesdk.moviegif.mapper.MovieGifContent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The keyboard's content panels in a chat app's fields, with the back end's config: categories
 * with their served icons list their stickers, the GIF panel searches what is typed into its own
 * search field, in a tab with its close cross, and a typed word opens its suggestion drawer in
 * each field it is typed in: its items side by side, a close button, and a share that sends the
 * content alone.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ContentPanelsInChatTest {

    private static LocalBackend backend;

    private KeyboardOnField keyboard;
    private Activity chat;
    private View inputView;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void categoriesWithServedIconsListTheirStickers() throws Exception {
        backend.serve("/v1/users/getConfig", "{}");
        backend.serve("/img/icon.png", image(600));
        backend.serve("/img/71.zip", zip(image(8)));
        backend.serve("/v1/contentCategories", "{\"categories\":[{\"id\":7,\"name\":\"Love\",\"iconImageURL\":\""
                + backend.url("/img/icon.png") + "\",\"paginationDetails\":{\"firstLoadLimit\":1,\"limit\":1}}]}");
        backend.serve("/v1/contentCategories/7/contents", "{\"contents\":[{\"type\":\"sticker\",\"data\":{\"id\":71,"
                + "\"rawResourcesURL\":\"" + backend.url("/img/71.zip") + "\",\"layers\":[\"background\"]}}]}");
        startKeyboardInChat(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/v1/users/getConfig")));

        tap(R.id.content_key);

        awaitWithClock(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/img/icon.png")));
        Set<String> seen = new HashSet<>();
        awaitWithClock(() -> {
            seen.addAll(shown());
            return seen.contains("BobbleSticker-71");
        });
    }

    @Test
    public void gifSearchTypedInThePanelShowsTheServedGifs() throws Exception {
        backend.serve("/v1/users/getConfig", "{\"enableMovieGifs\":true}");
        backend.serve("/v1/contentCategories", "{\"categories\":[{\"id\":9,\"name\":\"Trending\",\"paginationDetails\":{\"firstLoadLimit\":2,\"limit\":2}}]}");
        backend.serve("/v1/contentCategories/9/contents", "{\"contents\":[" + gif("t1") + "," + gif("t2") + "]}");
        startKeyboardInChat(() -> KillSwitchPrefs.getInstance().isMovieGifEnabled());
        tap(R.id.content_key);
        awaitWithClock(() -> inputView.findViewById(R.id.gifMoviesButtonContainer) != null
                && inputView.findViewById(R.id.gifMoviesButtonContainer).isShown());
        inputView.findViewById(R.id.gifMoviesButtonContainer).performClick();

        // An empty search leaves the trending GIFs; each word shows the GIFs served for it.
        for (String word : new String[]{"", "cat", "dog"}) {
            if (!word.isEmpty()) {
                backend.serve("/v1/contents", "{\"contents\":[" + gif(word + "1") + "," + gif(word + "2") + "]}");
            }
            awaitWithClock(() -> searchBox() != null && searchBox().isShown() && searchBox().getWidth() > 0);
            searchBox().performClick();
            awaitWithClock(() -> find(inputView, ContentSearchBarView.class) != null
                    && find(inputView, ContentSearchBarView.class).isShown());
            EditText searchField = find(inputView, ContentSearchBarView.class).getEditText();
            keyboard.type(word);
            assertEquals(word, searchField.getText().toString());
            assertEquals("", keyboard.field.getText().toString());
            keyboard.type("\n");

            List<String> expected = word.isEmpty() ? Arrays.asList("MovieGif-t1", "MovieGif-t2")
                    : Arrays.asList("MovieGif-" + word + "1", "MovieGif-" + word + "2");
            Set<String> seen = new HashSet<>();
            awaitWithClock(() -> {
                seen.addAll(shown());
                return seen.containsAll(expected);
            });
            if (!word.isEmpty()) {
                // The search's own tab, titled with the word, shows its close cross.
                View tab = (View) find(inputView, Character.toUpperCase(word.charAt(0)) + word.substring(1)).getParent();
                View cross = tab.findViewById(R.id.cross);
                assertTrue(cross.isShown() && cross.getWidth() > 0 && cross.getHeight() > 0);
            }
        }
    }

    @Test
    public void typedWordsInTwoFieldsEachOpenTheirDrawerThatListsItsItemsSideBySideAndCloses() throws Exception {
        serveDrawer("");
        startKeyboardInChat(() -> KillSwitchPrefs.getInstance().isContentSuggestionDrawerEnabled());

        for (String word : new String[]{"hello", "world"}) {
            RecyclerView items = openDrawer(word);
            assertTrue(backend.requests.toString(), backend.requests.stream()
                    .anyMatch(r -> r.startsWith("/v1/suggestionDrawerCategories/-1/contents?searchString=" + word + "&")));
            // The items stand side by side in the drawer's row.
            View first = items.getChildAt(0);
            View second = items.getChildAt(1);
            assertEquals(first.getTop(), second.getTop());
            assertTrue(first.getRight() <= second.getLeft() && second.getRight() <= items.getWidth());
            // Its close button closes it.
            find(inputView, ContentSuggestionDrawerCompat.class).findViewById(R.id.iv_hide_suggestion).performClick();
            // The host draws no frames of its own; a screen draws the window, frame by frame, as
            // the drawer closes.
            Canvas screen = new Canvas(Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(), Bitmap.Config.ARGB_8888));
            awaitWithClock(() -> {
                inputView.draw(screen);
                return find(inputView, ContentSuggestionDrawerCompat.class) == null;
            });

            // The user goes on in the chat's next field.
            moveTo(new EditText(chat));
        }
    }

    /**
     * A GIF shared from the drawer goes into the chat without a caption, and the drawer, kept open
     * after a share, leaves the next field free to show its own word's indicator.
     */
    @Test
    public void aShareFromTheDrawerSendsTheGifAloneAndTheNextFieldShowsItsIndicator() throws Exception {
        serveDrawer(",\"retainAfterContentShare\":true");
        for (String gif : new String[]{"party1", "party2", "party3"}) {
            backend.serve("/img/" + gif + ".gif", gifImage());
        }
        startKeyboardInChat(() -> KillSwitchPrefs.getInstance().isContentSuggestionDrawerEnabled());
        // The chat's message field takes GIFs, as a chat app's does.
        EditText message = new EditText(chat);
        List<Uri> received = new ArrayList<>();
        ViewCompat.setOnReceiveContentListener(message, new String[]{"image/gif"}, (view, payload) -> {
            received.add(payload.getClip().getItemAt(0).getUri());
            return null;
        });
        moveTo(message);
        RecyclerView items = openDrawer("party");

        // Each item fills the drawer's band, square, and a finger's tap on it shares its GIF.
        int band = find(inputView, ContentSuggestionView.class).getHeight();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            assertEquals(band, item.getHeight());
            assertEquals(band, item.getWidth());
            ViewTree.tap(inputView, item);
            int shared = i + 1;
            awaitWithClock(() -> received.size() == shared);
        }
        // The GIF stands in for the typed word: the word goes, and no caption is typed.
        assertEquals("", message.getText().toString());

        moveTo(new EditText(chat));
        serveDrawerContents("hello");
        keyboard.type("hello");
        awaitWithClock(() -> "content_shape".equals(find(inputView, RightStripView.class).getAvailableContentSuggestion(false)));
    }

    /** The back end's config turns the drawer on, with the given settings added to its own. */
    private static void serveDrawer(String settings) {
        backend.serve("/v1/users/getConfig", "{\"contentSuggestionDrawerSettings\":{\"enable\":true,"
                + "\"indicatorIconContentTypes\":{\"enableContent\":true,\"enablePoptext\":true},"
                + "\"settingsPage\":{\"default\":false,\"enableDisplay\":true},\"paginationDetails\":{\"limit\":6},"
                + "\"indicatorIconContentHosts\":{}" + settings + "}}");
    }

    private static void serveDrawerContents(String word) {
        backend.serve("/v1/suggestionDrawerCategories/-1/contents", "{\"contents\":["
                + gif(word + "1") + "," + gif(word + "2") + "," + gif(word + "3") + "]}");
    }

    /** Types the word, waits for its indicator and taps the content key: the drawer's items. */
    private RecyclerView openDrawer(String word) throws InterruptedException {
        serveDrawerContents(word);
        keyboard.type(word);
        awaitWithClock(() -> "content_shape".equals(find(inputView, RightStripView.class).getAvailableContentSuggestion(false)));
        tap(R.id.content_key);
        RecyclerView[] items = new RecyclerView[1];
        awaitWithClock(() -> {
            ContentSuggestionView drawer = find(inputView, ContentSuggestionView.class);
            items[0] = drawer == null ? null : find(drawer, RecyclerView.class);
            return items[0] != null && items[0].getAdapter() != null && items[0].getAdapter().getItemCount() == 3
                    && items[0].isShown() && items[0].getWidth() > 0 && items[0].getChildCount() > 1;
        });
        return items[0];
    }

    /**
     * The user taps another field of the chat while the keyboard is up: the system finishes the
     * keyboard's view on the field it leaves and starts it on this one.
     */
    private void moveTo(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        keyboard.service.onFinishInputView(true);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.whatsapp";
        ((InputMethod) keyboard.service.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        keyboard.service.onStartInputView(editorInfo, false);
    }

    /**
     * The keyboard on a chat app's field, whose first session fetches the back end's config; the next
     * session shows as the keyboard does from then on. The host gives the input method no window of its
     * own: its input view goes into the chat's window.
     */
    private void startKeyboardInChat(BooleanSupplier configured) throws Exception {
        keyboard = new KeyboardOnField("com.whatsapp");
        awaitWithClock(configured);
        keyboard.hide();
        keyboard.show();
        inputView = find(keyboard.window(), InputView.class);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        chat = Robolectric.buildActivity(Activity.class).setup().get();
        chat.getWindowManager().addView(inputView, new WindowManager.LayoutParams());
        awaitWithClock(() -> inputView.isAttachedToWindow());
    }

    private void tap(int id) {
        // Top bar taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        inputView.findViewById(id).performClick();
    }

    private View searchBox() {
        ContentRecommendationView panel = find(inputView, ContentRecommendationView.class);
        return panel == null ? null : panel.findViewById(R.id.search_box);
    }

    /** The contents on screen after the user scrolls the panel's list one item further. */
    private List<String> shown() {
        List<String> contents = new ArrayList<>();
        ContentRecommendationView panel = find(inputView, ContentRecommendationView.class);
        RecyclerView list = panel == null ? null : panel.findViewById(R.id.recyclerView);
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return contents;
        }
        int first = list.getChildCount() == 0 ? 0 : list.getChildAdapterPosition(list.getChildAt(0));
        list.scrollToPosition((first + list.getChildCount()) % list.getAdapter().getItemCount());
        collect(list, contents);
        return contents;
    }

    private static void collect(View view, List<String> contents) {
        if (view instanceof BobbleContentView && ((BobbleContentView) view).getCurrentContent() != null) {
            Object content = ((BobbleContentView) view).getCurrentContent();
            contents.add(content instanceof MovieGifContent
                    ? "MovieGif-" + ((MovieGifContent) content).getMovieGifData().getGifId() : content.toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), contents);
            }
        }
    }

    private static String gif(String id) {
        return "{\"type\":\"movieGif\",\"data\":{\"gifId\":\"" + id + "\",\"fixedWidthSmall\":{\"gif\":{\"url\":\""
                + backend.url("/img/" + id + ".gif") + "\"},\"width\":8,\"height\":8}}}";
    }

    /** A real GIF picture, made here. */
    private static byte[] gifImage() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", out);
        return out.toByteArray();
    }

    /** A real square image of this size, made here. */
    private static byte[] image(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A sticker's resources: its background picture. */
    private static byte[] zip(byte[] background) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("background.png"));
            zip.write(background);
        }
        return out.toByteArray();
    }
}
