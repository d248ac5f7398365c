package com.solvivo.qianliyan.mvp.presenter.camera;

import com.solvivo.qianliyan.mvp.BasePresenter;
import com.solvivo.qianliyan.mvp.IBasePresenter;
import com.solvivo.qianliyan.mvp.contract.camera.ISDCardContract;

/**
 * Presenter of the SD card screen; the screen does its work itself and only keeps this one.
 */
public class SDCardPresenter extends BasePresenter<ISDCardContract.ISDCardView> implements IBasePresenter {
    public SDCardPresenter(ISDCardContract.ISDCardView view) {
        super(view);
    }
}
