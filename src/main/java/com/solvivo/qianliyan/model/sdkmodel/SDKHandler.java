/*
 * Handler subclass whose message handling just defers to Handler's default.
 */
package com.solvivo.qianliyan.model.sdkmodel;

import android.os.Handler;
import android.os.Message;

public class SDKHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
