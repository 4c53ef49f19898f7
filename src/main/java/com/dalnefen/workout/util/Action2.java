package com.dalnefen.workout.util;

/**
 * A callback that carries a result value; the dialog stores the typed name in it before run() is
 * called.
 */
public abstract class Action2 implements Runnable {

    private Object result;

    public void setName(String name) {
        // result is null until setName runs. getResult hands it back as Object, so callers cast it
        // to String.
        this.result = name;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public abstract void run();
}
