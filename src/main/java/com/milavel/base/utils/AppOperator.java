/*
 * Holds one shared Gson and one cached thread pool, which reuses idle threads and creates new ones
 * when all are busy.
 */
package com.milavel.base.utils;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局的 Gson 和后台线程
 */
public final class AppOperator {
    private static final Gson GSON = new Gson();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AppOperator() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static void runOnThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
