/*
 * Wraps a RelativeLayout around a ScaleGestureDetector to report two-finger pinches as coarse
 * events. The direction, spread or pinch, is reported once at the start of each pinch, and a stop
 * event is sent when the pinch ends. currScaleFactor is the only state shared between the detector
 * callbacks, and all touches on the layout go through the detector.
 */
package com.solvivo.qianliyan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

public class ZoomRelativeLayout extends RelativeLayout {
    private ScaleGestureDetector mScaleGestureDetector;
    private OnZoomLisenter onZoomLisenter;
    /**
     * Zero means no direction has been reported yet in the current pinch; onScale sets it and
     * onScaleEnd clears it.
     */
    private float currScaleFactor = 0;
    public static final int ZOOM_IN = 0;//双指收拢
    public static final int ZOOM_OUT = 1;//双指张开
    public static final int ZOOM_STOP = 2;//缩放结束

    public interface OnZoomLisenter {
        void onZoomChange(int type);
    }

    public ZoomRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Factors exactly 1 carry no direction and neither report nor arm the
                // once-per-gesture check.
                if (scaleFactor != 1) {
                    Log.e("TAG", "scaleFactor=" + scaleFactor);
                    // 只在一次缩放手势开始时通知方向
                    if (currScaleFactor == 0 && onZoomLisenter != null) {
                        // Above 1 the fingers are spreading (ZOOM_OUT); below 1, for example 0.97,
                        // they are closing (ZOOM_IN). Later direction changes in the same pinch
                        // are not reported.
                        if (scaleFactor > 1f) {
                            onZoomLisenter.onZoomChange(ZOOM_OUT);
                        } else {
                            onZoomLisenter.onZoomChange(ZOOM_IN);
                        }
                    }
                    currScaleFactor = scaleFactor;
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Resetting first lets the next pinch report its direction again.
                currScaleFactor = 0;
                if (ZoomRelativeLayout.this.onZoomLisenter != null) {
                    ZoomRelativeLayout.this.onZoomLisenter.onZoomChange(ZOOM_STOP);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The layout claims touches only as far as the detector handles them.
        return this.mScaleGestureDetector.onTouchEvent(event);
    }

    public void setOnZoomLisenter(OnZoomLisenter onZoomLisenter) {
        this.onZoomLisenter = onZoomLisenter;
    }
}
