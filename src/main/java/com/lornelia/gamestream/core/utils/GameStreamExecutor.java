/*
 * Holds one process-wide thread pool built lazily on the first getInstance call. Threads are
 * daemon threads named with a rising counter. Core threads may time out, so an idle pool ends up
 * with no threads.
 */
package com.lornelia.gamestream.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 串流模块共用的线程池，供 AsyncTask.executeOnExecutor 等使用（图片下载、截图保存）。
 */
public class GameStreamExecutor {
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 4;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static volatile GameStreamExecutor sInstance;

    private final ExecutorService mExecutor;

    private GameStreamExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    // Numbering starts at 1 and is per pool, giving names like GameStreamExecutor
                    // #1, #2.
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "GameStreamExecutor #" + count.getAndIncrement());
                        // Daemon threads do not hold the process open while they wait for work.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets the two core threads stop after 30 idle seconds, like any extra thread.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static GameStreamExecutor getInstance() {
        // Double-checked locking; the volatile field makes sure a second thread sees the fully
        // built instance.
        if (sInstance == null) {
            synchronized (GameStreamExecutor.class) {
                if (sInstance == null) {
                    sInstance = new GameStreamExecutor();
                }
            }
        }
        return sInstance;
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }
}
