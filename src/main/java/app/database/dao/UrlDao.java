package app.database.dao;

import com.lorlemex.keyboard.database.room.model.URLModel;

/**
 * Lookup of a stored URL record by its URL.
 */
public interface UrlDao {
    URLModel findByUrl(String url);

    /**
     * Stores the url with its local path, replacing an existing row of the same url.
     */
    void insert(URLModel urlModel);
}
