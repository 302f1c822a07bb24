package com.lorlemex.keyboard.content.cre;

import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.BackgroundWork.awaitWithClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.core.view.inputmethod.EditorInfoCompat;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.KillSwitchPrefs;

import com.android.inputmethod.indic.InputView;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The keyboard's content panel in a chat app's text field: the back end's categories show their
 * stickers and memes, and a tap on one puts it into the field through the content
 * module's file provider.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardContentPanelTest {

    private static LocalBackend backend;

    private Application app;
    private View inputView;
    private InputContentInfo committed;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        backend.serve("/v1/users/getConfig", "{\"memesSettings\":{\"enable\":true}}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    /**
     * A keyboard session fetches the app's config from the back end; the user then focuses a chat
     * app's text field that takes images, and the keyboard comes up in its window.
     */
    @Before
    public void startKeyboardInChat() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        BackgroundWork.await(() -> KillSwitchPrefs.getInstance().isMemeChatEnabled());
        keyboard.hide();

        BobbleKeyboardService service = keyboard.service;
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(chat);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        InputConnectionWrapper connection = new InputConnectionWrapper(field.onCreateInputConnection(editorInfo), true) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle options) {
                committed = content;
                return true;
            }
        };
        editorInfo.packageName = "com.whatsapp";
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/png", "image/gif"});
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        // The host gives the input method no window of its own: the keyboard shows in the chat's.
        inputView = find(service.getWindow().getWindow().getDecorView(), InputView.class);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        chat.getWindowManager().addView(inputView, new WindowManager.LayoutParams());
    }

    @Test
    public void stickerCategoryShowsItsStickersAndATapSharesOne() throws Exception {
        byte[] sticker = image("png");
        backend.serve("/img/71.zip", zip("background.png", sticker));
        backend.serve("/img/72.zip", zip("background.png", sticker));
        backend.serve("/v1/contentCategories", categories(7, "Love"));
        backend.serve("/v1/contentCategories/7/contents", "{\"contents\":["
                + content("sticker", "{\"id\":71,\"rawResourcesURL\":\"" + backend.url("/img/71.zip") + "\",\"layers\":[\"background\"]}") + ","
                + content("sticker", "{\"id\":72,\"rawResourcesURL\":\"" + backend.url("/img/72.zip") + "\",\"layers\":[\"background\"]}") + "]}");

        tap(R.id.content_key);

        List<BobbleContentView> shown = awaitShown(2);
        assertEquals("BobbleSticker-71", shown.get(0).getCurrentContent().toString());
        assertEquals("BobbleSticker-72", shown.get(1).getCurrentContent().toString());
        touch(shown.get(1));
        awaitWithClock(() -> committed != null);
        assertEquals("com.lorlemex.keyboard.bobble.content.fileprovider", committed.getContentUri().getAuthority());
        assertEquals("image/png", committed.getDescription().getMimeType(0));
        // The provider finds the shared file.
        try (Cursor shared = app.getContentResolver().query(committed.getContentUri(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertTrue(shared.getLong(shared.getColumnIndexOrThrow(OpenableColumns.SIZE)) > 0);
        }
    }

    @Test
    public void memeTabShowsItsMemes() throws Exception {
        backend.serve("/img/81.png", image("png"));
        backend.serve("/img/82.png", image("png"));
        backend.serve("/v4/memeCategories", "{\"categories\":[{\"id\":\"m1\",\"name\":\"Funny\"}]}");
        backend.serve("/v4/memeCategories/m1/memes", "{\"nextToken\":\"\",\"memes\":[" + meme("81") + "," + meme("82") + "]}");

        openMemeTab();

        List<BobbleContentView> shown = awaitShown(2);
        assertEquals("MemeContent-81", shown.get(0).getCurrentContent().toString());
        assertEquals("MemeContent-82", shown.get(1).getCurrentContent().toString());
        awaitWithClock(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/img/82.png")));
    }

    @Test
    public void memeCategoryWhosePageIsTheLastShowsItsMemes() throws Exception {
        backend.serve("/img/83.png", image("png"));
        backend.serve("/v4/memeCategories", "{\"categories\":[{\"id\":\"m1\",\"name\":\"Funny\"}]}");
        // The last page of a category carries no token for a next one.
        backend.serve("/v4/memeCategories/m1/memes", "{\"memes\":[" + meme("83") + "]}");

        openMemeTab();

        List<BobbleContentView> shown = awaitShown(1);
        assertEquals("MemeContent-83", shown.get(0).getCurrentContent().toString());
    }

    private void openMemeTab() throws InterruptedException {
        tap(R.id.content_key);
        awaitWithClock(() -> inputView.findViewById(R.id.memeChatButtonContainer) != null
                && inputView.findViewById(R.id.memeChatButtonContainer).getVisibility() == View.VISIBLE);
        inputView.findViewById(R.id.memeChatButtonContainer).performClick();
    }

    private void tap(int id) {
        // Top bar taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        inputView.findViewById(id).performClick();
    }

    /** A finger's tap: the item waits out the double-tap time before it takes it as one tap. */
    private static void touch(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private List<BobbleContentView> awaitShown(int count) throws InterruptedException {
        List<BobbleContentView> shown = new ArrayList<>();
        awaitWithClock(() -> {
            // The user scrolls the list down to its end.
            RecyclerView list = inputView.findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            shown.clear();
            collect(inputView, shown);
            return shown.size() == count;
        });
        return shown;
    }

    private static void collect(View view, List<BobbleContentView> shown) {
        if (view instanceof BobbleContentView && ((BobbleContentView) view).getCurrentContent() != null) {
            shown.add((BobbleContentView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    private static String categories(int id, String name) {
        return "{\"categories\":[{\"id\":" + id + ",\"name\":\"" + name + "\",\"paginationDetails\":{\"firstLoadLimit\":2,\"limit\":2}}]}";
    }

    private static String meme(String id) {
        return "{\"externalMemeId\":\"" + id + "\",\"previewImageFull\":{\"url\":\"" + backend.url("/img/" + id + ".png") + "\"}}";
    }

    private static String content(String type, String data) {
        return "{\"type\":\"" + type + "\",\"data\":" + data + "}";
    }

    /** A small real image, made here. */
    private static byte[] image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    private static byte[] zip(String name, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(body);
        }
        return out.toByteArray();
    }
}
