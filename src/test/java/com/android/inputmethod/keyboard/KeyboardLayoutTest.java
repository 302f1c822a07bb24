package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Keys laid out in rows, key detection from touch points, and the touch-to-key path. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutTest {

    private static KeyboardLayoutSet layoutSet(final EditorInfo editorInfo) {
        return new KeyboardLayoutSet.Builder(RuntimeEnvironment.getApplication(), editorInfo)
                .setKeyboardGeometry(1000, 400).build();
    }

    /** A listener that records each typed code. */
    private static KeyboardActionListener typingInto(final List<Integer> typed) {
        return new KeyboardActionListener() {
            @Override
            public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
            }

            @Override
            public void onReleaseKey(int primaryCode, boolean withSliding, int keyIndex) {
            }

            @Override
            public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat, int keyIndex) {
                typed.add(primaryCode);
            }

            @Override
            public void onTextInput(String text, int inputtedWith) {
            }

            @Override
            public void onTapEmoji(String emoji) {
            }

            @Override
            public void onCancelInput() {
            }
        };
    }

    private static int centerX(final Key key) {
        return key.getX() + key.getWidth() / 2;
    }

    private static int centerY(final Key key) {
        return key.getY() + key.getHeight() / 2;
    }

    @Test
    public void keyDetectionFindsTheKeyUnderAndNearThePoint() {
        final Keyboard keyboard = layoutSet(new EditorInfo()).getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        final Key q = keyboard.getKey('q');
        final Key a = keyboard.getKey('a');
        assertNotNull(q);
        assertEquals(q, keyboard.getKeyAt(centerX(q), centerY(q)));
        // The second row is indented by half a key: its left edge goes to the nearest key, 'a'.
        assertEquals(a, keyboard.getKeyAt(5, centerY(a)));
        // Below the keyboard, within a key width, the bottom row still answers; far away nothing does.
        assertEquals(Key.CODE_SPACE, keyboard.getKeyAt(500, 410).getCode());
        assertNull(keyboard.getKeyAt(500, 2000));
        // Every key of the rows fits inside the keyboard.
        for (final Key key : keyboard.getSortedKeys()) {
            assertTrue(key.toString(), key.getX() >= 0 && key.getX() + key.getWidth() <= keyboard.mOccupiedWidth);
            assertTrue(key.toString(), key.getY() + key.getHeight() <= keyboard.mOccupiedHeight);
        }
    }

    @Test
    public void elementsGiveShiftedLettersSymbolsAndTheEnterAction() {
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.imeOptions = EditorInfo.IME_ACTION_SEARCH;
        final KeyboardLayoutSet set = layoutSet(editorInfo);
        final Keyboard shifted = set.getKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED);
        assertEquals("Q", shifted.getSortedKeys().get(0).getLabel());
        assertTrue(shifted.mId.isAlphabetKeyboard());
        final Keyboard symbols = set.getKeyboard(KeyboardId.ELEMENT_SYMBOLS);
        assertEquals("1", symbols.getSortedKeys().get(0).getLabel());
        assertEquals("ABC", symbols.getKey(Key.CODE_SWITCH_ALPHA_SYMBOL).getLabel());
        assertEquals("Search", symbols.getKey(Key.CODE_ENTER).getLabel());
        // The coordinates of a word point at the centres of its keys; unknown characters get -1.
        final Keyboard alphabet = set.getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        final int[] coordinates = alphabet.getCoordinates(new int[]{'Q', '\u00e9'});
        assertEquals(centerX(alphabet.getKey('q')), coordinates[0]);
        assertEquals(centerY(alphabet.getKey('q')), coordinates[1]);
        assertEquals(-1, coordinates[2]);
    }

    @Test
    public void pointerTrackerTypesTappedKeyAndDeletesBySlidingOnBackspace() {
        final Keyboard keyboard = layoutSet(new EditorInfo()).getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        final List<Integer> typed = new ArrayList<>();
        final KeyboardActionListener listener = typingInto(typed);
        final MainKeyboardView view = new MainKeyboardView(RuntimeEnvironment.getApplication(), null);
        final PointerTracker tracker = new PointerTracker(0, listener, view, view);
        tracker.setKeyboard(keyboard);

        final Key w = keyboard.getKey('w');
        tracker.onDownEvent(centerX(w), centerY(w), 0);
        tracker.onUpEvent(centerX(w), centerY(w), 10);
        assertEquals(List.of((int) 'w'), typed);

        typed.clear();
        final Key delete = keyboard.getKey(Key.CODE_DELETE);
        tracker.onDownEvent(centerX(delete), centerY(delete), 20);
        tracker.onMoveEvent(centerX(delete) - 2 * delete.getWidth() - 1, centerY(delete), 30);
        assertTrue(PointerTracker.isInBackSpaceSlideMode());
        tracker.onUpEvent(centerX(delete) - 2 * delete.getWidth() - 1, centerY(delete), 40);
        assertEquals(List.of(Key.CODE_DELETE, Key.CODE_DELETE), typed);
        assertTrue(!PointerTracker.isInBackSpaceSlideMode());
    }

    @Test
    public void letterTappedWhileAnotherFingerSlidesOnBackspaceIsTypedAndSlideDeletes() {
        final Keyboard keyboard = layoutSet(new EditorInfo()).getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        final List<Integer> typed = new ArrayList<>();
        final KeyboardActionListener listener = typingInto(typed);
        final MainKeyboardView view = new MainKeyboardView(RuntimeEnvironment.getApplication(), null);
        final PointerTracker slider = new PointerTracker(0, listener, view, view);
        final PointerTracker tapper = new PointerTracker(1, listener, view, view);
        slider.setKeyboard(keyboard);
        tapper.setKeyboard(keyboard);

        final Key delete = keyboard.getKey(Key.CODE_DELETE);
        final Key w = keyboard.getKey('w');
        slider.onDownEvent(centerX(delete), centerY(delete), 0);
        slider.onMoveEvent(centerX(delete) - 2 * delete.getWidth() - 1, centerY(delete), 10);
        tapper.onDownEvent(centerX(w), centerY(w), 20);
        tapper.onUpEvent(centerX(w), centerY(w), 30);
        slider.onUpEvent(centerX(delete) - 2 * delete.getWidth() - 1, centerY(delete), 40);
        assertEquals(List.of((int) 'w', Key.CODE_DELETE, Key.CODE_DELETE), typed);
        assertTrue(!PointerTracker.isInBackSpaceSlideMode());
    }
}
