/*
 * Shows the photos and videos saved in the app's photo folder as a three-column grid grouped by
 * date, with a select mode for deleting them. initData rebuilds the shared photos list from disk,
 * newest first, and inserts title and divider rows. The adapter renders that same list instance,
 * so every rebuild ends with notifyDataSetChanged. Selection lives in each entry's isSelect flag:
 * the adapter and the select-all button set it, and the delete button reads it. An event bus
 * message only flags a reload, which the next onResume carries out.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvivo.qianliyan.BaseActivity;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.MessageEvent;
import com.solvivo.qianliyan.utils.FileUtil;
import com.solvivo.qianliyan.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraPhotoActivity extends BaseActivity {

    TextView            noPhotoTipView;
    RecyclerView         recycleView;
    CameraPhotoAdapter photoAdapter;
    TextView            titleRightView;

    public static final String EXTRA_TITLE    = "title";

    /**
     * The same list object is handed to the adapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the current entries.
     */
    ArrayList<CameraPhoto> photos = new ArrayList<>();

    /**
     * True while checkboxes and the delete bar are shown; only changeOpenSelectModel flips it.
     */
    boolean isOpenSelectModel = false;
    /**
     * Set by the event subscriber and consumed by the next onResume, so a pending reload happens
     * once, when the screen comes back to the foreground.
     */
    boolean isDeletePhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_photo);
        // Registered here and unregistered in onDestroy, so Event keeps receiving messages while
        // the activity is in the background.
        EventBus.getDefault().register(this);

        ((TextView) findViewById(R.id.titleview)).setText("我的相册");

        findViewById(R.id.backview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleRightView = (TextView) findViewById(R.id.rightview);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("选择");
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty list there is nothing to select, so the button does nothing.
                if(photos.size() > 0){
                    changeOpenSelectModel();
                }
            }
        });

        recycleView = (RecyclerView) findViewById(R.id.recycleview);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        noPhotoTipView = (TextView) findViewById(R.id.no_photo_tipview);
        GridLayoutManager layoutMgr = new GridLayoutManager(this, 3);
        // Photo and video cells take one of the three columns; every other type spans all three,
        // so each date title and divider sits on its own full row.
        layoutMgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(photoAdapter.getItemViewType(position) == CameraPhoto.TYPE_PHOTO || photoAdapter.getItemViewType(position) == CameraPhoto.TYPE_VIDEO){
                    return 1;
                }else{
                    return 3;
                }
            }
        });

        recycleView.setLayoutManager(layoutMgr);
        photoAdapter = new CameraPhotoAdapter(this, photos);
        recycleView.setAdapter(photoAdapter);

        // Marks every entry in the list, titles and dividers included, then rebinds so the
        // checkboxes reflect it.
        findViewById(R.id.delete_action_selall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(CameraPhoto photo : photos){
                    photo.isSelect = true;
                }
                photoAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.delete_action_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counted here only to choose between the confirmation dialog and the toast.
                final ArrayList<CameraPhoto> deletePhotos = new ArrayList<>();
                for(CameraPhoto photo : photos){
                    if(photo.isSelect){
                        deletePhotos.add(photo);
                    }
                }

                if(deletePhotos.size() > 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(CameraPhotoActivity.this).setTitle("确认刪除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Collected again on confirmation, from the selection flags as they
                            // stand when the button is pressed.
                            final ArrayList<CameraPhoto> deletePhotos = new ArrayList<>();
                            for(CameraPhoto photo : photos){
                                if(photo.isSelect){
                                    deletePhotos.add(photo);
                                }
                            }

                            for(CameraPhoto photo : deletePhotos){
                                FileUtil.deleteFile(photo.filePath);
                            }
                            photos.removeAll(deletePhotos);
                            // initData rebuilds the list from what is left on disk, so the date
                            // titles and dividers are regenerated for the remaining files.
                            initData();
                            // The delete bar is shown only by entering select mode, so this toggle
                            // leaves select mode, clears the flags and hides the bar.
                            changeOpenSelectModel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }else{
                    showToast("请选择要删除的图片或者视频");
                }
            }
        });

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when an event asked for it; the flag is then reset so later resumes reuse
        // the current list.
        if(isDeletePhoto)
            initData();

        isDeletePhoto = false;

        // The empty-folder tip is set here from the list as it stands after any reload.
        if (photos == null || photos.size() == 0) {
            noPhotoTipView.setVisibility(View.VISIBLE);
        } else {
            noPhotoTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Only messages tagged 7 are acted on; they mark a reload for the next onResume instead of
        // reloading at once.
        if (event.getTag() == 7) {
            isDeletePhoto = true;
        }
    }

    /**
     * Toggles select mode and keeps the adapter, the title button text and the delete bar in step.
     * Leaving the mode also clears every entry's selection, so no selection carries over to the
     * next time.
     */
    void changeOpenSelectModel(){
        isOpenSelectModel = !isOpenSelectModel;
        photoAdapter.isOpenSelectMode(isOpenSelectModel);
        View view = findViewById(R.id.delete_action_view);
        if(isOpenSelectModel) {
            titleRightView.setText("取消");
            view.setVisibility(View.VISIBLE);
        }
        else {
            titleRightView.setText("选择");
            for (CameraPhoto photo : photos) {
                photo.isSelect = false;
            }
            view.setVisibility(View.GONE);
        }
        photoAdapter.notifyDataSetChanged();
    }


    void initData(){

        // Cleared first, so repeated calls rebuild the list instead of appending to it.
        photos.clear();

        ArrayList<File> filePhotos = new ArrayList<>();

        String filePath = PathUtil.getPhotoPath("photos");

        File photoRootDir = new File(filePath);
        // If the folder is missing or listFiles returns null, the list stays empty and only the
        // adapter refresh runs.
        if(photoRootDir.isDirectory() && photoRootDir.exists()) {
            File[] photoFiles = photoRootDir.listFiles();
            if(photoFiles != null) {
                for (int index = 0; index < photoFiles.length; index++) {
                    File photo = photoFiles[index];
                    // Any file whose path contains record_video.jpg is left out of the album.
                    if(photo.getPath().indexOf("record_video.jpg") != -1) {
                        continue;
                    }

                    filePhotos.add(photo);
                }
            }
        }

        // newest files first
        if(filePhotos.size() > 0){
            // Orders by lastModified, descending; files with equal times keep their listed order
            // because Collections.sort is stable.
            Collections.sort(filePhotos, new Comparator<File>() {
                @Override
                public int compare(File file, File other) {
                    if(file.lastModified() < other.lastModified()){
                        return 1;
                    }else if(file.lastModified() == other.lastModified()){
                        return 0;
                    }else{
                        return -1;
                    }
                }
            });
        }

        // group by date: a divider (type 2) before each later group, then a title (type 1)
        String preDate = "";
        // Example: sorted files whose dateName values are A, A, B give the rows title A, photo,
        // photo, divider, title B, photo. The first group gets no divider because photos is still
        // empty at that point. The dateName comparison ignores case, and preDate starts empty so
        // the first file always opens a group.
        for(int index = 0;index < filePhotos.size(); index++){
            File photo = filePhotos.get(index);
            String name = photo.getName();
            // Names containing "cover" are dropped only here, after sorting, so they never open a
            // date group.
            if(name.contains("cover")){
                continue;
            }
            String path = photo.getPath();

            // Every media entry is created as TYPE_PHOTO; the adapter tells videos apart by the
            // .mp4 ending of the path.
            CameraPhoto cameraPhoto = new CameraPhoto(name,path, CameraPhoto.TYPE_PHOTO);
            cameraPhoto.filePath = photo.getPath();
            if(!preDate.equalsIgnoreCase(cameraPhoto.dateName)){
                preDate = cameraPhoto.dateName;
                if(photos.size() > 0){
                    photos.add(new CameraPhoto(name,path, CameraPhoto.TYPE_DIVIDER));
                }
                photos.add(new CameraPhoto(name,path, CameraPhoto.TYPE_TITLE));
            }
            photos.add(cameraPhoto);

        }

        photoAdapter.notifyDataSetChanged();
    }

    public static void intentStart(Context context) {
        // No extras are added; the album always reads the same folder.
        Intent intent = new Intent(context, CameraPhotoActivity.class);
        context.startActivity(intent);
    }

}
