package app.analytics3;

import android.content.Context;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import app.events.LogEvent;

/**
 * Messages posted to the logger's worker thread.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /**
     * An event logged right after startLogger, before the worker has reached its looper, is handed
     * to the worker instead of throwing. The worker is held back on its own lock, which
     * HandlerThread takes before it sets up the handler.
     */
    @Test
    public void eventRightAfterStartIsPosted() throws Exception {
        Constructor<EventLogger> constructor = EventLogger.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        EventLogger logger = constructor.newInstance(RuntimeEnvironment.getApplication());
        Field thread = EventLogger.class.getDeclaredField("thread");
        thread.setAccessible(true);
        HandlerThread worker = (HandlerThread) thread.get(logger);
        try {
            synchronized (worker) {
                logger.startLogger();
                logger.logEvent(new LogEvent());
            }
        } finally {
            logger.stopLogger();
        }
    }
}
