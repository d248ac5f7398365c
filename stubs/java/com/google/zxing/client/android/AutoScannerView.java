// Stand-in for the zxing scanner library's viewfinder view (not served): draws a dimmed frame
// with a moving scan line while a CameraManager is set.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AutoScannerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseCaptureActivity.CameraManager cameraManager;
    private int lineY;

    public AutoScannerView(Context context) {
        this(context, null);
    }

    public AutoScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(BaseCaptureActivity.CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), size = Math.min(w, h) * 3 / 5;
        Rect f = new Rect((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, f.top, paint);
        canvas.drawRect(0, f.bottom, w, h, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, w, f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(f, paint);
        if (cameraManager != null && size > 0) {
            lineY = (lineY + 8) % size;
            canvas.drawLine(f.left, f.top + lineY, f.right, f.top + lineY, paint);
            postInvalidateDelayed(30);
        }
    }
}
