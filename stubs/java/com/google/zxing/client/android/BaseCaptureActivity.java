// Stand-in for the zxing "BaseCaptureActivity" camera QR scanner library (not served): there is
// no camera. A QR image handed in with the intent (EXTRA_IMAGE_PATH: an image file path, or
// EXTRA_IMAGE: a Bitmap) is decoded with zxing core on each resume and the result goes to
// dealDecode on the main thread.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public abstract class BaseCaptureActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "scan_image_path";
    public static final String EXTRA_IMAGE = "scan_image";

    /** The scanner's camera; here it only knows the preview surface. */
    public static class CameraManager {
        public final SurfaceView previewView;

        CameraManager(SurfaceView previewView) {
            this.previewView = previewView;
        }
    }

    protected CameraManager cameraManager;
    protected Collection<BarcodeFormat> decodeFormats;

    public abstract SurfaceView getSurfaceView();

    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    protected void initDecodeFormats() {
        decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.CODE_128, BarcodeFormat.EAN_13);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getSurfaceView());
        initDecodeFormats();
        final String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        final Bitmap given = getIntent().getParcelableExtra(EXTRA_IMAGE);
        if (path == null && given == null) return;
        final Collection<BarcodeFormat> formats = EnumSet.copyOf(decodeFormats);
        new Thread(() -> {
            Bitmap bitmap = given != null ? given : BitmapFactory.decodeFile(path);
            if (bitmap == null) return;
            try {
                final Result result = decode(bitmap, formats);
                runOnUiThread(() -> {
                    if (!isFinishing()) dealDecode(result, bitmap, 1f);
                });
            } catch (Exception e) {
                Log.i("BaseCaptureActivity", "no code found: " + e);
            }
        }).start();
    }

    @Override
    protected void onPause() {
        cameraManager = null;
        super.onPause();
    }

    static Result decode(Bitmap bitmap, Collection<BarcodeFormat> formats) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
    }

    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            try {
                new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException e) {
                Log.i("BaseCaptureActivity", "beep: " + e);
            }
        }
        if (vibrate) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) v.vibrate(200);
        }
    }
}
