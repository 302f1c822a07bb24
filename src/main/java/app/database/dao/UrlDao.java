package app.database.dao;

import com.lorlemex.keyboard.database.room.model.URLModel;

/**
 * Lookup of a stored URL record by its URL.
 */
public interface UrlDao {
    URLModel findByUrl(String url);
}
