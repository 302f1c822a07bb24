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
public class LongFiveSecondsSetterTest {

    /** The five-second setter stores the emoji animation's duration. */
    @Test
    public void storesTheAnimationDuration() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> LongFiveSecondsSetterKt.longFiveSecondsSetter(7000L, done));
        BobbleDataStore.LongData duration = EmojiPrefs.INSTANCE.getEmojiAnimationDurationForSession();
        Object stored = null;
        for (int i = 0; i < 200 && !Long.valueOf(7000L).equals(stored); i++) {
            Thread.sleep(50);
            stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> duration.getOnce(done));
        }
        assertEquals(Long.valueOf(7000L), stored);
    }
}
