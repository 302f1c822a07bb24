package app.database.dao;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

import java.util.List;

/**
 * Rows of the ThemeModel table; ThemeDao_Impl runs the statements.
 */
public interface ThemeDao {
    long insert(ThemeModel themeModel);

    int delete(ThemeModel themeModel);

    int update(ThemeModel themeModel);

    int getCount();

    List<ThemeModel> getAll();

    List<ThemeModel> getByType(int serverThemeId);

    default List<ThemeModel> getByServerThemeId(int serverThemeId) {
        return getByType(serverThemeId);
    }

    /**
     * Writes the theme over the stored row with its id.
     */
    default int updateExisting(ThemeModel themeModel) {
        return update(themeModel);
    }

    default int updateTheme(ThemeModel themeModel) {
        return update(themeModel);
    }
}
