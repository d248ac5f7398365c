/*
 * Full-screen pager over a list of local image and video paths passed in by start, with a
 * "current/total" title, a delete button and a play button for .mp4 entries. initData builds
 * MyImageAdapter from the list, and the page listener keeps currentPosition in step. The play
 * button opens VideoPlayActivity with an AlertMessage built from the current path. deletePhoto
 * removes the file and its list entry, refreshes the adapter, moves to a valid page and posts a
 * MessageEvent on the default EventBus.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.VideoPlayActivity;
import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoViewActivity extends BaseActivity {

    private static final String INTENT_EXTRA_IMAGE_INDEX = "INTENT_EXTRA_IMAGE_INDEX";
    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";
    private static final String ALERT_MESSAGE = "ALERT_MESSAGE";
    public static final String TAG = "PhotoViewActivity";

    private PhotoViewPager mViewPager;
    private TextView mTvImageCount, mTvSaveImage;
    private ImageView playImg;
    /**
     * The list from the intent; the adapter holds this same list object, so removals in
     * deletePhoto change its count too.
     */
    private List<String> Urls;
    private int currentPosition;
    private MyImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mViewPager = (PhotoViewPager) findViewById(R.id.view_pager_photo);
        mTvImageCount = (TextView) findViewById(R.id.titleview);
        playImg = (ImageView) findViewById(R.id.playImg);
        ImageView deleteImage = (ImageView) findViewById(R.id.rightimageview);
        deleteImage.setImageResource(R.mipmap.icon_photo_delete);
        deleteImage.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Defaults to index 0. The list must be non-empty and the index within it, because the
        // title and the .mp4 check below read it right away.
        currentPosition = getIntent().getIntExtra(INTENT_EXTRA_IMAGE_INDEX, 0);
        Urls = getIntent().getStringArrayListExtra(INTENT_EXTRA_IMAGE);
        // Uses the two-argument constructor, so no Uids are passed and pages load without
        // transformations.
        adapter = new MyImageAdapter(Urls,this);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentPosition,false);
        // Shown 1-based: index 2 of 5 paths gives "3/5".
        mTvImageCount.setText(currentPosition + 1 + "/" + Urls.size());
        // Only made visible here; for a non-video start the button keeps its layout visibility
        // until the first scroll settles.
        if (Urls.get(currentPosition).endsWith("mp4")) {
            playImg.setVisibility(View.VISIBLE);
        }
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果点了播放按钮，则得到视频的链接地址
                Uri uri = Uri.parse(Urls.get(currentPosition));
                AlertMessage alertMessage = new AlertMessage();
                // Splits the Uri's path, so "/dir/name.ABC.mp4" gives uid "ABC"; any other dot
                // count falls back to the literal "uid".
                String[] videoStr = uri.getPath().split("\\.");
                if (videoStr.length == 3){
                    alertMessage.setUid(videoStr[1]);
                }else {
                    alertMessage.setUid("uid");
                }
                alertMessage.setVideoUri(Urls.get(currentPosition));
                Log.e("uri",uri.getPath());
                Intent intent = new Intent(PhotoViewActivity.this, VideoPlayActivity.class);
                intent.putExtra(ALERT_MESSAGE, alertMessage);
                startActivity(intent);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                mTvImageCount.setText(currentPosition + 1 + "/" + Urls.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                //如果滑动状态是滑动完成，则显示播放按钮，如果是滑动中或者滑动开始，则隐藏播放按钮
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (!TextUtils.isEmpty(Urls.get(currentPosition)) && Urls.get(currentPosition).endsWith("mp4")) {
                        playImg.setVisibility(View.VISIBLE);
                    } else {
                        playImg.setVisibility(View.GONE);
                    }
                }else {
                    playImg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Packs the list and start index under the keys initData reads.
     */
    public static void start(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(INTENT_EXTRA_IMAGE, images);
        intent.putExtra(INTENT_EXTRA_IMAGE_INDEX, position);
        intent.setClass(context, PhotoViewActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.leftimageview)
    public void goback(){
        // The click handler already runs on the UI thread, so runOnUiThread runs the runnable
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @OnClick(R.id.rightimageview)
    public void deletePhoto(){
        // Nothing happens for an empty list or an out-of-range index. For example, with three
        // paths and the last one shown, deleting it leaves two, clamps currentPosition from 2 to
        // 1, and the title reads "2/2".
        if(Urls.size() > 0) {
            if (currentPosition < Urls.size()) {
                String url = Urls.get(currentPosition);
                // The file is deleted before the entry is removed, using the path read just above;
                // the same path is posted in the event at the end.
                FileUtil.deleteFile(url); //删除文件
                Urls.remove(currentPosition);
                // 删除最后一张后指向新的最后一张，全部删除时为 -1
                if (currentPosition >= Urls.size()){
                    currentPosition = Urls.size() - 1;
                }
                // The adapter is refreshed before the page moves to the clamped index (ViewPager
                // throws if its count changed unnoticed). When the list is empty the title reads "0/0".
                adapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(currentPosition, false);
                mTvImageCount.setText(currentPosition + 1 + "/" + Urls.size());
                if (Urls.size() != 0) {
                    if (Urls.get(currentPosition).endsWith("mp4")) {
                        playImg.setVisibility(View.VISIBLE);
                    } else {
                        playImg.setVisibility(View.GONE);
                    }
                }else{
                    playImg.setVisibility(View.GONE);
                }
                // Posted after the views are updated, including when the last entry was removed;
                // it carries code 7 and the deleted path.
                EventBus.getDefault().post(new MessageEvent(7,url));
            }
        }
    }

}
