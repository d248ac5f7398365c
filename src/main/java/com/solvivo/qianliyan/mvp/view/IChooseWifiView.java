package com.solvivo.qianliyan.mvp.view;

import com.solvivo.qianliyan.bean.Wifi;
import com.solvivo.qianliyan.mvp.IBaseView;

import java.util.List;

/**
 * Soft-AP set-up screen as seen by ChooseWifiPresenter.
 */
public interface IChooseWifiView extends IBaseView {
    /** Address of the camera: the gateway of the camera's own access point the phone is on. */
    String getDeviceIp();

    /** Called on the main thread with a non-empty list. */
    void onGetWifiList(List<Wifi> list);
}
