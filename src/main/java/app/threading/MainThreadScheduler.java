package app.threading;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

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
    public static Scheduler getMainScheduler() {
        return RxAndroidPlugins.onMainThreadScheduler(lazyMainScheduler);
    }

    /**
     * The holder class delays creating the main-thread Handler until first use, relying on the
     * JVM's lazy class initialization.
     */
    private static final Scheduler lazyMainScheduler = RxAndroidPlugins
            .initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() {
                    return MainThreadHolder.scheduler;
                }
            });

    private static final class MainThreadHolder {
        /**
         * Passing false keeps messages in normal queue order, not marked asynchronous.
         */
        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()),
                false);
    }
}
