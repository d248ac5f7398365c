/*
 * Binds a list of cameras into RecyclerView rows and keeps each row's status current by sending
 * network requests from inside binding. onBindViewHolder reads flags on the CameraModel
 * (isAlarmState, cameraState, storageFlag, isMore) to decide what to show and whether to query the
 * alarm setting or the online status. The replies write back into the same model and either rebind
 * everything through notifyDataSetChanged or post view updates to the UI thread. Each holder keeps
 * the camera it last showed, and posted updates compare against it so a recycled row is not
 * changed for another camera. The context must be an Activity, because every UI-thread post casts
 * it.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.camera.CloudStorageActivity;
import com.solvivo.qianliyan.activity.camera.CameraSettingActivity;
import com.solvivo.qianliyan.business.camera.EapilModeDialog;
import com.solvivo.qianliyan.business.tools.CameraCodeUtil;
import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.CameraModel;
import com.solvivo.qianliyan.model.CloudDevice;
import com.solvivo.qianliyan.model.CloudJsonModel;
import com.solvivo.qianliyan.model.netmodel.BaseCallback;
import com.solvivo.qianliyan.model.netmodel.NetModel;
import com.solvivo.qianliyan.model.netmodel.TransferTool;
import com.solvivo.qianliyan.utils.CommonUtil;
import com.solvivo.qianliyan.utils.FileUtil;
import com.solvivo.qianliyan.utils.ScreenUtil;
import com.solvivo.qianliyan.view.Loading;
import com.solvivo.qianliyan.view.MyToggle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CameraListAdapter extends RecyclerView.Adapter<CameraListAdapter.PhotoViewHolder> {
    public static final String TAG = "CameraListAdapter";
    /**
     * Starts empty so getItemCount is valid before setDatas; setDatas replaces it by reference.
     */
    private ArrayList<CameraModel> dataList = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Shared by every row for both reading and writing the motion-alarm setting.
     */
    private NetModel mModel = new NetModel();

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private Context mContext;

    /**
     * The loading dialog is built once here and shared by all rows; showLoading and
     * dissmissLoading act on this one instance.
     */
    public CameraListAdapter(Context context) {
        mContext = context;
        loading = new Loading(context);
    }

    /**
     * Stores the caller's list itself, not a copy, and does not notify the RecyclerView; the
     * caller must trigger a notify call for rows to change.
     */
    public void setDatas(ArrayList<CameraModel> photos) {
        dataList = photos;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_* attributes on the item's root element are not
        // applied; the holder sets the image height itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, null, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        final CameraModel camera = dataList.get(position);

        // The flag is cleared before the request so rebinding while the reply is pending starts no
        // second query; both callbacks set it back to true, so a bind after the reply queries
        // again.
        if (camera.isAlarmState) {
            camera.isAlarmState = false;
            getAlarmState(camera, holder);
        }

        // -1 marks a status not yet fetched. The reply sets 0 or 1 and calls notifyDataSetChanged,
        // so the rebind skips this branch; a request error leaves -1 and the next bind retries.
        if (camera.cameraState == -1) {
            getCameraState(camera, holder);
        }

        // Only codes with these prefixes show the title icon; any other code hides it, which also
        // clears the icon on a recycled row.
        if (camera.code.startsWith("YN") || camera.code.startsWith("3GB")
                || camera.code.startsWith("XD") || camera.code.startsWith("CM")) {
            holder.imgTitle.setVisibility(View.VISIBLE);
        } else {
            holder.imgTitle.setVisibility(View.GONE);
        }

        // Storage text appears only for codes without ':' whose status is online (1): 0 reads "no
        // card", 1 "card inserted", -1 blank, any other value "not connected". Every other case
        // sets blank text so a recycled row drops its old value.
        if (camera.code.indexOf(":") == -1 && camera.cameraState == 1) {
            if (camera.storageFlag == 0) {
                holder.storageStatus.setText("未插卡");
            } else if (camera.storageFlag == 1) {
                holder.storageStatus.setText("已插卡");
            } else if (camera.storageFlag == -1) {
                holder.storageStatus.setText("");
            } else {
                holder.storageStatus.setText("未连接");
            }
        } else {
            holder.storageStatus.setText("");
        }

        // Channel entries (uid_channel > 0; cameraId is already 0-based here) show the channel name; the others the device name.
        if (camera.uid_channel > 0) {
            holder.nameView.setText(camera.channelName);
        } else {
            holder.nameView.setText(camera.name);
        }
        // Click handling reads this camera, and posted alarm updates compare against it to detect
        // that the row was recycled.
        holder.camera = camera;

        // The expanded state lives on the model, not the view, so it survives recycling and
        // scrolling.
        if (camera.isMore) {
            holder.more_content.setVisibility(View.VISIBLE);
        } else {
            holder.more_content.setVisibility(View.GONE);
        }

        if (camera.cameraState == 0) {
            holder.stateView.setVisibility(View.VISIBLE);
            // mutate() gives this view its own drawable state, so recoloring does not change other
            // views sharing the same background resource. Offline (0) is grey; any other state,
            // including the unfetched -1, is green.
            GradientDrawable myGrad = (GradientDrawable) holder.stateTitle.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#bbbbbb"));
        } else {
            holder.stateView.setVisibility(View.GONE);
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.text_dark)); // an empty status reply greys it
            GradientDrawable myGrad = (GradientDrawable) holder.stateTitle.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#32A795"));
        }

        // The cover always comes from the local file; see loadLocalImg for how a refresh is
        // forced.
        loadLocalImg(camera, holder.imgView);
    }

    /**
     * Reads the alarm setting for camera.uid_code, updates camera.isAlarm and the toggle, then
     * shows or hides the motion icon. An empty result returns early and leaves the toggle and icon
     * untouched.
     */
    private void getAlarmState(final CameraModel camera, final PhotoViewHolder holder) {
        mModel.getAlarmSetting(camera.uid_code, new BaseCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                camera.isAlarmState = true;
            }

            @Override
            public void onSuccess(String result) {
                camera.isAlarmState = true;
                AlertBaseModel alertBaseModel = new AlertBaseModel(result);
                String resultStr = alertBaseModel.resultStr;

                if (TextUtils.isEmpty(resultStr)) {
                    camera.isAlarm = false;
                    return;
                }

                // the value following "AlertInSystem" tells whether motion alarm is on
                int index = resultStr.indexOf("AlertInSystem");
                if (index >= 0) {
                    try {
                        // Takes the key plus the next 8 characters (fewer at the end of the text),
                        // as CameraSettingActivity reads the same reply.
                        String indexStr = resultStr.substring(index, Math.min(resultStr.length(), index + "AlertInSystem".length() + 8));
                        // Worked example: if the key sits at index 5 of a 30-character reply, the
                        // window ends at min(30, 5 + 13 + 8) = 26, so only the key and the 8
                        // characters after it are searched for "true".
                        if (indexStr.contains("true")) {
                            camera.isAlarm = true;
                            openToggle(holder, camera);
                        } else {
                            camera.isAlarm = false;
                            closeToggle(holder, camera);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        camera.isAlarm = false;
                        closeToggle(holder, camera);
                    }

                } else {
                    // A reply without the key counts as alarm off.
                    camera.isAlarm = false;
                    closeToggle(holder, camera);
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.camera != camera) {
                            return; // the row shows another camera now
                        }
                        // This runnable is posted after the toggle runnable above, so isAlarm
                        // already holds the value that runnable wrote.
                        if (camera.isAlarm) {
                            holder.moveView.setVisibility(View.VISIBLE);
                        } else {
                            holder.moveView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }


    /**
     * Asks the DDNS status endpoint whether the camera is online; type is "2" for P2P cameras and
     * "1" otherwise, and the camera code is sent as uid.
     */
    private void getCameraState(final CameraModel camera, final PhotoViewHolder holder) {
        String type = camera.isP2P() ? "2" : "1";
        String url = camera.getCameUrl() + "/ddns/CGI!getStatus.action?type=" + type + "&uid=" + camera.code;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(final String camerastate, int id) {
                        // An empty body counts as offline; the name and status text turn grey and
                        // the status reads "offline".
                        if (TextUtils.isEmpty(camerastate)) {
                            camera.cameraState = 0;
                            holder.nameView.setTextColor(Color.parseColor("#999999"));
                            holder.stateView.setTextColor(Color.parseColor("#999999"));
                            holder.stateView.setText("已离线");
                            notifyDataSetChanged();
                        } else {
                            // Only the exact body "1" means online; any other non-empty body is
                            // offline.
                            if ("1".equals(camerastate)) {
                                camera.cameraState = 1;
                                holder.stateView.setVisibility(View.GONE);
                            } else {
                                camera.cameraState = 0;
                                holder.stateView.setVisibility(View.VISIBLE);
                            }
                            // Rebinds every row; cameraState is no longer -1, so this does not
                            // start another status request.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Ignores cloudDevice, which may be null, and reloads the local cover on the UI thread.
     */
    public void getCoverImg(final CloudDevice cloudDevice, final CameraModel camera, final PhotoViewHolder holder) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadLocalImg(camera, holder.imgView);
            }
        });
    }

    /**
     * Builds a string from fixed app fields and the lowercased uid, MD5-hashes it and returns the
     * hash lowercased. Null or empty input is returned unchanged. If MD5 is unavailable, the
     * unhashed string, lowercased, is returned instead.
     */
    public String getSign(String string) {
        if (TextUtils.isEmpty(string)) return string;
        String sign = String.format("appid=YOUR_APP_IDdata={uid:\"%s\"}type=1appsecretkey=YOUR_APP_SECRET", string.toLowerCase());
        try {
            sign = CommonUtil.getMD5(sign);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        string = sign.toLowerCase();
        return string;
    }


    /**
     * Asks for the camera's cloud-storage state. The listener hears true as soon as any reply
     * arrives, before parsing, and false on a network failure. A missing body or non-zero code
     * reloads the cover; code 0 with devices reloads it with the first device; code 0 with no
     * devices, or unparsable JSON, changes nothing.
     */
    void getCloudConfig(final CameraModel camera, final PhotoViewHolder holder, final OnImgNotifyListener onImgNotifyListener) {
        TransferTool transferTool = new TransferTool();
        transferTool.postGetcloudstate(mContext, camera.code, new BaseCallback() {
            @Override
            public void onSuccess(String result) {
                if (onImgNotifyListener != null) {
                    onImgNotifyListener.OnImgNotify(true);
                }
                try {
                    Gson gson = new Gson();
                    CloudJsonModel cloudJsonModel = gson.fromJson(result, CloudJsonModel.class);
                    if (cloudJsonModel == null || cloudJsonModel.data == null) {
                        getCoverImg(null, camera, holder);
                        return;
                    }
                    if (cloudJsonModel.code == 0) {
                        List<CloudDevice> cloudDevices = cloudJsonModel.data.cloudDevices;
                        if (cloudDevices != null && cloudDevices.size() > 0) {
                            CloudDevice cloudDevice = cloudDevices.get(0);
                            getCoverImg(cloudDevice, camera, holder);
                        }
                    } else {
                        getCoverImg(null, camera, holder);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                Log.d(TAG, "error=" + e.toString());
                if (onImgNotifyListener != null) {
                    onImgNotifyListener.OnImgNotify(false);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Keeps the view's current drawable as placeholder, so the old picture stays until the new one
     * arrives; on failure it falls back to the local cover file. skipMemoryCache(false) leaves
     * memory caching on, and SOURCE caches the original download on disk.
     */
    private static void displayImg(String url, final ImageView imageView, final CameraModel camera) {
        Drawable dr = imageView.getDrawable();
        Glide.with(imageView.getContext()).load(url).placeholder(dr).
                skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                loadLocalImg(camera, imageView);
            }

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                imageView.setImageDrawable(resource);
            }
        });
    }

    /**
     * The cover file is named from uid_code in the cover folder, and the placeholder shows while
     * it is missing. The signature makes Glide treat each intRan value as a new image, so changing
     * intRan forces a reload of a file whose path stays the same.
     */
    private static void loadLocalImg(CameraModel camera, ImageView imageView) {
        String filePath = FileUtil.getCoverPath() + File.separator + camera.getUid_code() + ".jpg";
        File imgFile = new File(filePath);

        Log.e("filepath—_封面", filePath + " ran:" + camera.intRan);

        Glide.with(imageView.getContext()).load(imgFile).placeholder(R.mipmap.cam_online).dontAnimate().
                signature(new StringSignature(String.valueOf(camera.intRan))).into(imageView);
    }

    /**
     * For panoramic cameras the user picks a view mode first, and the choice is passed on when the
     * recording screen starts.
     */
    private void showModeDialog(final CameraModel camera) {
        EapilModeDialog eapilModeDialog = new EapilModeDialog(mContext);
        eapilModeDialog.setListener(new EapilModeDialog.OnSelected() {
            @Override
            public void onSelected(int eapilMode) {
                CameraRecordActivityCopy.intentStart(mContext, camera, true, eapilMode);
            }
        });
        eapilModeDialog.show();
    }

    private Loading loading;

    /**
     * Called from click handling on the UI thread, so it shows directly; dismissal is posted
     * because it runs from network callbacks.
     */
    private void showLoading() {
        loading.show();
    }

    private void dissmissLoading() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.dismiss();
            }
        });
    }

    /**
     * One row: cover, name and status views plus a collapsible menu of actions. All clickable
     * views share one onClick, which tells them apart by identity.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgView;
        TextView storageStatus;
        ImageView moveView;
        TextView nameView;
        TextView stateView;
        TextView stateTitle;
        ImageView imgTitle;
        ProgressBar progress;
        ImageView more;
        LinearLayout huodongjiance;
        LinearLayout shuaxinfengmian;
        LinearLayout lishiluxiang;
        LinearLayout shezhi;
        LinearLayout yuncunchu;
        LinearLayout more_content;
        MyToggle myToggle;
        CameraModel camera;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTextView);
            stateView = (TextView) itemView.findViewById(R.id.stateTextView);
            stateTitle = (TextView) itemView.findViewById(R.id.stateTitle);
            imgTitle = (ImageView) itemView.findViewById(R.id.imgTitle);
            more = (ImageView) itemView.findViewById(R.id.more);
            more_content = (LinearLayout) itemView.findViewById(R.id.more_content);
            huodongjiance = (LinearLayout) itemView.findViewById(R.id.huodongjiance);
            myToggle = (MyToggle) itemView.findViewById(R.id.toggle_button);
            shuaxinfengmian = (LinearLayout) itemView.findViewById(R.id.shuaxinfengmian);
            lishiluxiang = (LinearLayout) itemView.findViewById(R.id.lishiluxiang);
            shezhi = (LinearLayout) itemView.findViewById(R.id.shezhi);
            yuncunchu = (LinearLayout) itemView.findViewById(R.id.yuncunchu);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            moveView = (ImageView) itemView.findViewById(R.id.moveImageView);
            storageStatus = (TextView) itemView.findViewById(R.id.storageStatus);

            imgView.setOnClickListener(this);
            stateTitle.setOnClickListener(this);
            more.setOnClickListener(this);
            huodongjiance.setOnClickListener(this);
            shuaxinfengmian.setOnClickListener(this);
            lishiluxiang.setOnClickListener(this);
            shezhi.setOnClickListener(this);
            yuncunchu.setOnClickListener(this);

            // The image gets half of the screen height minus 220 dp: for a 1920 px screen where
            // dip2px(220) is 660, it is (1920 - 660) / 2 = 630 px tall.
            imgView.getLayoutParams().height = (ScreenUtil.screenHeight - ScreenUtil.dip2px(220)) / 2;
        }

        @Override
        public void onClick(View v) {
            if (v == imgView) {
                if (mOnItemClickLitener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating;
                    // the listener receives it as-is.
                    mOnItemClickLitener.onItemClick(v, getAdapterPosition());
                }
            } else if (v == more) {
                // Opening the menu refreshes the alarm state so the toggle matches the camera.
                camera.isMore = !camera.isMore;
                if (camera.isMore) {
                    getAlarmState(camera, this);
                    more_content.setVisibility(View.VISIBLE);
                } else {
                    more_content.setVisibility(View.GONE);
                }
            } else if (v == huodongjiance) {
                // Sends the opposite of the current setting. On success the flag and toggle flip
                // from the old value; on failure only the loading dialog closes and the toggle
                // keeps its state.
                showLoading();
                mModel.setAlarmSetting(camera.uid_code, new BaseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dissmissLoading();
                        if (camera.isAlarm) {
                            closeToggle(PhotoViewHolder.this, camera);
                        } else {
                            openToggle(PhotoViewHolder.this, camera);
                        }

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted after the toggle runnable, so isAlarm already holds the
                                // flipped value.
                                if (camera.isAlarm) {
                                    moveView.setVisibility(View.VISIBLE);
                                } else {
                                    moveView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        dissmissLoading();
                    }
                }, !camera.isAlarm);
            } else if (v == lishiluxiang) {
                // Each branch collapses the menu after starting the next screen, so the row is
                // closed on return.
                if (CameraCodeUtil.isPanoRender(camera)) {
                    showModeDialog(camera);
                    camera.isMore = false;
                    more_content.setVisibility(View.GONE);
                } else {
                    CameraRecordActivityCopy.intentStart(mContext, camera, true);
                    camera.isMore = false;
                    more_content.setVisibility(View.GONE);
                }
            } else if (v == shezhi) {
                CameraSettingActivity.intentStart(mContext, camera);
                camera.isMore = false;
                more_content.setVisibility(View.GONE);
            } else if (v == yuncunchu) {
                mContext.startActivity(new Intent(mContext, CloudStorageActivity.class));
                camera.isMore = false;
                more_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag is set inside the posted runnable. Callers post their moveView update after this
     * one, and the UI queue runs them in order, so the visibility check reads the new value. The
     * toggle changes only while the row still shows this camera.
     */
    private void openToggle(final PhotoViewHolder holder, final CameraModel camera) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                camera.isAlarm = true;
                if (holder.camera == camera) {
                    holder.myToggle.open();
                }
            }
        });
    }

    /**
     * Mirror of openToggle: sets isAlarm to false on the UI thread and closes the toggle only
     * while the row still shows this camera.
     */
    private void closeToggle(final PhotoViewHolder holder, final CameraModel camera) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                camera.isAlarm = false;
                if (holder.camera == camera) {
                    holder.myToggle.close();
                }
            }
        });
    }

    /**
     * position is the holder's adapter position at click time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * responded is true when a cloud-state reply arrived and false when the request failed.
     */
    public interface OnImgNotifyListener {
        void OnImgNotify(boolean responded);
    }

}
