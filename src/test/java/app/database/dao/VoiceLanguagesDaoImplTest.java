package app.database.dao;

import static org.junit.Assert.assertEquals;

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

import app.voice.VoiceLanguageModel;

/**
 * Voice input languages: listed by enabled state and by keyboard language, and switched on in
 * place.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceLanguagesDaoImplTest {
    private AppDatabase database;
    private ItemDao voiceDao;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        voiceDao = database.voiceLanguageDao();
    }

    @After
    public void tearDown() {
        database.close();
    }

    @Test
    public void enablingALanguageMovesItToTheEnabledList() {
        voiceDao.insertItems(Arrays.asList(language(1, 7, "English", true), language(2, 9, "Hindi", false)));

        assertEquals("English", voiceDao.getVoiceLanguages(true).get(0).getDisplayName());
        List<VoiceLanguageModel> hindi = voiceDao.getByLanguageId(9);
        assertEquals(1, hindi.size());

        VoiceLanguageModel model = hindi.get(0);
        model.setChecked(true);
        assertEquals(1, voiceDao.update(model));
        assertEquals(2, voiceDao.getVoiceLanguages(true).size());
        assertEquals(0, voiceDao.getVoiceLanguages(false).size());
    }

    private static VoiceLanguageModel language(int id, int keyboardLanguageId, String name, boolean enabled) {
        VoiceLanguageModel model = new VoiceLanguageModel(id);
        model.setKeyboardLanguageId(keyboardLanguageId);
        model.setLongName(name);
        model.setIsVoiceEnabled(enabled);
        model.timestamp = (long) id;
        return model;
    }
}
