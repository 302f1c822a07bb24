package listeners;

import com.lorlemex.keyboard.model.Theme;

/**
 * The outcome of the theme preview: the theme was applied, or the preview was left.
 */
public interface ThemeSelectionListener {

    void onThemeApplied(Theme theme);

    void resetThemeView();
}
