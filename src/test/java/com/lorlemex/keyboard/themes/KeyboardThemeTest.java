package com.lorlemex.keyboard.themes;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.services.MintKeyboard;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A theme picked on the themes screen colours the keyboard's keys: the letter keys, the
 * functional keys and the key labels are drawn in the theme's colours.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class KeyboardThemeTest {

    @Test
    public void pickedThemeColoursTheKeys() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView tiles = themes.findViewById(R.id.myThemeRecyclerView);
        // The tiles: adding an own theme, the current (seeded light) theme, the seeded dark one.
        BackgroundWork.await(() -> tiles.getChildCount() == 3);
        // Taps are throttled to one each 1.2 s; the host clock starts inside the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tiles.getChildAt(2).performClick();
        themes.findViewById(R.id.doneButton).performClick();
        BackgroundWork.await(() -> !ThemeIconManager.getInstance().isThemeTemporary());

        BobbleKeyboardService service = Robolectric.buildService(MintKeyboard.class).create().get();
        service.setInputView(service.onCreateInputView());
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(editorInfo);
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        service.onStartInputView(editorInfo, false);
        BackgroundWork.runPosted();

        // The colours each key and label is drawn with, as the view draws them.
        Set<Integer> keys = new TreeSet<>();
        Set<Integer> labels = new TreeSet<>();
        KeyboardSwitcher.getInstance().getMainKeyboardView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                keys.add(paint.getColor());
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(paint.getColor());
            }
        });
        // The seeded dark theme's key, functional key and key text colours.
        assertEquals(Set.of(Color.parseColor("#313132"), Color.parseColor("#222223")), keys);
        assertEquals(Set.of(Color.WHITE), labels);
    }
}
