package com.dalnefen.mvp.scheduler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import d.f_2;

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
    public f_2 mainThread() {
        return d.g.a_2.a();
    }

    @NonNull
    @Override
    public f_2 ioThread() {
        return d.a.b.a_2.a();
    }
}
