/*
 * Lets callers get a main-thread and an I/O Rx scheduler without depending on a concrete source.
 */
package com.dalnefen.mvp.scheduler;

import android.support.annotation.NonNull;

import rx.Scheduler;

public interface SchedulerProvider {

    @NonNull
    Scheduler mainThread();

    @NonNull
    Scheduler ioThread();

}
