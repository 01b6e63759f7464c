package com.galnotra.sdk.base.manager;

import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared executors: a pool for short background tasks and a scheduler for delayed and
 * periodic ones. Each is made in onCreate, or on first use, and shut down in onDestroy; a getter
 * called after onDestroy makes a new one.
 */
public class ThreadManager {

    private static final String TAG = "ThreadManager";

    private static volatile ThreadManager sInstance;

    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }

    private ExecutorService shortTaskExecutor;
    private ScheduledExecutorService scheduleService;

    // Periodic tasks started by getScheduleExecutor, cancelled by cancelScheduleExecutorService.
    private final List<ScheduledFuture<?>> periodicTasks = new ArrayList<>();

    private ThreadManager() {
    }

    public synchronized void onCreate() {
        getShortTaskExecutor();
        getScheduleService();
    }

    /**
     * Running short tasks finish; scheduled tasks are dropped.
     */
    public synchronized void onDestroy() {
        cancelScheduleExecutorService();
        if (shortTaskExecutor != null) {
            shortTaskExecutor.shutdown();
            shortTaskExecutor = null;
        }
        if (scheduleService != null) {
            scheduleService.shutdownNow();
            scheduleService = null;
        }
    }

    /**
     * A cached pool: each task gets an idle thread or a new one, so a task that blocks delays no
     * other.
     */
    public synchronized ExecutorService getShortTaskExecutor() {
        if (shortTaskExecutor == null || shortTaskExecutor.isShutdown()) {
            shortTaskExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("sdk-short-task"));
        }
        return shortTaskExecutor;
    }

    public synchronized ScheduledExecutorService getScheduleService() {
        if (scheduleService == null || scheduleService.isShutdown()) {
            ScheduledThreadPoolExecutor executor =
                new ScheduledThreadPoolExecutor(2, new NamedThreadFactory("sdk-schedule"));
            executor.setRemoveOnCancelPolicy(true);
            scheduleService = executor;
        }
        return scheduleService;
    }

    /**
     * Runs {@code task} after {@code initialDelay} and then every {@code period}, until
     * cancelScheduleExecutorService or onDestroy. A run that throws is logged and the next run
     * still happens.
     */
    public synchronized ScheduledFuture<?> getScheduleExecutor(final Runnable task, long initialDelay, long period, TimeUnit unit) {
        ScheduledFuture<?> future = getScheduleService().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    LLog.e(TAG, "periodic task failed", e);
                }
            }
        }, initialDelay, period, unit);
        periodicTasks.add(future);
        return future;
    }

    /**
     * Cancels every periodic task started by getScheduleExecutor; a run under way finishes. Tasks
     * scheduled directly on getScheduleService are left alone.
     */
    public synchronized void cancelScheduleExecutorService() {
        for (ScheduledFuture<?> future : periodicTasks) {
            future.cancel(false);
        }
        periodicTasks.clear();
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
