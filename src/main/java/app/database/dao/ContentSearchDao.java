package app.database.dao;

import com.lorlemex.keyboard.content.gifMovies.data.models.ContentSearchedModel;

import java.util.List;

import app.cache.CachedEntry;

/**
 * Recent searches of the search views, kept in the ContentSearchedModel table. An entry's name is
 * the searched text and its value the view type it was searched in.
 */
public interface ContentSearchDao {
    long insert(CachedEntry entry);

    /**
     * The searches made in one view type, newest first.
     */
    List<ContentSearchedModel> getByType(String type);

    /**
     * Removes the searches older than expiryTime at the time now; returns how many went.
     */
    int deleteExpired(long now, long expiryTime);

    default List<ContentSearchedModel> getDto(String type) {
        return getByType(type);
    }
}
