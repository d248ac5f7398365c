/*
 * Shows the add-device screen, whose scan button opens WeChatCaptureActivity for a QR scan. If
 * CommonUtil reports that the camera cannot be used, the scan button asks for camera permission
 * instead, and the capture starts later from onRequestPermissionsResult once permission is
 * granted. An OK result from the capture passes the scanned text on to CameraCodeActivity under
 * "camera_code".
 */
package com.solvivo.qianliyan.activity.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.utils.CommonUtil;
import com.solvivo.qianliyan.utils.ToastUtils;

public class AddCameraTipActivity extends BaseActivity {


    /**
     * This request code is passed to requestPermissions and checked again in
     * onRequestPermissionsResult, so the grant is matched to this camera request.
     */
    private static int REQUEST_CAMERA = 102;

    @BindView(R.id.titleview) public TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "AddCameraTipActivity";
        setContentView(R.layout.activity_add_camera_tip);
        // Binding must come after setContentView so the views exist; until then titleView is null.
        ButterKnife.bind(this);
        titleView.setText("添加设备");
    }

    @OnClick(R.id.backview)
    public void goback(){
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });

    }

    @OnClick(R.id.scanbutton)
    void scanCode(){
        openScanCode();
    }


    void openScanCode(){

        // When the check fails, capture is not started here; it starts only from
        // onRequestPermissionsResult after the user grants the permission.
        if (CommonUtil.isCameraCanUse()){
            Intent intent = new Intent(this, WeChatCaptureActivity.class);
            startActivityForResult(intent, WeChatCaptureActivity.REQUEST_CODE);
        }else {
            ToastUtils.showToast("请打开此应用的摄像头权限！");
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single granted result for this request code starts the capture; a denial or an
        // empty result array does nothing.
        if (requestCode == REQUEST_CAMERA&&grantResults.length==1
                &&grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Intent intent = new Intent(this, WeChatCaptureActivity.class);
            startActivityForResult(intent, WeChatCaptureActivity.REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {

        super.onActivityResult(RequestCode, ResultCode, data);
        // Only the result code is checked, not the request code; the scanned text is read from the
        // "qr_scan_result" extra of the returned data.
        switch (ResultCode) {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String cameraCode = bundle.getString("qr_scan_result");

                Intent intent = new Intent(this,CameraCodeActivity.class);
                intent.putExtra("camera_code",cameraCode);
                startActivity(intent);

                break;
            default:
                break;
        }
    }
}
