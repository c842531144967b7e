package com.valnevel.mlily3.service.presenter;

import com.valnevel.mlily3.ui.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request of a screen: the screen attaches its view, calls handle, and hears the answer
 * through the view. cd holds the running requests.
 */
public abstract class BasePresenter<V> {

    protected V view;
    protected CompositeDisposable cd = new CompositeDisposable();
    /**
     * Requests of one batch still running; the batch's presenters share it so that one loading
     * dialog covers them all. Null for a presenter that runs alone.
     */
    private AtomicInteger multiRequestNum;

    public void attachView(V view) {
        this.view = view;
    }

    public abstract void handle(BaseActivity act);

    /**
     * Cancels the running requests; their answers are dropped. Called when the screen goes away.
     */
    public void onStop() {
        cd.clear();
    }

    /**
     * Cancels the running requests; the presenter stays ready for the next handle.
     */
    public void onClear() {
        cd.clear();
    }

    public void setMultiRequestNum(AtomicInteger multiRequestNum) {
        this.multiRequestNum = multiRequestNum;
    }

    public AtomicInteger getMultiRequestNum() {
        return multiRequestNum;
    }

    /**
     * Shows the loading dialog when the first request of the batch starts.
     */
    protected void startRequest(BaseActivity act) {
        if (multiRequestNum == null || multiRequestNum.getAndIncrement() == 0) {
            act.showLoadingDialog();
        }
    }

    /**
     * Hides the loading dialog when the last request of the batch ends.
     */
    protected void endRequest(BaseActivity act) {
        if (multiRequestNum == null || multiRequestNum.decrementAndGet() <= 0) {
            act.hideLoadingDialog();
        }
    }
}
