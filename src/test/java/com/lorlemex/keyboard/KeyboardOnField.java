package com.lorlemex.keyboard;

import android.app.Activity;
import android.app.Application;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.indic.InputView;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.services.MintKeyboard;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.UserPrefs;

/**
 * The manifest's keyboard, chosen by the user, on a text field of another app on a device that is
 * online: the system starts input on the field and shows the keyboard window, as it does each time
 * the user taps the field. The keyboard has registered the device with the back end by then.
 */
public final class KeyboardOnField {

    public final BobbleKeyboardService service;
    public final View inputView;
    public final EditText field;
    private final EditorInfo editorInfo = new EditorInfo();
    private final InputConnection connection;

    public KeyboardOnField(String packageName) throws Exception {
        this(packageName, InputType.TYPE_CLASS_TEXT);
    }

    /** As above, on a field of the given input type. */
    public KeyboardOnField(String packageName, int inputType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BobbleAppTestRunner.withoutPlayServices();
        // Robolectric's network lacks the internet capability of a device online.
        BobbleAppTestRunner.online();
        ProgramStartTest.chooseKeyboard(app);
        service = Robolectric.buildService(MintKeyboard.class).create().get();
        inputView = service.onCreateInputView();
        service.setInputView(inputView);
        field = new EditText(app);
        field.setInputType(inputType);
        connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = packageName;
        // The keyboard's first session registers the device with the back end; the next one, left
        // shown here, fetches the back end's config.
        show();
        BackgroundWork.await(() -> UserPrefs.getInstance().isRegistered());
        hide();
        show();
    }

    /** The keyboard's window, which holds the input view the service shows now. */
    public View window() {
        return service.getWindow().getWindow().getDecorView();
    }

    /**
     * The user taps the field: input starts on it and the keyboard window shows. What the keyboard
     * posts as it shows runs, each task at its time.
     */
    public void show() throws InterruptedException {
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        service.onWindowShown();
        BackgroundWork.runPosted();
    }

    /**
     * The host gives the input method no window of its own: the keyboard's input view goes into
     * an activity's window, where it is laid out, takes touches and starts the panels that start
     * only once attached.
     */
    public View inActivityWindow() throws InterruptedException {
        View shown = ViewTree.find(window(), InputView.class);
        ((ViewGroup) shown.getParent()).removeView(shown);
        Robolectric.buildActivity(Activity.class).setup().get().getWindowManager()
                .addView(shown, new WindowManager.LayoutParams());
        BackgroundWork.awaitWithClock(shown::isAttachedToWindow);
        return shown;
    }

    /** The user leaves the field and the keyboard window hides. */
    public void hide() {
        service.onWindowHidden();
        service.onFinishInputView(false);
    }

    public void type(String keys) {
        for (char code : keys.toCharArray()) {
            service.onPressKey(code, 0, true);
            service.onCodeInput(code, 10, 10, false);
            service.onReleaseKey(code, false, 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}
