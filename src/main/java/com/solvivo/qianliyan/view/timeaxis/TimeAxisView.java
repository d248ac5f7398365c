/*
 * Draws a 24-hour ruler that slides under a fixed centre pointer, with the pointed-at time as text
 * above it and short red ticks for marks the caller supplies. The shared state is currTimeMillis,
 * the time under the pointer, and lineSpace, the pixel width of one hour. Dragging changes the
 * first, pinching changes the second, and every draw derives all x positions from both.
 * onTouchEvent sets the touch mode before handing each event to the gesture detectors, so a drag
 * stops moving the time once a second finger touches down. When the finger lifts, the listener
 * receives the mode, the current time and the time at touch-down.
 */
package com.solvivo.qianliyan.view.timeaxis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TimeAxisView extends View {


    /**
     * A day in milliseconds, 86,400,000, which still fits in an int.
     */
    private static final int MAXTIMEMILLIS = 24 * 60 * 60 * 1000;
    private String TAG = "TimeAxisView";
    private Context mContext;

    private int width;
    private int height;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Set by onTouchEvent; onScroll moves the time only in TOUCH_MODE_SCROLLER.
     */
    private int mTouchMode = 0;
    public static final int TOUCH_MODE_DEFAULT = 0;//普通模式
    public static final int TOUCH_MODE_SCROLLER = 1;//滚动模式 ACTION_DOWN之后
    public static final int TOUCH_MODE_SCALE = 2;//缩放模式 多指按下之后

    private Paint axisPaint;//轴线画笔
    private Paint userLinePaint;//用户添加轴线画笔
    private Paint pointPaint;//上下指针画笔
    private Paint textPaint;//文字画笔

    /**
     * Pixels per hour, so 24 * lineSpace is the width of the whole day; onScale keeps it between
     * 30 and 180.
     */
    private float lineSpace = 60;//轴线间距
    private int lineLength = 50;//大轴线
    private int shortLineLength = 30;//小轴线
    private int userLineLength = 20;

    /**
     * Time shown under the pointer, kept between 0 and 86,400,000 by scrolling; drawing centres
     * the ruler on it.
     */
    private int currTimeMillis = 0;//当前时间的毫秒值

    private float scale = 1f;//缩放比例

    private List<TimeAxisBean> timeAxisBeanList;//传入的轴线集合

    public TimeAxisView(Context context) {
        super(context);
        init(context);
    }

    public TimeAxisView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public TimeAxisView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        timeAxisBeanList = new ArrayList<>();

        initGestureDetector();
        initPaint();
    }


    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mTouchMode == TOUCH_MODE_SCROLLER) {
                    // distanceX is the previous x minus the current x, so dragging left advances
                    // the time. Example at lineSpace 60: the day is 1440 px, and a 10 px step adds
                    // 86,400,000 * 10 / 1440 = 600,000 ms, ten minutes. The compound assignment
                    // casts the float result back to int.
                    currTimeMillis += (MAXTIMEMILLIS * distanceX) / (24 * lineSpace);//在当前时间的基础上加上移动的时间
                    if (currTimeMillis >= MAXTIMEMILLIS) {
                        currTimeMillis = MAXTIMEMILLIS;
                    }
                    if (currTimeMillis <= 0) {
                        currTimeMillis = 0;
                    }
                    Log.d(TAG, "onScroll:distanceX=" + distanceX + ":currTimeMillis=" + currTimeMillis);

                    invalidate();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                //velocityX每秒 X 轴方向上移动的像素值(px/s)，velocityY每秒 Y 轴方向上移动的像素值(px/s)
                Log.d(TAG, "onFling");
                return true;
            }
        });
        //缩放手势识别
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                //缩放因子，为当前画面大小与缩放操作之前大小的比例参数
                float scale = detector.getScaleFactor();
                // Kept as a float, so a slow zoom-in adds up: 30 * 1.02 = 30.6.
                lineSpace = scale * lineSpace;

                // The clamp keeps an hour between 30 and 180 px, so the day spans 720 to 4320 px.
                if (lineSpace <= 30) {
                    lineSpace = 30;
                }
                if (lineSpace >= 180) {
                    lineSpace = 180;
                }
                Log.d(TAG, "onScale=" + scale + ":lineSpace=" + lineSpace);

                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    private void initPaint() {
        axisPaint = new Paint();
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(3);

        textPaint = new Paint();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);

        userLinePaint = new Paint();
        userLinePaint.setColor(Color.RED);
        userLinePaint.setStrokeWidth(3);

        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Uses the spec sizes as they are, whatever the mode, so the view takes all the space the
        // parent offers.
        width = widthSize;
        height = heightSize;
        setMeasuredDimension(width, height);
    }

    public List<TimeAxisBean> getTimeAxisBeanList() {
        return timeAxisBeanList;
    }

    /**
     * Keeps the caller's list itself, so clearUserAxis later empties that same list.
     */
    public void setTimeAxisBeanList(List<TimeAxisBean> timeAxisBeanList) {
        this.timeAxisBeanList = timeAxisBeanList;
        invalidate();
    }

    private TimeAxisLisenter timeAxisLisenter;

    public void setTimeAxisLisenter(TimeAxisLisenter timeAxisLisenter) {
        this.timeAxisLisenter = timeAxisLisenter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moves the origin to the horizontal centre and paddingTop down, so x = 0 is the pointer
        // and y = 0 is the top axis; every draw method uses these coordinates.
        canvas.translate(width / 2, paddingTop);
        canvas.drawColor(Color.WHITE);

        // The order sets the stacking: ruler first, then user ticks, with the pointer and time
        // text on top.
        drawAxisAndText(canvas);
        drawUserAxis(canvas);
        drawPoint(canvas);
        drawTimeText(canvas);

        canvas.restore();
    }

    /**
     * Height of the band above the top axis that holds the time text; the bottom axis sits at
     * height - paddingTop.
     */
    private int paddingTop = 100;

    private void drawTimeText(Canvas canvas) {
        /**绘制文字----------start*/
        //api给文字提供了一个矩形,文字当前只需要绘制在居中位置
        Rect r = new Rect(-100, 0 - paddingTop, 100, 0);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Example: a centre of -50, top of -40 and bottom of 10 give -50 + 20 - 5 = -35, which
        // centres the text box in the band.
        int baseLineY = (int) (r.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        //绘制文字
        canvas.drawText(getTimeText(currTimeMillis), r.centerX(), baseLineY, textPaint);
        /**绘制文字----------over*/
    }

    /**
     * Hours and minutes only, zero-padded; 45,000,000 ms gives "12:30", and the full day shows
     * "24:00".
     */
    private String getTimeText(int currTimeMillis) {
        int hour = currTimeMillis / 1000 / 60 / 60;
        String hourStr = hour < 10 ? "0" + hour : hour + "";
        int min = currTimeMillis / 1000 / 60 % 60;
        String minStr = min < 10 ? "0" + min : min + "";
        return hourStr + ":" + minStr;
    }

    private void drawPoint(Canvas canvas) {
        Path porintPath = new Path();
        porintPath.moveTo(-15, 0);
        porintPath.lineTo(15, 0);
        porintPath.lineTo(0, 20);
        porintPath.close();

        canvas.drawPath(porintPath, pointPaint);
        // The pointer line runs from the top axis halfway down to the bottom axis.
        canvas.drawLine(0, 0, 0, (height - paddingTop) / 2, pointPaint);
    }

    private void drawAxisAndText(Canvas canvas) {
        //获取轴线绘制起点缩放轴线后的X轴位置
        int startAXisX = getAxisStartX();
        //绘制水平轴线
        canvas.drawLine(-width / 2, 0, width / 2, 0, axisPaint);
        canvas.drawLine(-width / 2, height - paddingTop, width / 2, height - paddingTop, axisPaint);
        // 25 ticks cover 00:00 through 24:00 inclusive; every fourth hour gets a long tick and a
        // label, and the ticks on both axes point inward.
        for (int i = 0; i < 25; i++) {
            if (i % 4 == 0) {//大线位置
                //绘制垂直轴线
                canvas.drawLine(lineSpace * i + startAXisX, 0, lineSpace * i + startAXisX, lineLength, axisPaint);
                canvas.drawLine(lineSpace * i + startAXisX, height - paddingTop, lineSpace * i + startAXisX, height - paddingTop - lineLength, axisPaint);

                /**绘制文字----------start*/
                //api给文字提供了一个矩形,文字当前只需要绘制在居中位置
                Rect r = new Rect((int) (lineSpace * i) + startAXisX - 50, lineLength + 20, (int) (lineSpace * i) + startAXisX + 50, lineLength + 50);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float top = fontMetrics.top;//为基线到字体上边框的距离
                float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
                int baseLineY = (int) (r.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
                //绘制文字
                if (i < 10) {
                    canvas.drawText("0" + i + ":00", r.centerX(), baseLineY, textPaint);
                } else {
                    canvas.drawText(i + ":00", r.centerX(), baseLineY, textPaint);
                }
                /**绘制文字----------over*/
            } else {//小线的位置
                //绘制垂直轴线
                canvas.drawLine(lineSpace * i + startAXisX, 0, lineSpace * i + startAXisX, shortLineLength, axisPaint);
                canvas.drawLine(lineSpace * i + startAXisX, height - paddingTop, lineSpace * i + startAXisX, height - paddingTop - shortLineLength, axisPaint);

            }
        }
    }

    private void drawUserAxis(Canvas canvas) {
        if (timeAxisBeanList != null && timeAxisBeanList.size() > 0) {
            for (int i = 0; i < timeAxisBeanList.size(); i++) {
                // Only the start time of each mark is drawn, as a short red tick on the top axis.
                float axisX = getAxisX(timeAxisBeanList.get(i).startTimeMillis);
                canvas.drawLine(axisX, 0, axisX, userLineLength, userLinePaint);
            }
        }
    }

    /**
     * 获取轴线绘制起点位置
     */
    private int getAxisStartX() {
        // X of the 00:00 tick, chosen so the current time lands at x = 0. Example: lineSpace 60
        // and 6 h give -(1440 * 0.25) = -360, which puts the 06:00 tick at -360 + 6 * 60 = 0.
        return (int) -(24 * lineSpace * getTimeProportion(currTimeMillis));
    }

    /**
     * 根据毫秒数获取位于轴线上的位置
     *
     * @param timeMillis 毫秒值
     */
    private int getAxisX(int timeMillis) {
        float timeProportion = getTimeProportion(timeMillis);
        // Equivalent to (timeMillis - currTimeMillis) / day * day width; for example, 9 h with 6 h
        // current at lineSpace 60 gives 1440 * 0.375 - 360 = 180 px right of the pointer.
        return (int) (getAxisStartX() + (timeProportion * (24 * lineSpace)));
    }

    public void setCurrTimeMillis(int currTimeMillis) {
        // Stored as given; only the scroll path clamps to the 0 to 24 h range.
        this.currTimeMillis = currTimeMillis;
        invalidate();
    }

    public int getCurrTimeMillis() {
        return currTimeMillis;
    }

    public void clearUserAxis() {
        if (timeAxisBeanList != null) {
            timeAxisBeanList.clear();
            invalidate();
        }
    }

    private boolean isTouchScreent = false;
    /**
     * Time at touch-down, passed to the listener so it can compare the start and end of a drag;
     * reset to 0 after each lift.
     */
    private int downTimeMillis = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN://0
                downTimeMillis = currTimeMillis;
                // Entering scroll mode here, before the detectors run, is what lets onScroll move
                // the time.
                mTouchMode = TOUCH_MODE_SCROLLER;
                isTouchScreent = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN://5
                // A second finger switches to scale mode, which stops onScroll from moving the
                // time for the rest of the gesture.
                mTouchMode = TOUCH_MODE_SCALE;
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "ACTION_UP  ");
                if (timeAxisLisenter != null) {
                    // The listener is called before the reset below, so it still sees
                    // TOUCH_MODE_SCALE after a pinch.
                    timeAxisLisenter.onActionUp(mTouchMode, currTimeMillis, downTimeMillis);
                }
                downTimeMillis = 0;
                isTouchScreent = false;
                // Scroll mode is left as it is, since the next ACTION_DOWN sets it again.
                if (mTouchMode==TOUCH_MODE_SCALE){
                    mTouchMode = TOUCH_MODE_DEFAULT;
                }
                break;
        }
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 获取毫秒值占最大毫秒值的百分比
     */
    public float getTimeProportion(int timeMillis) {
        // Same ratio as TimeAxisUtil.getTimeProportion; for example, 12 h gives 0.5.
        return timeMillis * 1.0f / MAXTIMEMILLIS;
    }
}
