/*
 * Feeds a ViewPager one zoomable PhotoView per path in imageUrls, and a tap on any page finishes
 * the activity. For each position it picks the file to show: a saved "record_video.jpg" frame for
 * certain video names, else the path itself. When a Uids list was given, it also picks a
 * transformation from the matching entry's prefix and a per-camera setting. Each page object is
 * the view itself, and getItemPosition makes every page rebuild on notifyDataSetChanged.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvivo.qianliyan.utils.InterceptPicturesUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.ijklibrary.ijkplayer.Settings;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MyImageAdapter extends PagerAdapter{

    public static final String TAG = "MyImageAdapter";

    private List<String> imageUrls;
    /**
     * Optional. When given, it must be at least as long as imageUrls, since instantiateItem reads
     * the same index; when null, every page loads without a transformation.
     */
    private List<String> Uids;
    private Activity activity;

    public MyImageAdapter(List<String> imageList, Activity activity){
        this.imageUrls = imageList;
        this.activity = activity;
    }

    public MyImageAdapter(List<String> Uids,List<String> imageList, Activity activity){
        this.imageUrls = imageList;
        this.Uids = Uids;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than an exception.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    //控制滑动图片是否在当前view中
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String path = imageUrls.get(position);
        String BinID = "";
        if (Uids != null){
            BinID = Uids.get(position);
        }
        String uid = "";
        // A path such as "/dir/name.Q01010E2506AB.mp4" splits into three parts and yields uid
        // "Q01010E2506AB". Any other number of dots, including dots in folder names, leaves uid
        // empty and the path unchanged.
        String[] videoStr = path.split("\\.");
        if (videoStr.length == 3){
            uid = videoStr[1];
        }

        String imagePath = path;
        // For example, "/dir/name.Q01010E2506AB.mp4" becomes
        // "/dir/name.Q01010E2506ABrecord_video.jpg"; replace changes every ".mp4" in the path.
        if (uid.startsWith("Q01010E2506") || uid.startsWith("3ZNVB1") || uid.startsWith("3ZNA02") ||
                uid.startsWith("Q01010E2707") || uid.startsWith("3JZ")) {
            //如果是mp4视频后缀，则得到视频图片的后缀位置
            imagePath = path.replace(".mp4", "record_video.jpg");
        }

        PhotoView imageView = new PhotoView(activity);
        File imgs = new File(imagePath);
        //如果有对应的图片文件，则读取此文件显示出来
        if (imgs.exists()) {
            // The transformation is chosen from BinID, not from the uid parsed above. The first
            // prefix group takes 90f or 270f depending on whether Settings reports 0 for that id,
            // the second group always takes 0f, and all others load unchanged.
            if (BinID.startsWith("Q01010E2506") || BinID.startsWith("3ZNVB1") || BinID.startsWith("3ZNA02")) {
                if (new Settings(activity).getCmaeraSwitch(BinID) == 0){
                    Glide.with(activity).load(imgs)
                            .transform(new BitmapTransformation[]{new InterceptPicturesUtil(imageView.getContext(), 90f)})
                            .into(imageView);
                }else{
                    Glide.with(activity).load(imgs)
                            .transform(new BitmapTransformation[]{new InterceptPicturesUtil(imageView.getContext(), 270f)})
                            .into(imageView);
                }
            } else if (BinID.startsWith("Q01010E2707") || BinID.startsWith("3JZ")) {
                Glide.with(activity).load(imgs)
                        .transform(new BitmapTransformation[]{new InterceptPicturesUtil(imageView.getContext(), 0f)})
                        .into(imageView);
            }
            else {
                Glide.with(activity).load(imgs)
                        .into(imageView);
            }
        } else {
            //如果没有对应的图片则按原路径加载显示
            if (BinID.startsWith("Q01010E2506") || BinID.startsWith("3ZNVB1") || BinID.startsWith("3ZNA02")) {
                if (new Settings(activity).getCmaeraSwitch(BinID) == 0){
                    Glide.with(activity).load(path)
                            .transform(new BitmapTransformation[]{new InterceptPicturesUtil(imageView.getContext(), 90f)})
                            .into(imageView);
                }else{
                    Glide.with(activity).load(path)
                            .transform(new BitmapTransformation[]{new InterceptPicturesUtil(imageView.getContext(), 270f)})
                            .into(imageView);
                }
            } else if (BinID.startsWith("Q01010E2707") || BinID.startsWith("3JZ")) {
                Glide.with(activity).load(path)
                        .transform(new BitmapTransformation[]{new InterceptPicturesUtil(imageView.getContext(), 0f)})
                        .into(imageView);
            }
            else {
                Glide.with(activity).load(path)
                        .into(imageView);
            }
        }
        // PagerAdapter requires the view to be added to the container before it is returned as the
        // page object.
        container.addView(imageView); //把view显示出来

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so after a removal
        // notifyDataSetChanged destroys and re-creates the pages instead of showing a deleted
        // image.
        return POSITION_NONE;
    }
}
