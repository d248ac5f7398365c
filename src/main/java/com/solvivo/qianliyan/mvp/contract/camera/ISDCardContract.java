package com.solvivo.qianliyan.mvp.contract.camera;

import com.solvivo.qianliyan.mvp.IBaseView;

/**
 * Contract of the SD card screen.
 */
public interface ISDCardContract {
    interface ISDCardView extends IBaseView {
    }
}
