package app.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.SubscriptionModel;
import com.lorlemex.keyboard.database.room.model.URLModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Store products and saved files: a purchase is recorded per sku, a url keeps one local path.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionDaoImplTest {
    private AppDatabase database;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        database.close();
    }

    @Test
    public void purchaseIsRecordedForItsSkuOnly() {
        SubscriptionDao dao = database.getSubscriptionDao();
        dao.insertAll(Arrays.asList(
                new SubscriptionModel("theme.pack", "₹10", "INR", "Themes", "₹20", false, "theme.pack", ""),
                new SubscriptionModel("font.pack", "₹5", "INR", "Fonts", "₹5", false, "font.pack", "")));

        assertTrue(dao.hasSku("theme.pack"));
        assertFalse(dao.hasSku("unknown"));
        assertEquals(1, dao.updatePurchased(true, "order-1", "theme.pack"));
        assertEquals(1, dao.getPurchasedState("theme.pack"));
        assertEquals(0, dao.getPurchasedState("font.pack"));
    }

    @Test
    public void storingAUrlAgainReplacesItsLocalPath() {
        UrlDao dao = database.getUrlDao();
        dao.insert(new URLModel("https://cdn/a.json", "/files/a1"));
        dao.insert(new URLModel("https://cdn/a.json", "/files/a2"));

        assertEquals("/files/a2", dao.findByUrl("https://cdn/a.json").getLocalPath());
        assertEquals(null, dao.findByUrl("https://cdn/missing.json"));
    }
}
