package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Personalised dictionaries: stored per id, flagged once uploaded, listed by that flag.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalisedDictDaoImplTest {
    private AppDatabase database;
    private PersonalisedDictDao dictDao;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        dictDao = database.personalisedDictDao();
    }

    @After
    public void tearDown() {
        database.close();
    }

    @Test
    public void selectingADictionaryMovesItBetweenTheFlagLists() {
        dictDao.insert(dict("en_1", 3));
        dictDao.insert(dict("hi_2", null));

        dictDao.updateSelected("hi_2", true);

        assertEquals(1, dictDao.getByEnabled(true).size());
        assertEquals("hi_2", dictDao.getByEnabled(true).get(0).getId());
        assertEquals("en_1", dictDao.getByEnabled(false).get(0).getId());
        assertEquals(Integer.valueOf(3), dictDao.getByEnabled(false).get(0).getVersion());
        assertEquals(2, dictDao.getAll().size());
        assertFalse(dictDao.getAll().get(0).getPath() == null);
        assertTrue(dictDao.getByEnabled(true).get(0).getVersion() == null);
    }

    private static PersonalisedDictModel dict(String id, Integer version) {
        PersonalisedDictModel model = new PersonalisedDictModel();
        model.setId(id);
        model.setPath("/dicts/" + id);
        model.setVersion(version);
        return model;
    }
}
