package app.database.dao;

import com.lorlemex.keyboard.database.room.model.ThemePrompts;

import java.util.List;

/**
 * Rows of the theme_prompts table; ThemePromptsDaoImpl runs the statements.
 */
public interface ThemePromptsDao {
    void insertAll(List<ThemePrompts> prompts);

    void deleteShown();

    List<ThemePrompts> getAll();

    /**
     * Drops the prompts already shown; the name the sync callers use.
     */
    default void cleanUp() {
        deleteShown();
    }
}
