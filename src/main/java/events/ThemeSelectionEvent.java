package events;

/**
 * Posted on the app's event bus while themes are selected for deletion: a theme id that was
 * picked, or a change of the selection mode.
 */
public class ThemeSelectionEvent {
    private final long themeId;
    private final boolean selectionCleared;

    public ThemeSelectionEvent(long themeId) {
        this.themeId = themeId;
        this.selectionCleared = false;
    }

    public ThemeSelectionEvent(boolean selectionCleared) {
        this.themeId = -1;
        this.selectionCleared = selectionCleared;
    }

    public long getThemeId() {
        return themeId;
    }

    public boolean isSelectionCleared() {
        return selectionCleared;
    }
}
