/*
 * Renders the album as a RecyclerView of date titles, dividers and media cells, and turns a tap on
 * a cell into a selection toggle or a viewer launch. The list it holds is the activity's own. The
 * activity edits entries and calls notifyDataSetChanged, while the adapter reads types and paths
 * and writes isSelect back. Each view type picks a layout and the child views its holder looks up,
 * and binding touches only those. Outside select mode a tap gathers every media path and starts
 * the video player for .mp4 files or the photo viewer for the rest.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.VideoPlayActivity;
import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.utils.InterceptPicturesUtil;
import com.solvivo.qianliyan.utils.TimeUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

public class CameraPhotoAdapter extends RecyclerView.Adapter<CameraPhotoAdapter.PhotoViewHolder>{

    /**
     * The constructor replaces this with the caller's list, so the adapter shares that list rather
     * than holding a copy.
     */
    public ArrayList<CameraPhoto> datas = new ArrayList<>();

    private OnItemClickLitener mOnItemClickLitener;

    private boolean isSelectMode = false;
    private Context mContext;
    private static final String ALERT_MESSAGE = "ALERT_MESSAGE";

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public CameraPhotoAdapter(Context context, ArrayList<CameraPhoto> photos) {
        mContext = context;
        datas = photos;
    }

    /**
     * Anything that is neither a title nor a divider, video entries included, gets the media
     * layout and a holder of type TYPE_PHOTO, which the click handler depends on.
     */
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == CameraPhoto.TYPE_TITLE){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_photo_item_title, null, false);
            return new PhotoViewHolder(view, CameraPhoto.TYPE_TITLE);
        }else if(viewType == CameraPhoto.TYPE_DIVIDER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_photo_item_div, null, false);
            return new PhotoViewHolder(view, CameraPhoto.TYPE_DIVIDER);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_photo_item, null, false);
            return new PhotoViewHolder(view, CameraPhoto.TYPE_PHOTO);
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        String dateName;

        // Binding switches on the holder's type, fixed at creation. RecyclerView reuses a holder
        // only for the same view type, so this matches the entry's type.
        if(holder.type == CameraPhoto.TYPE_TITLE){
            dateName = datas.get(position).dateName;
            holder.titleView.setText(dateName);
        }else if(holder.type == CameraPhoto.TYPE_DIVIDER){

        }else {
            CameraPhoto photo = datas.get(position);
            displayImg(photo.filePath, holder.imgView);
            // The checkbox is reset from the entry's flag on every bind, so a recycled cell never
            // shows another entry's state.
            if(isSelectMode){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(photo.isSelect);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
            // The play icon and label appear only for paths ending in .mp4.
            if(photo.filePath.endsWith(".mp4")){
                holder.imagePlay.setVisibility(View.VISIBLE);
                holder.imagePlayText.setVisibility(View.VISIBLE);
            }else{
                holder.imagePlay.setVisibility(View.GONE);
                holder.imagePlayText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The entry's own type is the view type; the activity's span lookup depends on it too.
     */
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).type;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        int type;
        TextView titleView;

        ImageView imgView;
        CheckBox  checkBox;

        ImageView imagePlay;
        TextView  imagePlayText;

        /**
         * Leaves type at 0 and sets no click listener or child views; only the two-argument
         * constructor is used by onCreateViewHolder.
         */
        public PhotoViewHolder(View view){
            super(view);
        }

        public PhotoViewHolder(View view, int type){
            super(view);
            view.setOnClickListener(this);
            this.type = type;
            if(type == CameraPhoto.TYPE_TITLE){
                titleView = (TextView)view.findViewById(R.id.title);
            }else if(type == CameraPhoto.TYPE_DIVIDER){

            }else{
                imgView = (ImageView)view.findViewById(R.id.image_view);
                checkBox = (CheckBox)view.findViewById(R.id.toggle_button);

                imagePlay = (ImageView)view.findViewById(R.id.image_play);
                imagePlayText = (TextView)view.findViewById(R.id.image_play_text);
            }
        }

        @Override
        public void onClick(View view) {

            // In select mode only media cells respond. The checkbox flips and the new state is
            // written to the entry at the cell's layout position, which is where the activity's
            // delete button reads it.
            if (isSelectMode) {
                if(type == CameraPhoto.TYPE_PHOTO) {
                    checkBox.setChecked(!checkBox.isChecked());

                    int pos = getLayoutPosition();
                    datas.get(pos).isSelect = checkBox.isChecked();
                }
            } else if (type == CameraPhoto.TYPE_PHOTO) { // a date title or divider opens nothing

                int pos = getLayoutPosition();
                CameraPhoto clickPhoto = datas.get(pos);
                ArrayList<String> photosList = new ArrayList<>();
                ArrayList<String> videosList = new ArrayList<>();
                int photoClickPos = 0;
                int videoClickPos = 0;
                int photo_Index = 0;
                int video_Index = 0;
                // Example: rows [title, a.jpg, b.mp4, c.jpg] with c.jpg tapped give videosList [a,
                // b, c] with videoClickPos 2, and photosList [a, c] with photoClickPos 1. Paths
                // are matched ignoring case.
                for(int index = 0; index < datas.size(); index++){
                    CameraPhoto cameraPhoto = datas.get(index);
                    if(cameraPhoto.type == CameraPhoto.TYPE_PHOTO || cameraPhoto.type == CameraPhoto.TYPE_VIDEO) {
                        videosList.add(cameraPhoto.filePath);
                        if(cameraPhoto.filePath.endsWith("jpg")) {
                            photosList.add(cameraPhoto.filePath);
                            if (cameraPhoto.filePath.equalsIgnoreCase(clickPhoto.filePath)) {
                                photoClickPos = photo_Index;
                            }
                            photo_Index++;
                        }

                        if (cameraPhoto.filePath.equalsIgnoreCase(clickPhoto.filePath)) {
                            videoClickPos = video_Index;
                        }
                        video_Index++;
                    }
                }

                // videosList holds every media entry, so the tapped path is looked up there. If
                // nothing matched, index 0 is used.
                String uriPath = videosList.get(videoClickPos);
                if(uriPath.endsWith("mp4")){
                    File file = new File(uriPath);
                    Uri   uri = Uri.fromFile(file);
                    AlertMessage alertMessage = new AlertMessage();
                    // The uid is the middle piece only when the path splits into exactly three
                    // dot-separated parts; otherwise the literal "uid" is used.
                    String fileArr[] = uri.getPath().split("\\.");
                    if(fileArr.length == 3) {
                        alertMessage.setUid(fileArr[1]);
                    }else{
                        alertMessage.setUid("uid");
                    }
                    alertMessage.setVideoUri(file.getPath());
                    Log.e("uri", uri.getPath());
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra(ALERT_MESSAGE, alertMessage);
                    mContext.startActivity(intent);
                }else {
                    // The photo viewer gets only paths ending in jpg, with the tapped position
                    // counted within that list, so videos are not in its list.
                    PhotoViewActivity.start(mContext, photosList, photoClickPos);
                }
            }
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    // the middle part of the file name is the device code, which decides the rotation
    private static void displayImg(String filePath, ImageView imageView) {
        // Example: "/dir/name.CODE.jpg" splits into three parts and gives code "CODE". A path with
        // any other number of dots leaves code empty, which matches no prefix, so the image loads
        // unchanged.
        String fileArr[] = filePath.split("\\.");
        String code = "";
        if(fileArr.length == 3) {
            code = fileArr[1];
        }

        // The prefix of the code chooses which angle is passed to the InterceptPicturesUtil
        // transform; unmatched codes load through Glide with no transform.
        if(code.startsWith("Q01010E2506") || code.startsWith("3ZNVB1") || code.startsWith("3ZNA02")){
            Glide.with(imageView.getContext()).load(filePath)
                    .transform(new InterceptPicturesUtil(imageView.getContext(), 90f))
                    .into(imageView);
        }else if (code.startsWith("Q01010E2707") || code.startsWith("3JZ")){
            Glide.with(imageView.getContext()).load(filePath)
                    .transform(new InterceptPicturesUtil(imageView.getContext(), 0f))
                    .into(imageView);
        }else{
            Glide.with(imageView.getContext()).load(filePath).into(imageView);
        }
    }

    public void isOpenSelectMode(boolean isSelect){
        // Stores the mode and rebinds all cells at once, so checkboxes appear or disappear
        // everywhere together.
        isSelectMode = isSelect;
        notifyDataSetChanged();
    }

    //视频名称日期转换
    String dateFormart(String dateStr){
        // Returns the today or yesterday label when TimeUtil matches; otherwise, or when the
        // string cannot be parsed, it returns the input unchanged.
        try {
            if(TimeUtil.IsToday(dateStr)){
                return "今天";
            }else if(TimeUtil.IsYesterday(dateStr)){
                return "昨天";
            }else{
                return dateStr;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateStr;
    }

    //视频时间格式化
    String getVideoName(String name){

        // Drops the first 10 characters and inserts colons into what follows. Example: a
        // 16-character name leaves "123456", which becomes "12:34:56"; 14 characters give "12:34".
        // Names of 10 characters or fewer come back unchanged, and a remainder shorter than 4 is
        // returned bare.
        if(name.length() > 10){
            name = name.substring(10);
            if(name.length() >= 6) {
                name = String.format("%s:%s:%s", name.substring(0, 2), name.substring(2, 4), name.substring(4, 6));
            }else if(name.length() >= 4){
                name = String.format("%s:%s", name.substring(0, 2), name.substring(2, 4));
            }

        }
        return name;
    }

    //视频缩略图
    Bitmap getVideoBmp(String path){
        // Builds a small thumbnail from the video at path through ThumbnailUtils, using MINI_KIND.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
