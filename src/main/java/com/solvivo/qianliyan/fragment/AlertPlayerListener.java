/*
 * Connects the alert player's callbacks to a MessageFragment: its loading indicator shows before
 * playback and hides when the play page is reached or an error occurs, and an error also shows its
 * message as a toast.
 */
package com.solvivo.qianliyan.fragment;

import com.solvivo.qianliyan.activity.alert.AlertPlayerHelper;
import com.solvivo.qianliyan.utils.ToastUtils;

class AlertPlayerListener implements AlertPlayerHelper.OnPlayerListener {
    private final MessageFragment fragment;

    AlertPlayerListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void prePlay() {
        fragment.showLoading();

    }

    @Override
    public void toPlayPage(String playUrl) {
        fragment.dismissLoading();
    }

    @Override
    public void error(String msg) {
        fragment.dismissLoading();
        ToastUtils.showToast(msg);
    }
}
