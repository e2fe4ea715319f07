/*
 * Shared bounded executor for background work, with five core threads, at most ten threads, a
 * ten-slot queue and a 30-second idle timeout. Tasks arriving when ten threads are busy and ten
 * tasks wait run synchronously on the submitting thread.
 */
package com.ixbedor.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    // 核心线程池的数量，同时能够执行的线程数量
    private static int corePoolSize = 5;
    // 最大线程数量
    private static int maxPoolSize = 10;
    // 线程池最大空闲时间
    private static int keepAliveSeconds = 30;
    // 缓冲队列
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
            maxPoolSize);

    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger();

        // Names threads with a counter that starts at 0, e.g. "myThreadPool thread:0".
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:"
                    + threadNumber.getAndIncrement());
        }
    };

    // 队列满时由调用线程执行任务
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
            workQueue, threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());

    /**
     * Extra threads beyond the five core ones start only once the queue holds ten tasks. While the
     * executor runs, CallerRunsPolicy handles overflow, so submission does not throw
     * RejectedExecutionException.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
