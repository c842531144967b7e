/*
 * Keeps one app-wide static CompositeDisposable that collects RxJava subscriptions. add and remove
 * ignore null.
 */
package com.valnevel.mlily3.service.bus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxSubscriptions {

    private static CompositeDisposable mSubscriptions = new CompositeDisposable();

    public static void add(Disposable subscription){
        if (subscription != null){
            mSubscriptions.add(subscription);
        }
    }

    public static void remove(Disposable subscription){
        if (subscription!=null){
            mSubscriptions.remove(subscription);
        }
    }

    /**
     * Disposal is final: afterwards, each Disposable passed to add is disposed at once.
     */
    public static void unsubscribe(){
        mSubscriptions.dispose();
    }

    /**
     * Disposes the current items but keeps accepting new ones.
     */
    public static void clear(){
        mSubscriptions.clear();
    }

    public static boolean isUnsubscribed(){
        return mSubscriptions.isDisposed();
    }
}
