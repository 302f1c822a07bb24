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

import data.FileRecord;

/**
 * The clipboard job: clips are stored, pinned, listed pinned or not, found by text and expired.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardDaoImplTest {
    private AppDatabase database;
    private PurchaseDao clipboardDao;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        clipboardDao = database.clipboardDao();
    }

    @After
    public void tearDown() {
        database.close();
    }

    @Test
    public void pinnedAndUnpinnedClipsAreListedApartNewestFirst() {
        clipboardDao.insert(new FileRecord("first", 0, false, 100L));
        clipboardDao.insert(new FileRecord("second", 0, false, 200L));
        clipboardDao.insert(new FileRecord("third", 0, false, 300L));
        clipboardDao.updatePinState("first", true, 400L);

        assertEquals(Arrays.asList("first"), names(clipboardDao.getPinnedItems(true)));
        assertEquals(Arrays.asList("third", "second"), names(clipboardDao.getUnpinnedItems(false)));
        FileRecord pinned = clipboardDao.getItemByName("first");
        assertEquals(400L, pinned.timestamp);

        clipboardDao.deleteItem(pinned);
        assertNull(clipboardDao.getItemByName("first"));
        assertEquals(2, clipboardDao.getAllRecords().size());
    }

    @Test
    public void onlyExpiredUnpinnedClipsAreDeleted() {
        clipboardDao.insert(new FileRecord("old", 0, false, 1_000L));
        clipboardDao.insert(new FileRecord("old pinned", 0, true, 1_000L));
        clipboardDao.insert(new FileRecord("fresh", 0, false, 9_000L));

        assertEquals(1, clipboardDao.deleteExpired(10_000L, 5_000L, false));
        assertEquals(Arrays.asList("fresh", "old pinned"), names(clipboardDao.getAllRecords()));
    }

    private static List<String> names(List<FileRecord> records) {
        String[] names = new String[records.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = records.get(i).name;
        }
        return Arrays.asList(names);
    }
}
