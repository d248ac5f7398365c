/*
 * Adapts a list of CameraModel to RecyclerView rows, each showing the camera's name followed by
 * its code in brackets. The list is held by reference, so changes to it appear after the adapter
 * is notified. A tap on a row's text is passed to the OnItemClickListener with the row's position,
 * if a listener has been set.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.CameraModel;

import java.util.List;

public class CameraSelectAdapter extends RecyclerView.Adapter<CameraSelectAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in; getItemCount() and onBindViewHolder() read it
     * directly.
     */
    private List<CameraModel> mDatas;
    private LayoutInflater mInflater;

    //1、自定义Item的点击监听事件
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    private OnItemClickListener itemClickListener;
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CameraSelectAdapter(Context context, List<CameraModel> datas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // Calls size() on the list given to the constructor, so that list must not be null.
        return mDatas.size();
    }

    @Override
    public CameraSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = mInflater.inflate(R.layout.layout_camera_list_item,
                parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The TextView is looked up once per holder here, not on every bind.
        holder.mTxt = (TextView) view.findViewById(R.id.item_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CameraModel model = mDatas.get(position);
        // For example, name "Door" and code "A1" give "Door(A1)". The leading "" makes the whole
        // expression string concatenation.
        holder.mTxt.setText("" + model.name + "(" + model.code + ")");

        //2、给Item添加相应的监听事件
        holder.mTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener, taps are ignored.
                if (itemClickListener != null){
                    itemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    /**
     * Holds the row's name TextView, which onCreateViewHolder fills in.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxt;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
