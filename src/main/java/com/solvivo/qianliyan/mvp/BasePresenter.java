/*
 * Base presenter that keeps the view it was constructed with.
 */
package com.solvivo.qianliyan.mvp;

public abstract class BasePresenter<T> {

    protected T mView;

    public BasePresenter(T mView) {
        this.mView = mView;
    }
}
