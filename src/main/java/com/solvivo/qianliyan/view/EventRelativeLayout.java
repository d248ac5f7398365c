/*
 * A RelativeLayout whose children can be cut off from touch events on demand. After
 * setIntercept(true) it claims every touch gesture for itself. After setIntercept(false) it goes
 * back to normal RelativeLayout dispatch.
 */
package com.solvivo.qianliyan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EventRelativeLayout extends RelativeLayout {
    public EventRelativeLayout(Context context) {
        super(context);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean intercept;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the children, who get ACTION_CANCEL and then
        // nothing more until interception is turned off.
        if (intercept) {
            return intercept;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
