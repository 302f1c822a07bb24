package app.swipe;

import android.content.Context;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Messages posted to the logger's worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ProximityInfoLoggerTest {

    /**
     * A session switch posted right after startLogger, before the worker has reached its looper,
     * is handed to the worker instead of throwing. The worker is held back on its own lock, which
     * HandlerThread takes before it sets up the handler.
     */
    @Test
    public void sessionSwitchRightAfterStartIsPosted() throws Exception {
        Constructor<ProximityInfoLogger> constructor = ProximityInfoLogger.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        ProximityInfoLogger logger = constructor.newInstance(RuntimeEnvironment.getApplication());
        Field thread = ProximityInfoLogger.class.getDeclaredField("handlerThread");
        thread.setAccessible(true);
        HandlerThread worker = (HandlerThread) thread.get(logger);
        try {
            synchronized (worker) {
                logger.startLogger();
                logger.switchSession("com.example.notes", "text", "en", false, 1L);
            }
        } finally {
            logger.stopLogger();
        }
    }
}
