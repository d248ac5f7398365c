package com.solvivo.qianliyan;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * The host (Robolectric) has no JPEG encoder for YuvImage: compressToJpeg returns false in both
 * graphics modes. This shadow (robolectric.properties) encodes an NV21 image through Bitmap.compress,
 * so the app's snapshots (SoftPlayer) are real JPEG files here as on a device.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
        if (image.getYuvFormat() != ImageFormat.NV21) return false;
        int w = image.getWidth(), h = image.getHeight();
        byte[] d = image.getYuvData();
        int[] argb = new int[r.width() * r.height()];
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int l = (d[y * w + x] & 0xff) - 16, uv = w * h + (y / 2) * w + (x & ~1);
                int v = (d[uv] & 0xff) - 128, u = (d[uv + 1] & 0xff) - 128;
                int R = clamp(1.164f * l + 1.596f * v), G = clamp(1.164f * l - 0.813f * v - 0.391f * u), B = clamp(1.164f * l + 2.018f * u);
                argb[(y - r.top) * r.width() + x - r.left] = 0xff000000 | R << 16 | G << 8 | B;
            }
        }
        return Bitmap.createBitmap(argb, r.width(), r.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, (int) c));
    }
}
