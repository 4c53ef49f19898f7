package com.quadatia.mvp;

/**
 * Any presenter that extends {@link MvpPresenter}
 * will be able to attach a View that implements {@link MvpView}.
 */
public abstract class MvpPresenter<T extends MvpView> {

    /**
     * Null whenever no view is attached.
     */
    private T view;

    public void detachView() {
        this.view = null;
    }

    public void attachView(T view) {
        this.view = view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
