package com.solvivo.qianliyan.mvp.view;

/**
 * The live video screen as its presenter sees it.
 */
public interface ICameraVideoView {

    /** The panorama template of the camera, on the main thread. */
    void onGetTemplete(String template);
}
