package app.threading;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.v_2;

import java.util.concurrent.Callable;

/**
 * Provides the scheduler that runs tasks on the main thread through a {@link Handler}.
 */
public final class MainThreadScheduler {

    /**
     * Runs the task on the main Thread (UI thread).
     *
     * @return the main thread Scheduler
     */
    public static v_2 getMainScheduler() {
        return lm.a_2.e(lazyMainScheduler);
    }

    /**
     * The holder class delays creating the main-thread Handler until first use, relying on the
     * JVM's lazy class initialization.
     */
    private static final v_2 lazyMainScheduler = lm.a_2
            .d(new Callable<v_2>() {
                @Override
                public v_2 call() {
                    return MainThreadHolder.scheduler;
                }
            });

    private static final class MainThreadHolder {
        /**
         * Passing false keeps messages in normal queue order, not marked asynchronous.
         */
        static final v_2 scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()),
                false);
    }
}
