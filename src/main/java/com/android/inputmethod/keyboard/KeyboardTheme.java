package com.android.inputmethod.keyboard;

import android.content.SharedPreferences;

import com.lorlemex.keyboard.R;

/**
 * The base style the keyboard's views are inflated with. The colours and images come from the
 * app's own theme (ThemeIconManager); there is one base style, so every saved setting gives it.
 */
public final class KeyboardTheme {
    public static final int THEME_ID_DEFAULT = 0;

    private static final KeyboardTheme DEFAULT_THEME = new KeyboardTheme(THEME_ID_DEFAULT, R.style.KeyboardView);

    public final int mThemeId;
    public final int mStyleId;

    private KeyboardTheme(final int themeId, final int styleId) {
        mThemeId = themeId;
        mStyleId = styleId;
    }

    public static KeyboardTheme getKeyboardTheme(final SharedPreferences prefs) {
        return DEFAULT_THEME;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof KeyboardTheme && ((KeyboardTheme) o).mThemeId == mThemeId;
    }

    @Override
    public int hashCode() {
        return mThemeId;
    }
}
