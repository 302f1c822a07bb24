package emoji.datastore;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class LongZeroSetterTest {

    /** The zero-default setter stores the emoji animation's current session count. */
    @Test
    public void storesTheCurrentSessionCount() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> LongZeroSetterKt.longZeroSetter(4L, done));
        BobbleDataStore.LongData count = EmojiPrefs.INSTANCE.getEmojiAnimationCurrentSessionCount();
        Object stored = null;
        for (int i = 0; i < 200 && !Long.valueOf(4L).equals(stored); i++) {
            Thread.sleep(50);
            stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> count.getOnce(done));
        }
        assertEquals(Long.valueOf(4L), stored);
    }
}
