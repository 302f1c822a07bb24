package com.lorlemex.keyboard.topbar;

import static com.lorlemex.keyboard.ViewTree.find;
import static com.lorlemex.keyboard.BackgroundWork.awaitWithClock;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.InputView;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A word typed in a chat field: the strip shows the content indicator, and a tap on it opens the
 * suggestion drawer with the back end's suggestions for the word.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class TypedWordContentTest {

    private static LocalBackend backend;

    private BobbleKeyboardService service;

    /** Before BobbleApp starts: it reads the back end's address once. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        backend.serve("/v1/users/getConfig", "{\"contentSuggestionDrawerSettings\":{\"enable\":true,"
                + "\"indicatorIconContentTypes\":{\"enableContent\":true,\"enablePoptext\":true},"
                + "\"settingsPage\":{\"default\":false,\"enableDisplay\":true},\"paginationDetails\":{\"limit\":6},"
                + "\"indicatorIconContentHosts\":{}}}");
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Test
    public void typedWordShowsTheIndicatorAndItsSuggestions() throws Exception {
        // A keyboard session fetches the app's config from the back end.
        KeyboardOnField keyboard = new KeyboardOnField("com.whatsapp");
        BackgroundWork.await(() -> backend.requests.stream().anyMatch(request -> request.startsWith("/v1/users/getConfig?")));
        keyboard.hide();
        service = keyboard.service;
        backend.serve("/v1/suggestionDrawerCategories/-1/contents", "{\"contents\":[{\"type\":\"movieGif\",\"data\":"
                + "{\"gifId\":\"h1\",\"fixedWidthSmall\":{\"gif\":{\"url\":\"" + backend.url("/img/h1.gif") + "\"}}}}]}");

        View inputView = startKeyboardInChat();
        for (char key : "hello".toCharArray()) {
            service.onPressKey(key, 0, true);
            service.onCodeInput(key, 10, 10, false);
            service.onReleaseKey(key, false, 0);
        }
        awaitWithClock(() -> "content_shape".equals(find(inputView, RightStripView.class).getAvailableContentSuggestion(false)));

        // Top bar taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        inputView.findViewById(R.id.content_key).performClick();

        awaitWithClock(() -> find(inputView, ContentSuggestionView.class) != null
                && find(find(inputView, ContentSuggestionView.class), RecyclerView.class).getAdapter().getItemCount() == 1);
        assertTrue(backend.requests.toString(), backend.requests.stream()
                .anyMatch(request -> request.startsWith("/v1/suggestionDrawerCategories/-1/contents?searchString=hello&")));
    }

    /**
     * The user focuses a chat app's text field; the keyboard's window shows. The host gives the
     * input method no window of its own: its input view goes into the chat's window.
     */
    private View startKeyboardInChat() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(chat);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = "com.whatsapp";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        service.onStartInputView(editorInfo, false);
        service.onWindowShown();
        View inputView = find(service.getWindow().getWindow().getDecorView(), InputView.class);
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        chat.getWindowManager().addView(inputView, new WindowManager.LayoutParams());
        awaitWithClock(() -> inputView.isAttachedToWindow());
        return inputView;
    }
}
