package app.database.dao;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.lorlemex.keyboard.content.gifMovies.data.models.ContentSearchedModel;
import com.lorlemex.keyboard.database.room.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.cache.CachedEntry;

/**
 * Recent searches: kept per search view, newest first, dropped once older than the expiry time.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSearchDaoImplTest {
    private AppDatabase database;
    private ContentSearchDao searchDao;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        searchDao = database.getContentSearchDao();
    }

    @After
    public void tearDown() {
        database.close();
    }

    @Test
    public void searchesAreListedPerViewNewestFirstAndExpire() {
        searchDao.insert(entry("cats", "web", 1_000L));
        searchDao.insert(entry("dogs", "web", 5_000L));
        searchDao.insert(entry("party", "gif", 3_000L));

        List<ContentSearchedModel> web = searchDao.getByType("web");
        assertEquals(2, web.size());
        assertEquals("dogs", web.get(0).getGifText());
        assertEquals("cats", web.get(1).getGifText());

        assertEquals(2, searchDao.deleteExpired(6_000L, 2_000L));
        assertEquals("dogs", searchDao.getDto("web").get(0).getGifText());
        assertEquals(0, searchDao.getByType("gif").size());
    }

    private static CachedEntry entry(String text, String type, long createdAt) {
        CachedEntry entry = new CachedEntry(text, type);
        entry.createdAt = createdAt;
        return entry;
    }
}
