/*
 * Lists video files as tappable rows whose label is a time taken from each file name, with one
 * highlighted selection. onBindViewHolder formats the name through getRecordName and colors the
 * row from selectedPosition. A tap notifies the optional listener, stores the new position and
 * rebinds every row, so only that row stays highlighted.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.qianliyan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.ViewHolder>
{
	private int selectedPosition = -1;//选中的位置
	private OnItemClickListener itemClickListener;

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener
	{
		public void onItemClick(View view, int position);
	}

	private LayoutInflater mInflater;
	private List<File> mDatas;

	/**
	 * The list is held by reference, and getItemCount needs it to be non-null.
	 */
	public VideoGalleryAdapter(Context context, List<File> datas)
	{
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(R.layout.layout_record_list_item, viewGroup, false);
		VideoGalleryAdapter.ViewHolder holder = new VideoGalleryAdapter.ViewHolder(view);
		holder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		holder.mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
		return holder;
	}


	public void onBindViewHolder(ViewHolder holder, final int position)
	{

		// Only the file name is used, not its path or its contents.
		File record = mDatas.get(position);
		holder.mTxt.setText(getRecordName(record.getName()));
		if (selectedPosition == position) {//选中状态
			holder.mImg.setBackgroundColor(Color.parseColor("#32A795"));
			holder.mTxt.setTextColor(Color.WHITE);
		} else {//未选中状态
			// Unselected rows here use the platform light gray, not the hex gray of the other
			// adapters.
			holder.mImg.setBackgroundColor(Color.LTGRAY);
			holder.mTxt.setTextColor(Color.BLACK);
		}

		holder.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null)
					itemClickListener.onItemClick(v, position);

				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		ImageView mImg;
		TextView mTxt;

		public ViewHolder(View view)
		{
			super(view);
		}
	}

	/**
	 * 根据文件名获取录像的时间
	 */
	String getRecordName(String filename) {
		// Example: "1000.mp4" loses its last four characters and is read as milliseconds since the
		// epoch, then shown as hours, minutes and seconds in the device's default time zone.
		String shortname = "";
		// The suffix check is case-sensitive, so ".MP4" files and all other names come back
		// unchanged.
		if (filename.endsWith(".mp4")) {
			shortname = filename.substring(0, filename.length() - 4);
			try {
				long time = Long.parseLong(shortname);

				SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				shortname = format.format(new Date(time));
			} catch (Exception ex) {
				// not a timestamp: keep the name without extension
			}
		} else {
			shortname = filename;
		}
		return shortname;
	}

}
