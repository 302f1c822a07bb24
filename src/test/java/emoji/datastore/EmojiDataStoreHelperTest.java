package emoji.datastore;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The in-memory copies of the emoji prefs. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class EmojiDataStoreHelperTest {

    /**
     * A stored max emoji count reaches its cache, though it is collected after prefs whose flows
     * never complete.
     */
    @Test
    public void storedMaxEmojiCountIsRead() throws Exception {
        EmojiDataStoreHelper.INSTANCE.setMaxEmojiCount(5);
        for (int i = 0; i < 200 && EmojiDataStoreHelper.getMaxEmojiCount() != 5; i++) {
            Thread.sleep(50);
        }
        assertEquals(5, EmojiDataStoreHelper.getMaxEmojiCount());
    }
}
