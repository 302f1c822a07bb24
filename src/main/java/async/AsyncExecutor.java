package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a piece of work on a given executor: in the background, or on the main thread.
 */
public final class AsyncExecutor {
    public static final Executor defaultExecutor = Executors.newCachedThreadPool();

    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private AsyncExecutor() {
    }

    /**
     * Runs the callable on the executor; an exception it throws is printed, not rethrown.
     */
    public static void execute(final Callable<?> callable, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void call(Callable<?> callable, Executor executor) {
        execute(callable, executor);
    }
}
