package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The app's shared thread pools: common background work, content work, and the main thread.
 */
public final class AppExecutors {
    private static final AppExecutors instance = new AppExecutors();

    private final Pools pools = new Pools();

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return instance;
    }

    public static ExecutorService getExecutor() {
        return instance.pools.forCommonThreadTasks();
    }

    public Pools getExecutors() {
        return pools;
    }

    public Pools getThreadPools() {
        return pools;
    }

    public Pools getExecutorProvider() {
        return pools;
    }

    public static final class Pools {
        private final ExecutorService common = java.util.concurrent.Executors.newCachedThreadPool();
        private final ExecutorService content = java.util.concurrent.Executors.newFixedThreadPool(2);
        private final Executor mainThread = new Executor() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };

        public ExecutorService forCommonThreadTasks() {
            return common;
        }

        public ExecutorService forContentTasks() {
            return content;
        }

        public Executor forMainThreadTasks() {
            return mainThread;
        }
    }
}
