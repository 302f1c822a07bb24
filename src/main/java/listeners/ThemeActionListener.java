package listeners;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

/**
 * A local theme chosen for preview, or the add-theme tile that needs storage access first.
 */
public interface ThemeActionListener {

    void onThemeCategoryClicked(ThemeModel themeModel);

    void onStoragePermissionRequested();
}
