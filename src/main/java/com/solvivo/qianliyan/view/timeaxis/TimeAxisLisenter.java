/*
 * Callback the time axis view calls with the touch mode and both times when a gesture ends.
 */
package com.solvivo.qianliyan.view.timeaxis;

public interface TimeAxisLisenter {
    void onActionUp(int mTouchMode,int currTimeMillis,int downTimeMillis);
}
