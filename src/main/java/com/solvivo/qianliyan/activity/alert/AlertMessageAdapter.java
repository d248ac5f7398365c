/*
 * Binds a list of AlertMessage records to RecyclerView rows showing a name, a time, an optional
 * date heading and a thumbnail. The thumbnail URL comes from one of two sources. If ImgKey is
 * already an http(s) address it is used directly; otherwise an S3 presigned URL is built from the
 * record's endpoint, bucket and keys and cached on the record in imgUrl. displayImg loads that URL
 * with Glide, with a rotation transform chosen by the device Uid prefix. The bound record is
 * stored as the row view's tag. A tap hands it to the registered listener, or with none set, finds
 * a matching .mp4 in the same bucket on a background thread and opens it in an external video
 * player.
 */
package com.solvivo.qianliyan.activity.alert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.utils.InterceptPicturesUtil;
import com.solvivo.qianliyan.utils.TimeUtil;
import com.solvivo.qianliyan.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.example.ijklibrary.ijkplayer.Settings;

import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**报警信息列表
 *
 */
public class AlertMessageAdapter extends RecyclerView.Adapter<AlertMessageAdapter.PhotoViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder; setDatas swaps in the caller's list
     * object itself rather than copying it.
     */
    private ArrayList<AlertMessage> dataList = new ArrayList<AlertMessage>();
    /**
     * Used for the camera-switch Settings lookup. On the fallback tap path it is cast to Activity
     * to post back to the UI thread and start the player, so it must be an Activity whenever no
     * click listener is set.
     */
    private Context mContext;

    public AlertMessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * When set, this callback replaces the built-in video lookup in PhotoViewHolder.onClick
     * entirely.
     */
    public interface OnItemClickLitener {
        void onItemClick(AlertMessage msg, int position, View view);
    }

    /**
     * Null by default, which selects the built-in fallback on tap.
     */
    private AlertMessageAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(AlertMessageAdapter.OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * No notify method is called here, so the caller must call notifyDataSetChanged or a narrower
     * notify afterwards for rows to be rebound.
     */
    public void setDatas(ArrayList<AlertMessage> datas) {
        dataList = datas;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_message_item, null, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The model also becomes the row's tag, so onClick recovers it from the clicked view
        // without indexing dataList.
        AlertMessage model = dataList.get(position);
        holder.itemView.setTag(model);

        holder.nameView.setText(model.getName());
        holder.timeView.setText(model.getTime());

        // Image sources are tried in priority order: an ImgKey that is already an http or https
        // URL, then an S3 object when endpoint, key and both credentials are present, otherwise
        // the static alert picture.
        if (!TextUtils.isEmpty(model.ImgKey) && (model.ImgKey.startsWith("http://") || model.ImgKey.startsWith("https://"))) {
            //使用url加载
            displayImg(model.ImgKey, holder.imgView, model.Uid);
            // Copies the address into imgUrl so the record carries a displayable URL whichever
            // branch produced it.
            model.imgUrl = model.ImgKey;
        } else if (!TextUtils.isEmpty(model.EndPoint) && !TextUtils.isEmpty(model.ImgKey) && !TextUtils.isEmpty(model.AccessKey) && !TextUtils.isEmpty(model.SecretKey)) {
            //使用AWS加载
            if (TextUtils.isEmpty(model.imgUrl)) { //imgUrl为空，首先初始化imgUrl
                // The presigned URL is built only while imgUrl is empty, so later binds of the
                // same record reuse the cached value instead of signing again.
                final BasicAWSCredentials credentials = new BasicAWSCredentials(model.AccessKey, model.SecretKey);
                AmazonS3Client client = null;
                // SignVersion 1 forces the SDK signer named S3SignerType; any other value leaves
                // the client's default signer.
                if (model.SignVersion == 1) {
                    final ClientConfiguration conf = new ClientConfiguration();
                    conf.setSignerOverride("S3SignerType");
                    client = new AmazonS3Client(credentials, conf);

                } else {
                    client = new AmazonS3Client(credentials);
                }
                // Requests go to the record's own endpoint rather than the SDK's default endpoint.
                client.setEndpoint(model.EndPoint);

                //设置过期时间为1天
                Date expiration = DateUtils.addDays(new Date(), 1);

                //生成URL
                if (model.ImgKey.startsWith("/hxtest")) {
                    // Drops the first eight characters, one more than the tested prefix, e.g.
                    // "/hxtest/pic/1.jpg" becomes "pic/1.jpg"; the shortened key is written back
                    // into the record's ImgKey.
                    model.ImgKey = model.ImgKey.substring(8);
                }

                GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(model.bucketName, model.ImgKey);
                generatePresignedUrlRequest.setExpiration(expiration);
                // When the SDK returns null, imgUrl stays empty and the next bind of this record
                // repeats the whole build.
                URL url = client.generatePresignedUrl(generatePresignedUrlRequest);
                if (url != null) {
                    model.imgUrl = url.toString();
                }
            }
            // Runs for both a freshly built and a cached URL; the Uid decides the rotation inside
            // displayImg.
            displayImg(model.imgUrl, holder.imgView, model.Uid);

        } else {
            Glide.clear(holder.imgView); // a load still pending for the row's previous alarm
            holder.imgView.setImageResource(R.mipmap.alert_image);
        }

        // Type -1 marks a row that also shows a date heading. All other rows set the heading to
        // GONE, so a recycled view never keeps a heading from its previous record.
        if (model.getType() == -1) {
            holder.titleView.setVisibility(View.VISIBLE);
            try {
                // If TimeUtil throws ParseException, the catch shows the raw date, so the heading
                // is always rewritten for this record.
                if (TimeUtil.IsToday(model.getDate())) {
                    // 今天 means today and 昨天 yesterday; any older date is shown as the raw string
                    // from getDate().
                    holder.titleView.setText("今天");
                } else if (TimeUtil.IsYesterday(model.getDate())) {
                    holder.titleView.setText("昨天");
                } else {
                    holder.titleView.setText(model.getDate());
                }
            } catch (ParseException e) {
                e.printStackTrace();
                holder.titleView.setText(model.getDate());
            }
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Each record is exactly one row; date headings appear inside rows rather than as extra
        // rows.
        return dataList.size();
    }

    /**
     * Uid must be non-null. Its prefix picks the angle passed to InterceptPicturesUtil: the first
     * prefix group uses 90 or 270 from the camera switch, the second group uses 0, and any other
     * Uid gets no transform. Each load targets the view, so it cancels the view's earlier load and
     * a late result never lands in a recycled row; it keeps the picture's own size.
     */
    private void displayImg(String imgUrl, final ImageView mImageView, String Uid) {
        Log.e("msg_url", imgUrl);
        if (Uid.startsWith("Q01010E2506") || Uid.startsWith("3ZNVB1") || Uid.startsWith("3ZNA02")) {
            // 按摄像机开关设置旋转90度或270度
            Settings settings = new Settings(mContext);
            // A switch value of 0 selects a 90-degree transform and any other value 270. Settings
            // is created on each call, so every bind reads the current stored value for this Uid.
            int cameraSwitch = settings.getCmaeraSwitch(Uid);
            if (cameraSwitch == 0) {
                Glide.with(mImageView.getContext())
                        .load(imgUrl)
                        .transform(new InterceptPicturesUtil(mImageView.getContext(), 90))
                        .placeholder(R.mipmap.alert_image)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(new ViewTarget<ImageView, GlideDrawable>(mImageView) {
                            // Sets the drawable directly and ignores glideAnimation, so the image
                            // appears without a transition.
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                Log.e("msg_url", "下载成功");
                                mImageView.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Log.e("msg_url", "下载失败");
                                // On failure the row shows the same alert picture used as
                                // placeholder rather than an empty view.
                                mImageView.setImageResource(R.mipmap.alert_image);
                            }
                        });
            } else {
                // Same request as the 90-degree branch except for the 270 passed to
                // InterceptPicturesUtil.
                Glide.with(mImageView.getContext())
                        .load(imgUrl)
                        .transform(new InterceptPicturesUtil(mImageView.getContext(), 270))
                        .placeholder(R.mipmap.alert_image)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(new ViewTarget<ImageView, GlideDrawable>(mImageView) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                Log.e("msg_url", "下载成功");
                                mImageView.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Log.e("msg_url", "下载失败");
                                mImageView.setImageResource(R.mipmap.alert_image);
                            }
                        });
            }

        } else if (Uid.startsWith("Q01010E2707") || Uid.startsWith("3JZ")) {
            // Second prefix group: the transform runs with an angle of 0 and no camera-switch
            // lookup.
            Glide.with(mImageView.getContext())
                    .load(imgUrl)
                    .transform(new InterceptPicturesUtil(mImageView.getContext(), 0))
                    .placeholder(R.mipmap.alert_image)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new ViewTarget<ImageView, GlideDrawable>(mImageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            Log.e("msg_url", "下载成功");
                            mImageView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Log.e("msg_url", "下载失败");
                            mImageView.setImageResource(R.mipmap.alert_image);
                        }
                    });
        } else {
            //其它
            Glide.with(mImageView.getContext())
                    .load(imgUrl)
                    .placeholder(R.mipmap.alert_image)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new ViewTarget<ImageView, GlideDrawable>(mImageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            Log.e("msg_url", "下载成功");
                            mImageView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Log.e("msg_url", "下载失败");
                            mImageView.setImageResource(R.mipmap.alert_image);
                        }
                    });

        }

    }

    /**
     * Holds one row's views and handles its taps; as an inner class, onClick can read the
     * adapter's listener and context.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, nameView, timeView, remarkTextView;
        ImageView imgView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target; onClick reads the bound record back from this
            // view's tag.
            itemView.setOnClickListener(this);

            titleView = itemView.findViewById(R.id.titleTextView);
            imgView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameTextView);
            timeView = itemView.findViewById(R.id.timeTextView);
            remarkTextView = itemView.findViewById(R.id.remarkTextView);
        }

        @Override
        public void onClick(View v) {
            final AlertMessage msg = (AlertMessage) v.getTag();

            if (mOnItemClickLitener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is being
                // removed or the adapter has changed without a new layout, so listeners receiving
                // the position should check for it.
                mOnItemClickLitener.onItemClick(msg, getAdapterPosition(), v);
            } else {
                if (null == msg) {
                    return;
                }
                final String bucketName = msg.bucketName;
                final String endpoint = msg.getEndPoint();
                final String accessKey = msg.AccessKey;
                final String secretKey = msg.SecretKey;
                // ImgKey needs at least five characters so that cutting a four-character extension
                // below leaves a non-empty prefix, e.g. "a.jpg" gives "a".
                if (TextUtils.isEmpty(msg.ImgKey) || msg.ImgKey.length() < 5) {
                    return;
                }
                // Without an endpoint or both credentials no S3 client can be built, so the tap
                // does nothing.
                if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
                    return;
                }

                // listObjects makes a network request, which Android rejects on the main thread.
                // The lookup therefore runs on a new thread per tap, and results return through
                // runOnUiThread.
                new Thread(){
                    @Override
                    public void run() {
                        final BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);

                        AmazonS3Client client = null;
                        if (msg.SignVersion == 1) {
                            final ClientConfiguration conf = new ClientConfiguration();
                            conf.setSignerOverride("S3SignerType");
                            client = new AmazonS3Client(credentials, conf);

                        } else {
                            client = new AmazonS3Client(credentials);
                        }

                        client.setEndpoint(endpoint);

                        // For example, "cam/a1.jpg" becomes "cam/a1", which also matches a video
                        // stored as "cam/a1.mp4".
                        String keyPrefix = msg.ImgKey.substring(0, msg.ImgKey.length() - 4);  //去掉文件扩展名，得到用于查找视频文件的前缀
                        ObjectListing keys;
                        try {
                            // SDK and network failures surface as RuntimeException; the tap then
                            // ends with a network-error toast on the UI thread.
                            keys = client.listObjects(bucketName, keyPrefix);
                        } catch (RuntimeException e) {
                            ((Activity) mContext).runOnUiThread(() -> ToastUtils.showToast("网络错误"));
                            return;
                        }
                        List<S3ObjectSummary> summaries = keys.getObjectSummaries();
                        boolean mp4 = false;
                        // Only the first key ending in .mp4 is used; the loop breaks after it
                        // whether or not a URL was produced.
                        for (S3ObjectSummary s : summaries) {
                            if (s.getKey().endsWith(".mp4")) {
                                String key = s.getKey();
                                String url = null;
                                //设置过期时间为1天
                                Date expiration = DateUtils.addDays(new Date(), 1);

                                //生成URL
                                GeneratePresignedUrlRequest generatePresignedUrlRequest = new GeneratePresignedUrlRequest(bucketName, key);
                                // The link stays valid for one day from this tap and is handed to
                                // an external player through ACTION_VIEW with type video/mp4.
                                generatePresignedUrlRequest.setExpiration(expiration);
                                URL u = client.generatePresignedUrl(generatePresignedUrlRequest);
                                if (u != null) {
                                    mp4 = true;
                                    url = u.toString();

                                    final String urlStr = url;
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!TextUtils.isEmpty(urlStr)) {
                                                Uri uri = Uri.parse(urlStr);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setDataAndType(uri, "video/mp4");
                                                // startActivity throws ActivityNotFoundException if
                                                // no installed app handles video/mp4.
                                                mContext.startActivity(i);
                                            }
                                        }
                                    });
                                }
                                break;
                            }
                        }

                        // mp4 stays false both when no listed key ends in .mp4 and when the first
                        // .mp4 key yields no URL; both cases show the same toast saying no video
                        // file has been generated yet.
                        if (!mp4) {
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("还没有生成视频文件");
                                }
                            });
                        }
                    }
                }.start();
            }
        }
    }
}
