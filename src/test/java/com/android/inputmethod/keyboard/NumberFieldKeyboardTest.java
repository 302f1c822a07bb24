package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.KeyboardOnField;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.services.BobbleKeyboardService;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A phone-number field opens the keyboard on its digits: the digits shown type the number, and
 * the switch key leads to the letters.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class NumberFieldKeyboardTest {

    private static LocalBackend backend;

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
    public void phoneFieldOpensOnDigitsThatTypeTheNumber() throws Exception {
        BobbleKeyboardService service = new KeyboardOnField("com.example.contacts").service;
        EditText phone = focusPhoneField(service);
        assertFalse(shownKeys(), shownKeys().contains(" q "));

        for (char digit : "98765".toCharArray()) {
            tap(service, shownKey(String.valueOf(digit)).getCode());
        }
        assertEquals("98765", phone.getText().toString());

        tap(service, shownKey("ABC").getCode());
        assertTrue(shownKeys(), shownKeys().contains(" q "));
    }

    /**
     * The user moves on to the same app's phone-number field, in its focused window: input starts
     * on it. The keyboard sends digits to such a field as key events, which go through the window.
     */
    private static EditText focusPhoneField(BobbleKeyboardService service) throws InterruptedException {
        Activity contacts = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText field = new EditText(contacts);
        field.setInputType(InputType.TYPE_CLASS_PHONE);
        contacts.setContentView(field);
        field.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        editorInfo.packageName = "com.example.contacts";
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        BackgroundWork.runPosted();
        return field;
    }

    /** The press, code and release that MainKeyboardView reports for a tap on a key. */
    private static void tap(BobbleKeyboardService service, int code) throws InterruptedException {
        service.onPressKey(code, 0, true);
        service.onCodeInput(code, 10, 10, false);
        service.onReleaseKey(code, false, 0);
        BackgroundWork.runPosted();
    }

    private static Key shownKey(String label) {
        for (Key key : KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys()) {
            if (label.equals(key.getLabel())) {
                return key;
            }
        }
        throw new AssertionError("no key " + label + " in" + shownKeys());
    }

    private static String shownKeys() {
        StringBuilder labels = new StringBuilder(" ");
        for (Key key : KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys()) {
            labels.append(key.getLabel()).append(' ');
        }
        return labels.toString();
    }
}
