package app.scheduling;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler that seeding and other start-up work runs on, off the main thread.
 */
public final class WorkerSchedulers {

    private WorkerSchedulers() {
    }

    public static Scheduler background() {
        return Schedulers.io();
    }
}
