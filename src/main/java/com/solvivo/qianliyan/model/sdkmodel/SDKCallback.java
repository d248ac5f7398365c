/*
 * Callback for record-status queries; both methods do nothing unless overridden.
 */
package com.solvivo.qianliyan.model.sdkmodel;

public abstract class SDKCallback {

    public void onRecordStatus(String resultStr){

    }

    public void onFailed(){

    }

}
