/*
 * QR scanning screen on top of the zxing BaseCaptureActivity. It limits decoding to QR codes,
 * gives the base class its preview surface, and returns a non-empty decoded text to the caller as
 * the "qr_scan_result" extra with RESULT_OK. The input button instead opens InputCodeActivity and
 * closes this screen, so the caller gets no result from it.
 */
package com.solvivo.qianliyan.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;

/**
 * WeChat zxing
 */

public class WeChatCaptureActivity extends BaseCaptureActivity {
    public final static int REQUEST_CODE = 1;
    private final static String TAG = "WeChatCaptureActivity";


    @BindView(R.id.titleview)
    TextView titleview;
    private SurfaceView surfaceView;
    private AutoScannerView autoScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_capture);
        ButterKnife.bind(this);


        titleview.setText("扫描二维码");
        surfaceView = findViewById(R.id.preview_view);
        autoScannerView = findViewById(R.id.autoscanner_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, so the scanner view gets the camera manager the base class
        // holds at that point.
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    protected void initDecodeFormats() {
        super.initDecodeFormats();
        // Clearing after the base call replaces whatever formats it added, leaving QR_CODE as the
        // only one decoded.
        decodeFormats.clear();
        decodeFormats.add(BarcodeFormat.QR_CODE);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a lookup when called before onCreate has stored the view.
        return surfaceView == null ? findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Log.i(TAG, "dealDecode ~~~~~ " + rawResult.getText() + " " + barcode + " " + scaleFactor);
        playBeepSoundAndVibrate(true, false);
        // Empty text sets no result and leaves the screen open; the beep and vibration play either
        // way.
        if (!TextUtils.isEmpty(rawResult.getText())) {
            Intent intent = new Intent(WeChatCaptureActivity.this, WeChatCaptureActivity.class);
            intent.putExtra("qr_scan_result", rawResult.getText());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @OnClick({R.id.backview})
    public void goback() {
        finish();
    }

    @OnClick(R.id.input_button)
    public void inputCode() {
        Intent intent = new Intent(WeChatCaptureActivity.this, InputCodeActivity.class);
        startActivity(intent);
        finish();
    }
}
