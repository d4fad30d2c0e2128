/*
 * Runs submitted tasks on one shared cached thread pool, which starts threads on demand and reuses
 * idle ones.
 */
package com.torrerel.home.androidserver.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用线程池执行工具
 *
 */
public class AndWebUtil {
    private static final ExecutorService EXECUTORSERVICE = Executors.newCachedThreadPool();

    public static void executeRunnable(Runnable runnable){
        EXECUTORSERVICE.execute(runnable);
    }
}
