/*
 * Sizes, draws and drives the switch. onMeasure derives the knob radius and travel from the
 * measured size. onDraw paints the open or close bitmap with the knob circle on top. onTouchEvent
 * either drags the knob or lets a short tap reach onClick. Both paths end either in open or close,
 * which move the knob and set isOpen together, or in forwardToParent, which snaps the knob back
 * and lets the parent act. open and close are public so that the parent can apply the final state.
 */
package com.solvivo.qianliyan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvivo.qianliyan.R;

/**
 * On/off switch drawn as a background bitmap with a white knob. It toggles on a tap or when the
 * knob is dragged; inside a clickable parent it hands the tap to the parent instead.
 */
public class MyToggle extends View implements View.OnClickListener {
    /**
     * Fallback size in pixels, used before measuring and whenever a dimension is measured AT_MOST.
     */
    private int width = 200;
    private int height = 80;

    private int slideColor;
    private float slideCircleX;//按下时圆心的位置

    // 圆中心
    private SlideCircle slideCircle;

    /**
     * 开关的圆的内边距
     */
    private float togglePadding;
    /**
     * 画笔和矩形，背景图片
     */
    private Paint bgPaint, slidePaint;
    private Bitmap openBitmap;
    private Bitmap closeBitmap;
    private RectF bgRectF;

    // 圆可滑动的最大距离
    private float maxSlideLeft = 0;

    private boolean isOpen;//初始情况下关闭状态

    private float downX;

    private boolean isClick = true;//判断是否是点击事件,坐标移动太小的情况下认为是点击事件

    public MyToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyToggle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 各个参数的初始化
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        slideCircle = new SlideCircle();

        // The knob is drawn this many pixels smaller than half the height, so a thin rim of
        // background shows around it.
        togglePadding = 1;
        slideColor = Color.parseColor("#ffffff");

        // 加载图片源
        openBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.move_open);
        closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.move_close);

        bgPaint = new Paint();
        slidePaint = new Paint();
        slidePaint.setColor(slideColor);
        bgRectF = new RectF(0, 0, width, height);

        // The tap path relies on this listener: View.onTouchEvent calls performClick on ACTION_UP,
        // and that reaches onClick.
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST dimension, as with wrap_content, takes the 200 by 80 default; the limit in
        // widthSize or heightSize is not applied.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            width = 200;
            height = 80;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = 200;
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            width = widthSize;
            height = 80;
        } else {
            width = widthSize;
            height = heightSize;
        }
        bgRectF = new RectF(0, 0, width, height);

        // Example at 200 by 80: the radius is 40, the knob centre is 40 when closed and 160 when
        // open, and maxSlideLeft gives 120 pixels of travel.
        slideCircle.slideRadius = height / 2;
        // isOpen is read here so that a new measure keeps the knob on the side that matches the
        // state.
        slideCircle.cx = isOpen ? width - slideCircle.slideRadius : slideCircle.slideRadius;
        slideCircle.cy =  height / 2;
        maxSlideLeft = width - 2 * slideCircle.slideRadius;
        setMeasuredDimension(width, height);
    }

    /**
     * 绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isOpen) {
            Log.e("TAG","绘制开的状态");
            // 绘制图片
            canvas.drawBitmap(openBitmap, null, bgRectF, bgPaint);
        } else {
            Log.e("TAG","绘制关的状态");
            canvas.drawBitmap(closeBitmap, null, bgRectF, bgPaint);
        }
        // 绘制中心圆
        canvas.drawCircle(slideCircle.cx, slideCircle.cy, slideCircle.slideRadius - togglePadding, slidePaint);
    }

    /**
     * 点击切换开关状态
     */
    @Override
    public void onClick(View v) {
        Log.e("TAG","onClick");
        if (forwardToParent()) {
            return;
        }
        if(isOpen){
            close();
        }else{
            open();
        }
    }

    /**
     * 移动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a tap and remembers the knob centre, so a drag is
                // measured from where the knob was at touch-down.
                isClick = true;
                downX = x;
                slideCircleX = slideCircle.cx;
                break;
            case MotionEvent.ACTION_MOVE:
                float slideX = x - downX;
                // A horizontal move of 20 pixels or more makes the gesture a drag, and it stays a
                // drag even if the finger comes back.
                if (Math.abs(slideX) >= 20) {
                    isClick = false;
                }
                // 小球实时cx
                slideCircle.cx = slideCircleX + slideX;
                // Clamping keeps the centre between slideRadius and slideRadius plus maxSlideLeft,
                // for example 40 to 160 at 200 by 80.
                if(slideCircle.cx < slideCircle.slideRadius){
                    slideCircle.cx = slideCircle.slideRadius;
                }else if(slideCircle.cx > slideCircle.slideRadius + maxSlideLeft){
                    slideCircle.cx = slideCircle.slideRadius + maxSlideLeft;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!isClick) {
                    //说明滑动较大
                    if ((slideCircle.cx >= width / 2) != isOpen && forwardToParent()) {
                        return true;
                    }
                    // Half the width decides: at width 200, a knob dropped with its centre at 100
                    // or more opens.
                    if (slideCircle.cx < width / 2) {
                        close();
                    } else {
                        open();
                    }
                } else {
                    // A tap goes to View.onTouchEvent, which fires performClick and so onClick.
                    return super.onTouchEvent(event);
                }
                return true;
        }

        // DOWN and MOVE also pass to the base class, so the pressed state and click detection
        // follow the gesture.
        return super.onTouchEvent(event);
    }

    public void open() {
        slideCircle.cx = slideCircle.slideRadius + maxSlideLeft;
        slideCircle.cy = height / 2;
        // postInvalidate only queues a redraw, so isOpen being set after it is still what onDraw
        // sees.
        postInvalidate();
        isOpen = true;
    }

    public void close() {
        slideCircle.cx = slideCircle.slideRadius;
        slideCircle.cy = height / 2;
        postInvalidate();
        isOpen = false;
    }

    /**
     * Hands a user toggle to a parent with a click listener (e.g. the list row that sends the
     * setting to the server and then calls open/close); the knob stays where it was meanwhile.
     */
    private boolean forwardToParent() {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        if (parent == null || !parent.hasOnClickListeners()) {
            return false;
        }
        // Applying the current state again puts a dragged knob back on its side, so the view shows
        // no change the parent has not applied.
        if (isOpen) {
            open();
        } else {
            close();
        }
        // performClick returns true here because a listener was confirmed above, so both callers
        // stop handling the event.
        return parent.performClick();
    }

    /**
     * Holds the knob centre and radius: onMeasure sets all three, while the touch code and
     * open/close move the centre.
     */
    private class SlideCircle{
        public float cx, cy;//圆的中心
        public float slideRadius;//半径
    }
}
