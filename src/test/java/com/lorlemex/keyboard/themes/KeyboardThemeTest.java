package com.lorlemex.keyboard.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.LocalBackend;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboardService;
import com.lorlemex.keyboard.services.MintKeyboard;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.view.ThemeActivity;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import app.prefs.ThemePrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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

    /**
     * Opens the themes screen and waits for its tiles: adding an own theme, the current (seeded
     * light) theme, the seeded dark one.
     */
    private static ThemeActivity openThemes() throws InterruptedException {
        BobbleAppTestRunner.withoutPlayServices();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView tiles = themes.findViewById(R.id.myThemeRecyclerView);
        BackgroundWork.await(() -> tiles.getChildCount() == 3);
        return themes;
    }

    @Test
    public void pickedThemeColoursTheKeys() throws Exception {
        ThemeActivity themes = openThemes();
        RecyclerView tiles = themes.findViewById(R.id.myThemeRecyclerView);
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

    /** The themes screen keeps the ids of all saved themes, not only those up to the current one. */
    @Test
    public void themesScreenKeepsTheIdsOfAllSavedThemes() throws Exception {
        openThemes();
        // The seeded light (current) and dark themes' ids.
        assertEquals(Set.of("229", "228"), ThemePrefs.getInstance().getLocalThemeList());
    }

    /** A served category of exactly 40 themes, expanded with its "more" toggle, lists each once. */
    @Test
    public void expandedCategoryOfFortyThemesListsEachOnce() throws Exception {
        StringBuilder themes = new StringBuilder();
        for (int id = 1; id <= 40; id++) {
            themes.append(id == 1 ? "" : ",").append("{\"themeId\":").append(id).append(",\"themeName\":\"Theme ").append(id).append("\"}");
        }
        backend.serve("/v1/keyboardThemes", "{\"themeCategories\":[{\"themeCategoryId\":5,\"themeCategoryName\":\"Gradients\",\"themes\":[" + themes + "]}]}");
        try {
            RecyclerView rows = openThemes().findViewById(R.id.parentRecycler);
            BackgroundWork.await(() -> rows.getAdapter().getItemCount() == 2);
            rows.scrollToPosition(1);
            BackgroundWork.awaitWithClock(() -> rows.findViewHolderForAdapterPosition(1) != null);
            View category = rows.findViewHolderForAdapterPosition(1).itemView;
            category.findViewById(R.id.expandToggleButton).performClick();
            RecyclerView shown = category.findViewById(R.id.myThemeRecyclerView);
            assertEquals(40, shown.getAdapter().getItemCount());
        } finally {
            // The other cases are served no categories.
            backend.serve("/v1/keyboardThemes", 404, "{}");
        }
    }

    /** An icon colour that is no colour still lets the icons after it load. */
    @Test
    public void iconsAfterAnUnparsableColourStillLoad() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        // The seeded theme's icons load as the app starts; a new manager then holds none.
        BackgroundWork.await(() -> ThemeIconManager.getInstance().getIcon(2) != null);
        ThemeIconManager.onDestroy();
        Theme theme = ThemeIconManager.getInstance().getDefaultBlackTheme();
        theme.setShiftKeyIconColor("notacolor");
        ThemeIconManager.getInstance().setTemporaryTheme(RuntimeEnvironment.getApplication(), theme);
        // The backspace icon, loaded after the shift icon.
        assertNotNull(ThemeIconManager.getInstance().getIcon(2));
    }
}
