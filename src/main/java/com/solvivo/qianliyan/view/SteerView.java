/*
 * A round direction pad: four 90-degree wedges (top, bottom, left, right) around a central circle,
 * with gaps cut between the wedges and a direction bitmap drawn in each wedge. onMeasure sizes
 * every ring and bitmap from the view width, and onDraw paints the wedges, punches out the centre
 * circle and the diagonal gaps, then adds the arrows and the centre image. onTouchEvent classifies
 * each touch point with getEventAreaType. The listener gets onClickDown on press and whenever the
 * finger crosses into another area, and onClickStop on release or cancel. open/close switch the
 * centre image.
 */
package com.solvivo.qianliyan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvivo.qianliyan.R;

public class SteerView extends View {
    private int width;//总宽度
    private int height;//总高度
    private int radius;//半径
    /**
     * Overwritten in onMeasure with three fifths of the radius, so this starting value only
     * matters before the first measure.
     */
    private int innerRadius = 100;//内圆半径
    private int arcColor = Color.parseColor("#e0e0e0");//扇形背景颜色
    private int clickArcColor = Color.parseColor("#aaaaaa");//扇形点击后的背景颜色
    private Paint paint;//画笔
    private Paint clickedPaint;//点击后的画笔
    private Paint bitmapPaint;//bitmap画笔
    private Paint clearancePaint;//排除paint
    private boolean isDrawCenterBitmap = true;
    private Bitmap centerBitmap;//中间部分图片
    private Bitmap centerClickBitmap;
    private Bitmap jiantouBitmap;
    private int centerBitmapRadius;
    /**
     * Used both as the width of the cleared gaps between wedges and as the margin between the
     * centre circle and the centre bitmap.
     */
    private int arcSpace = 20;
    public static final int CLICK_TOP = 0;//点击上部
    public static final int CLICK_BOTTME = 1;//点击底部
    public static final int CLICK_LEFT = 2;//点击左部
    public static final int CLICK_RIGHT = 3;//点击右部
    public static final int CLICK_CENTER = 4;//点击中心部
    /**
     * Last area reported by down or move; drawAllArc highlights it and onClickStop reports it.
     */
    private int currEventAreaType;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; only then is a wedge drawn
     * highlighted.
     */
    private boolean isTouchScreen;
    private OnStreeClickLisenter onStreeClickLisenter;
    private RectF outRectF;//扇形区域;
    /**
     * Chooses the "on" centre bitmap in drawCenterBitmap; set only through open() and close().
     */
    private boolean isOpen;

    /**
     * onClickDown may fire several times in one gesture (once per area change), but onClickStop
     * fires once, at release.
     */
    public interface OnStreeClickLisenter {

        void onClickDown(int currClickType);

        void onClickStop(int currClickType);
    }

    public SteerView(Context context) {
        super(context);
        init();
    }

    public SteerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SteerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(arcColor);
        paint.setStyle(Paint.Style.FILL);

        clickedPaint = new Paint();
        clickedPaint.setColor(clickArcColor);
        clickedPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();

        clearancePaint = new Paint();
        // DST_OUT erases existing pixels wherever this paint draws, which is how the centre circle
        // and the wedge gaps are made transparent.
        clearancePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 500 gives radius 250, innerRadius 150, centerBitmapRadius 130 (a 260x260
        // centre image), and arrow size 33 by 56.
        radius = width / 2;
        outRectF = new RectF(0, 0, width, height);
        innerRadius = radius * 3 / 5;
        centerBitmapRadius = innerRadius - arcSpace;
        // Bitmaps are decoded and rescaled on every measure pass, because their sizes depend on
        // the measured width.
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.big_mic);
        centerBitmap = setBitmapSize(centerBitmap, centerBitmapRadius * 2, centerBitmapRadius * 2);
        centerClickBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.big_mic_on);
        centerClickBitmap = setBitmapSize(centerClickBitmap, centerBitmapRadius * 2, centerBitmapRadius * 2);
        jiantouBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jiantou);
        int jiantouRadius = (radius - innerRadius) / 3;
        jiantouBitmap = setBitmapSize(jiantouBitmap, jiantouRadius,(int) (jiantouRadius*1.7));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hardware layer makes the DST_OUT clears act on this view's own pixels instead of
        // whatever is drawn beneath it.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // Order matters: the clears must follow the wedges they erase, and the arrows and centre
        // image come after so they are not erased.
        drawAllArc(canvas);
        drawClear(canvas);
        drawDirectionBitmap(canvas);
        drawCenterBitmap(canvas);
    }

    private void drawClear(Canvas canvas) {
        canvas.save();
        // The centre is taken as (radius, radius), both derived from the width.
        canvas.translate(radius, radius);
        canvas.rotate(45);
        // After the 45-degree rotation these two strips, each arcSpace wide, lie along the
        // diagonals that separate the four wedges.
        RectF rect1 = new RectF(-arcSpace / 2, -radius, arcSpace / 2, radius);
        canvas.drawRect(rect1, clearancePaint);

        RectF rect2 = new RectF(-radius, -arcSpace / 2, radius, arcSpace / 2);
        canvas.drawRect(rect2, clearancePaint);
        canvas.restore();
    }

    private void drawDirectionBitmap(Canvas canvas) {
        canvas.save();
        canvas.translate(radius, radius);
        // Centres the arrow across the ring; with radius 250, innerRadius 150 and a 33-pixel
        // arrow, padding is (250-150-33)/2 = 33.
        int padding = (radius - innerRadius - jiantouBitmap.getWidth()) / 2;
        // The first arrow lands on the right (angle 0), then each 90-degree turn places the next
        // at bottom, left and top.
        for (int i = 0; i < 4; i++) {
            canvas.drawBitmap(jiantouBitmap, innerRadius + padding, -jiantouBitmap.getHeight() / 2, bitmapPaint);
            canvas.rotate(90);
        }
        canvas.restore();
    }

    private void drawAllArc(Canvas canvas) {
        if (isTouchScreen) {
            switch (currEventAreaType) {
                case CLICK_TOP:
                    // Angles run clockwise from 3 o'clock: -135 spans the top, 45 the bottom, 135
                    // the left and -45 the right wedge.
                    canvas.drawArc(outRectF, -135, 90, true, clickedPaint);
                    canvas.drawArc(outRectF, 45, 90, true, paint);
                    canvas.drawArc(outRectF, 135, 90, true, paint);
                    canvas.drawArc(outRectF, -45, 90, true, paint);
                    break;
                case CLICK_BOTTME:
                    canvas.drawArc(outRectF, -135, 90, true, paint);
                    canvas.drawArc(outRectF, 45, 90, true, clickedPaint);
                    canvas.drawArc(outRectF, 135, 90, true, paint);
                    canvas.drawArc(outRectF, -45, 90, true, paint);
                    break;
                case CLICK_LEFT:
                    canvas.drawArc(outRectF, -135, 90, true, paint);
                    canvas.drawArc(outRectF, 45, 90, true, paint);
                    canvas.drawArc(outRectF, 135, 90, true, clickedPaint);
                    canvas.drawArc(outRectF, -45, 90, true, paint);
                    break;
                // A touch in the centre leaves all four wedges unhighlighted.
                case CLICK_CENTER:
                    canvas.drawArc(outRectF, -135, 90, true, paint);
                    canvas.drawArc(outRectF, 45, 90, true, paint);
                    canvas.drawArc(outRectF, 135, 90, true, paint);
                    canvas.drawArc(outRectF, -45, 90, true, paint);
                    break;
                case CLICK_RIGHT:
                    canvas.drawArc(outRectF, -135, 90, true, paint);
                    canvas.drawArc(outRectF, 45, 90, true, paint);
                    canvas.drawArc(outRectF, 135, 90, true, paint);
                    canvas.drawArc(outRectF, -45, 90, true, clickedPaint);
                    break;
            }
        } else {
            canvas.drawArc(outRectF, -135, 90, true, paint);
            canvas.drawArc(outRectF, 45, 90, true, paint);
            canvas.drawArc(outRectF, 135, 90, true, paint);
            canvas.drawArc(outRectF, -45, 90, true, paint);
        }
        // Erases the inner disc so the wedges form a ring.
        canvas.drawCircle(radius, radius, innerRadius, clearancePaint);
    }

    private void drawCenterBitmap(Canvas canvas) {
        if (isDrawCenterBitmap) {
            if (isOpen){
                canvas.drawBitmap(centerClickBitmap, radius - centerBitmapRadius, radius - centerBitmapRadius, bitmapPaint);
            }else {
                canvas.drawBitmap(centerBitmap, radius - centerBitmapRadius, radius - centerBitmapRadius, bitmapPaint);
            }
        }
    }

    /**
     * Scales with separate x and y factors, so the aspect ratio follows the requested size rather
     * than the source.
     */
    public Bitmap setBitmapSize(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchScreen = true;
                // Touches anywhere in the view are accepted; the area decides which direction is
                // reported.
                currEventAreaType = getEventAreaType(event);
                if (onStreeClickLisenter != null) {
                    onStreeClickLisenter.onClickDown(currEventAreaType);
                }
                Log.i("TAG", "currEventAreaType" + currEventAreaType);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: // a parent took the gesture: stop as on release
                isTouchScreen = false;
                int clickArea = getEventAreaType(event);
                if (onStreeClickLisenter != null) {
                    // Reports the area last entered, not the position at release.
                    onStreeClickLisenter.onClickStop(currEventAreaType);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveArea = getEventAreaType(event);
                // Only a change of area triggers a new onClickDown and redraw, so moving within
                // one wedge sends nothing.
                if (moveArea != currEventAreaType) {
                    currEventAreaType = getEventAreaType(event);
                    if (onStreeClickLisenter != null) {
                        onStreeClickLisenter.onClickDown(currEventAreaType);
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Always consuming the event keeps the move, up and cancel events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 获取触摸事件点击了哪块区域
     * @param event 触摸事件
     * @return 区域类型
     */
    private int getEventAreaType(MotionEvent event) {
        // Squared distances avoid a square root. Outside the centre, the diagonals y = x and y =
        // 2r - x split the plane, so each point matches exactly one branch.
        int type = CLICK_TOP;
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        Log.i("TAG", "eventX=" + eventX + ":eventY=" + eventY);
        // Example with radius 250: point (50, 250) gives 200 squared = 40000, above 150 squared =
        // 22500, so it is outside the centre; it then falls between the diagonals on the left,
        // giving CLICK_LEFT.
        int distance = Math.abs(radius - eventX) * Math.abs(radius - eventX) + Math.abs(radius - eventY) * Math.abs(radius - eventY);
        int innerCircle = innerRadius * innerRadius;
        if (distance <= innerCircle) {
            type = CLICK_CENTER;
        } else {
            if (eventX <= radius) {
                //左上区域
                if (eventY <= eventX) {
                    type = CLICK_TOP;
                }
                //左部
                if (eventY <= radius * 2 - eventX && eventY > eventX) {
                    type = CLICK_LEFT;
                }
                //左下区域
                if (eventY > radius * 2 - eventX) {
                    type = CLICK_BOTTME;
                }
            } else {
                // For x > r, 2r - x is below x, so these three conditions do not overlap.
                if (eventY <= radius * 2 - eventX) {
                    type = CLICK_TOP;
                }
                //右部
                if (eventY <= eventX && eventY > radius * 2 - eventX) {
                    type = CLICK_RIGHT;
                }
                //右下区域
                if (eventY > eventX) {
                    type = CLICK_BOTTME;
                }
            }
        }
        return type;
    }

    public void open() {
        isOpen = true;
        invalidate();
    }

    public void close() {
        isOpen = false;
        invalidate();
    }

    /**
     * Dims the wedges, arrows and centre image paints and hides the centre image; it does not call
     * invalidate, so it shows on the next draw.
     */
    public void setTransparent() {
        paint.setAlpha(220);
        clickedPaint.setAlpha(220);
        bitmapPaint.setAlpha(220);
        isDrawCenterBitmap = false;
    }

    public void setOnStreeClickLisenter(OnStreeClickLisenter onStreeClickLisenter) {
        this.onStreeClickLisenter = onStreeClickLisenter;
    }
}
