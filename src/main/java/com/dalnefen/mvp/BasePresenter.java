/*
 * Base class for presenters: it holds one attached view and a CompositeSubscription that collects
 * Rx subscriptions. attachView sets the view. detachView unsubscribes everything added and then
 * drops the view, so a presenter can attach again and keep adding subscriptions.
 */
package com.dalnefen.mvp;

import rx.Subscription;

/**
 * Base方法超类
 */
@SuppressWarnings("unused")
public abstract class BasePresenter<T extends MvpView> {

    private T view;
    /**
     * Created once in the constructor and never replaced; clear() unsubscribes its members but
     * keeps it usable.
     */
    private rx.subscriptions.CompositeSubscription compositeSubscription;

    public BasePresenter(){
        compositeSubscription = new rx.subscriptions.CompositeSubscription();
    }

    public T getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void addSubscription(Subscription subscription)
    {
        compositeSubscription.add(subscription);
    }

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        // Subscriptions are cleared before the view is dropped.
        clearSubscriptions();
        this.view = null;
    }

    public void clearSubscriptions()
    {
        compositeSubscription.clear();
    }


}
