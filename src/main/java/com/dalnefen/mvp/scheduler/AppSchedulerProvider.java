/*
 * Lazily created singleton that hands out RxAndroid's main-thread scheduler and RxJava's I/O
 * scheduler. getInstance is synchronized, so concurrent first calls still produce a single
 * instance; the private constructor stops other code from creating one.
 */
package com.dalnefen.mvp.scheduler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.Scheduler;

/**
 * Allow providing different scheduler sources
 */

public class AppSchedulerProvider implements SchedulerProvider {

    @Nullable
    private static AppSchedulerProvider instance;

    private AppSchedulerProvider() {
    }

    public synchronized static AppSchedulerProvider getInstance() {
        if (instance == null) {
            instance = new AppSchedulerProvider();
        }
        return instance;
    }

    @NonNull
    @Override
    public Scheduler mainThread() {
        // Each call returns the library's scheduler; the provider itself stores none.
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }

    @NonNull
    @Override
    public Scheduler ioThread() {
        return rx.schedulers.Schedulers.io();
    }
}
