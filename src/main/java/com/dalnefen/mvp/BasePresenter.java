package com.dalnefen.mvp;

import d.j;

/**
 * Base方法超类
 */
@SuppressWarnings("unused")
public abstract class BasePresenter<T extends MvpView> {

    private T view;
    private d.h.b_2 compositeSubscription;

    public BasePresenter(){
        compositeSubscription = new d.h.b_2();
    }

    public T getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void addSubscription(j subscription)
    {
        compositeSubscription.a(subscription);
    }

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        clearSubscriptions();
        this.view = null;
    }

    public void clearSubscriptions()
    {
        compositeSubscription.a();
    }


}
