/*
 * Declares one lookup that returns a ThemePackItem for an integer id.
 */
package app.database.dao;

import app.gif.ThemePackItem;

public interface IdLookup {
    ThemePackItem findById(int id);
}
