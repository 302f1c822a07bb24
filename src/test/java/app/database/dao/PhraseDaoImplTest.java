package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.lorlemex.keyboard.database.room.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import data.SyncRecord;

/**
 * Keyboard shortcuts (phrases): stored with new ids, listed newest first, edited and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PhraseDaoImplTest {
    private AppDatabase database;
    private PhraseDao phraseDao;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        phraseDao = database.phraseDao();
    }

    @After
    public void tearDown() {
        database.close();
    }

    @Test
    public void shortcutsAreStoredListedEditedAndDeleted() {
        long first = phraseDao.insert(new SyncRecord("omw", 0, 100L));
        long second = phraseDao.insert(new SyncRecord("brb", 0, 200L));

        List<SyncRecord> all = phraseDao.getAll();
        assertEquals(Arrays.asList("brb", "omw"), Arrays.asList(all.get(0).name, all.get(1).name));

        SyncRecord edited = phraseDao.getById(first);
        edited.name = "on my way";
        assertEquals(1, phraseDao.update(edited));
        assertEquals("on my way", phraseDao.getByIds(Arrays.asList(first)).get(0).name);

        assertEquals(1, phraseDao.delete(phraseDao.getByIds(Arrays.asList(second))));
        assertNull(phraseDao.getById(second));
    }
}
