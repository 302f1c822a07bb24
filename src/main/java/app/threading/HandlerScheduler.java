/*
 * Adapts an Android Handler to the RxJava Scheduler API, so Rx work runs on the Handler's thread
 * as posted messages. Direct scheduling and worker scheduling both wrap the task in a
 * ScheduledRunnable, send it with the requested delay in milliseconds, and return it as the
 * Disposable. Workers also tag their messages with themselves, which lets dispose drop all of one
 * worker's pending tasks in a single call. The async flag makes every posted message asynchronous.
 */
package app.threading;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

final class HandlerScheduler extends Scheduler {

    private final Handler handler;
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    @SuppressLint("NewApi")
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        // onSchedule lets a registered Rx hook wrap or replace the task before it is posted.
        run = RxJavaPlugins.onSchedule(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

        Message message = Message.obtain(handler, scheduled);
        // Asynchronous messages are not held back by synchronization barriers in the Looper's
        // queue.
        if (async) {
            message.setAsynchronous(true);
        }
        // toMillis truncates, so a delay of 1500 microseconds posts after 1 ms, and anything under
        // 1 ms posts with no delay.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        // Disposing the returned object removes only this one message, which is found by its
        // runnable.
        return scheduled;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    private static final class ScheduledRunnable implements Runnable, Disposable {

        private final Handler handler;
        private final Runnable task;

        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void dispose() {
            // Remove this Runnable from the Handler
            handler.removeCallbacks(this);

            // removeCallbacks only cancels a message that is still queued; a task that is already
            // running is not stopped, and the flag is set only after removal.
            disposed = true;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (Throwable ex) {
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class HandlerWorker extends Scheduler.Worker {

        private final Handler handler;
        private final boolean doAsynchronous;

        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean doAsynchronous) {
            this.handler = handler;
            this.doAsynchronous = doAsynchronous;
        }

        @Override
        @SuppressLint("NewApi")
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }
            // Once disposed, the worker posts nothing and returns Disposables.disposed().
            if (disposed) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduledRunnable);
            // Tagging the message with this worker is what removeCallbacksAndMessages(this) in
            // dispose matches on.
            message.obj = this;

            if (doAsynchronous) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(scheduledRunnable);
                return Disposables.disposed();
            }

            return scheduledRunnable;
        }

        @Override
        public void dispose() {
            // The flag is set before removal. A concurrent schedule() then either sees it before posting
            // or removes its own message on the re-check.
            disposed = true;

            // Remove any pending messages whose obj is this worker
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
