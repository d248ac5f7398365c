/*
 * Shows the cameras passed in through the intent extra "camera_list" as a vertical RecyclerView
 * list, with "选择设备" as the page title. initDatas() must run before the adapter is built, because
 * the adapter keeps the list it is given. The back button, bound through ButterKnife, closes the
 * screen.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.CameraModel;

import java.util.ArrayList;

public class CameraSelectActivity extends BaseActivity {

    @BindView(R.id.titleview)
    public TextView titleView;
    private RecyclerView mRecyclerView;
    /**
     * Starts as an empty list, but initDatas() replaces it with the list taken from the intent.
     */
    ArrayList<CameraModel> cameraList = new ArrayList<>();
    private CameraSelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_select);
        ButterKnife.bind(this);
        titleView.setText("选择设备");
        // Must come before the adapter is created; the adapter keeps whatever list reference
        // cameraList holds at that moment.
        initDatas();
        mRecyclerView = (RecyclerView) findViewById(R.id.camera_list_recyclerview);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置adapter
        mAdapter = new CameraSelectAdapter(this, cameraList);
        mRecyclerView.setAdapter(mAdapter);

        //注册自定义的Item点击监听
        mAdapter.setItemClickListener(new CameraSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

    }

    void initDatas() {
        // An unchecked cast: the extra must be an ArrayList of CameraModel, or this line throws
        // ClassCastException.
        cameraList = (ArrayList<CameraModel>) getIntent().getSerializableExtra("camera_list");
    }
    /**
     * Bound to the backview click by the activity's binding class.
     */
    @OnClick(R.id.backview)
    public void goback() {
        // finish() is posted through runOnUiThread; when called on the UI thread, as a click
        // handler is, the Runnable runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
