package com.quadarix.bobblesdk.headcreation.database;

import androidx.room.EmptyResultSetException;
import androidx.room.Room;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;
import com.quadarix.bobblesdk.headcreation.model.db.HeadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class BaseHeadDaoTest {

    /** A head whose pictures are all still on the server is not there yet, as an unknown id isn't. */
    @Test
    public void headWithOnlyRemotePicturesIsAbsentLikeAnUnknownOne() {
        HeadDB database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), HeadDB.class)
                .allowMainThreadQueries().build();
        try {
            HeadCharacterDao dao = database.headDao();
            long id = dao.insertCharacter(new HeadCharacter("raw.png"));
            HeadData data = new HeadData("7", "{}", "https://example.com/head.webp", 100, 100, 2101);
            data.setHeadCharacterId(id);
            dao.insertHeadData(data);

            dao.getHeadByIdSingle(id + 1).test().assertNoValues().assertError(EmptyResultSetException.class);
            dao.getHeadByIdSingle(id).test().assertNoValues().assertError(EmptyResultSetException.class);
        } finally {
            database.close();
        }
    }
}
