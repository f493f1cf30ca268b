package com.yunos.childwatch.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Util to manage threads
 */
public class ThreadUtils {
    /**
     * Default single pool name.
     */
    public static final String DEFAULT_SINGLE_POOL_NAME = "Single_Thread_Pool";

    private static final int mCount = Runtime.getRuntime().availableProcessors() * 3 + 2;
    private static final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private static ThreadPoolProxy mCachedPool = null;
    /**
     * Zero-length arrays used only as monitors for the two lazy initialisations below.
     */
    private static byte[] mCachedLock = new byte[0];
    private static Map<String, ThreadPoolProxy> mSingleMap = new HashMap<String, ThreadPoolProxy>();
    private static byte[] mSingleLock = new byte[0];

    private ThreadUtils() {
    }

    /**
     * Get Cached Thread Pool.
     * The pool runs up to mCount tasks at once; further tasks wait in the queue until a thread is free.
     */
    public static ThreadPoolProxy getCachedPool() {
        synchronized (mCachedLock) {
            if (mCachedPool == null) {
                // Because the work queue is unbounded, the executor never grows past its core
                // threads, so the core size is what lets tasks run side by side.
                mCachedPool = new ThreadPoolProxy(mCount, mCount, 10);
            }
            return mCachedPool;
        }
    }

    /**
     * post the Runnable to cached thread pool to execute.
     *
     * @param runnable the Runnable.
     */
    public static void postOnCalchedPool(Runnable runnable) {
        getCachedPool().execute(runnable);
    }

    /**
     * Get the one thread pool.
     * <p>Using a default pool name</p>
     *
     * @param keepAliveTime the keep alive time.
     * @return the one thread pool.
     * @see #getSinglePool(long, String)
     */
    public static ThreadPoolProxy getSinglePool(long keepAliveTime) {
        return getSinglePool(keepAliveTime, DEFAULT_SINGLE_POOL_NAME);
    }

    /**
     * Get the one thread pool.
     *
     * @param keepAliveTime the keep alive time.
     * @param key           the pool name.
     * @return the one thread pool.
     * @see #getSinglePool(long)
     */
    public static ThreadPoolProxy getSinglePool(long keepAliveTime, String key) {
        synchronized (mSingleLock) {
            // One pool per key, created on first request. keepAliveTime counts only at creation,
            // so later calls for the same key get the existing pool whatever value they pass.
            ThreadPoolProxy threadPoolProxy = mSingleMap.get(key);
            if (threadPoolProxy == null) {
                // Core and maximum are both 1, so tasks run in submission order on one thread.
                threadPoolProxy = new ThreadPoolProxy(1, 1, keepAliveTime);
                mSingleMap.put(key, threadPoolProxy);
            }
            return threadPoolProxy;
        }
    }

    /**
     * Send the Runnable to the main thread.
     * <p>The Runnable run in UI thread.</p>
     *
     * @param r the Runnable.
     */
    public static void postToMainThread(Runnable r) {
        // Always posts, so r runs later on the main looper even when called from the main thread.
        mMainThreadHandler.post(r);
    }

    /**
     * Thread pool for convenient operation
     */
    public static class ThreadPoolProxy {
        private int mCorePoolSize;
        private int mMaximumPoolSize;
        private long mKeepAliveTime;
        private ThreadPoolExecutor mPool;

        /**
         * The executor is built lazily by submit/execute and rebuilt after shutdown, so a stopped
         * proxy accepts work again. keepAliveTime is in seconds.
         */
        private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            this.mCorePoolSize = corePoolSize;
            this.mMaximumPoolSize = maximumPoolSize;
            this.mKeepAliveTime = keepAliveTime;
        }

        /**
         * Add the task to the pool, the return value can be used to take the execution result
         *
         * @param task the Runnable to execute.
         * @return The future task.
         */
        public synchronized Future<?> submit(Runnable task) {
            // A null task returns null instead of throwing.
            if (task == null) return null;

            if (mPool == null || mPool.isShutdown()) {
                mPool = new ThreadPoolExecutor(this.mCorePoolSize, this.mMaximumPoolSize, this.mKeepAliveTime, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new SDKThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }

            return mPool.submit(task);
        }

        /**
         * Add the task to the pool, the return value can be used to take the execution result
         *
         * @param task the Callable task.
         * @param <T>  the generic type.
         * @return The future task.
         */
        public synchronized <T> Future<T> submit(Callable<T> task) {
            if (task == null) return null;

            if (mPool == null || mPool.isShutdown()) {
                mPool = new ThreadPoolExecutor(this.mCorePoolSize, this.mMaximumPoolSize, this.mKeepAliveTime, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new SDKThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }

            return mPool.submit(task);
        }

        /**
         * Add the Runnable to the pool to execute.
         *
         * @param run the Runnable.
         */
        public synchronized void execute(Runnable run) {
            if (run == null) return;

            if (mPool == null || mPool.isShutdown()) {
                mPool = new ThreadPoolExecutor(this.mCorePoolSize, this.mMaximumPoolSize, this.mKeepAliveTime, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new SDKThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }

            mPool.execute(run);
        }

        /**
         * Cancel to execute this Runnable which remove from queue.
         *
         * @param run the Runnable to cancel.
         */
        public synchronized void cancel(Runnable run) {
            // Removes the task only while it waits in the queue; a running task is not
            // interrupted. submit() wraps tasks in a FutureTask, so only Runnables passed to
            // execute() can be found here or by contains().
            if (mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
                mPool.getQueue().remove(run);
            }
        }

        /**
         * Return true if the pool contains the Runnable, otherwise false.
         *
         * @param run the Runnable to check.
         * @return true if the pool contains the Runnable, otherwise false.
         */
        public synchronized boolean contains(Runnable run) {
            return mPool != null
                    && (!mPool.isShutdown() || mPool.isTerminating())
                    && mPool.getQueue().contains(run);

        }

        /**
         * Stop the pool.
         *
         * @see #shutdown()
         */
        public void stop() {
            if (mPool != null
                    && (!mPool.isShutdown() || mPool.isTerminating())) {
                // shutdownNow interrupts running tasks and discards queued ones.
                mPool.shutdownNow();
            }
        }

        public synchronized void shutdown() {
            if (mPool != null
                    && (!mPool.isShutdown() || mPool.isTerminating())) {
                mPool.shutdownNow();
            }
        }
    }

    /**
     * Every thread is a daemon, so it does not keep the process alive, and every thread from the
     * no-argument constructor is named "App_Thread".
     */
    private static class SDKThreadFactory implements ThreadFactory {
        private String mThreadName = "App_Thread";
        public SDKThreadFactory() {}

        public SDKThreadFactory(String tailName) {
            mThreadName += tailName;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName(mThreadName);
            thread.setDaemon(true);

            return thread;
        }
    }
}
