/*
 * Lazily builds two shared thread pools, one with three fixed threads and one that grows from zero
 * to two threads, each handing tasks over through a SynchronousQueue so that a task runs at once
 * only if a thread is free. A task that finds no free thread goes to the rejection handler, which
 * posts it to one lazily started HandlerThread unless onDestroy has set the destroyed flag.
 * onDestroy shuts both pools down and quits the backup thread. The getters rebuild a shut-down
 * pool only while the flag is clear, so onCreate must run before the pools work again.
 */
package com.galnotra.sdk.logalihelper.helper;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description:线程池简单管理
 */
public class ThreadPoolExecutorHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ThreadPoolExecutorHelper sInstance;

    private static final int BACKUP_THREAD = 0;

    /**
     * Maps a thread id to the name given to the HandlerThread; it is filled once in the static
     * block.
     */
    private static final Map<Integer, String> THREAD_MAP = new HashMap<>();

    private ThreadPoolExecutorHelper() {
    }

    static {
        THREAD_MAP.put(BACKUP_THREAD, "logger_backup");
    }

    public static ThreadPoolExecutorHelper getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolExecutorHelper.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolExecutorHelper();
                }
            }
        }
        return sInstance;
    }

    private volatile boolean bDestroyed = false;
    private HandlerThread mBackUpThread;
    private ThreadPoolExecutor mShortTaskExecutor;
    private ThreadPoolExecutor mLongTaskExecutor;


    public void onCreate() {
        bDestroyed = false;
    }

    /**
     * Rejected tasks are dropped once this flag is set, so work submitted after this call is lost,
     * not run on the backup thread, until onCreate; the getters then build new pools.
     */
    public void onDestroy() {
        bDestroyed = true;
        if (null != mShortTaskExecutor) {
            mShortTaskExecutor.shutdown();
        }
        if (null != mLongTaskExecutor) {
            mLongTaskExecutor.shutdown();
        }
        if (null != mBackUpThread) {
            mBackUpThread.quit();
            mBackUpThread = null;
        }

    }


    /**
     * Inner class, so it reads the helper's current flag and backup thread at the moment of each
     * rejection rather than when the pool was built.
     */
    private class LocalRejectedExecutionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (bDestroyed) {
                return;
            }
            // 交给备份线程执行
            Handler handler = getBackupThreadHandler();
            if (handler != null) {
                handler.post(r);
            }
        }
    }

    /**
     * Starts the backup thread under the lock, so two racing rejections create only one thread.
     */
    private Handler getBackupThreadHandler() {
        // 懒加载
        synchronized (this) {
            if (mBackUpThread == null) {
                mBackUpThread = new HandlerThread(THREAD_MAP.get(BACKUP_THREAD));
                mBackUpThread.start();
            }
        }
        // A new Handler is built on each call; getLooper waits until the started thread has its
        // looper ready.
        return new Handler(mBackUpThread.getLooper());
    }


    public ThreadPoolExecutor getShortTaskExecutor() {
        synchronized (this) {
            // A pool left shut down by onDestroy is rebuilt only after onCreate clears the flag,
            // so a later getter call gets a fresh pool.
            if (mShortTaskExecutor == null || (mShortTaskExecutor.isShutdown() && !bDestroyed)) {
                // Three core and three maximum threads with a queue that holds nothing: with three
                // tasks running, a fourth is rejected and goes to the backup thread.
                mShortTaskExecutor = new ThreadPoolExecutor(
                        3,
                        3,
                        60L,
                        TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(),
                        new LocalRejectedExecutionHandler()

                );
            }
        }
        return mShortTaskExecutor;
    }

    public ThreadPoolExecutor getLongTaskExecutor() {
        synchronized (this) {
            if (mLongTaskExecutor == null || (mLongTaskExecutor.isShutdown() && !bDestroyed)) {
                // Zero core threads, so idle threads exit after 60 seconds. A third task arriving
                // while two are busy is passed to the backup thread.
                mLongTaskExecutor = new ThreadPoolExecutor(
                        0,
                        2,
                        60L,
                        TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(),
                        new LocalRejectedExecutionHandler()

                );
            }
        }
        return mLongTaskExecutor;
    }
}
