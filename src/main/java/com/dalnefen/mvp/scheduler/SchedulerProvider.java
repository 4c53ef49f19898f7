package com.dalnefen.mvp.scheduler;

import android.support.annotation.NonNull;

import d.f_2;

public interface SchedulerProvider {

    @NonNull
    f_2 mainThread();

    @NonNull
    f_2 ioThread();

}
