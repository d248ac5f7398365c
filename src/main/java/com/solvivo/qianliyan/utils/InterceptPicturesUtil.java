/*
 * A Glide bitmap transformation that rotates each picture by an angle fixed when it is built.
 * Glide hands transform a decoded bitmap and caches the result under getId, so the angle is part
 * of that key.
 */
package com.solvivo.qianliyan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that turns a picture by a fixed angle (the camera's mounting angle).
 */
public class InterceptPicturesUtil extends BitmapTransformation {

    private final float degrees;

    public InterceptPicturesUtil(Context context, float degrees) {
        super(context);
        this.degrees = degrees;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Any multiple of 360 returns the input bitmap itself and makes no new one; for example
        // 720 % 360 and -360 % 360 are both 0.
        if (degrees % 360 == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        return "InterceptPicturesUtil" + degrees;
    }
}
