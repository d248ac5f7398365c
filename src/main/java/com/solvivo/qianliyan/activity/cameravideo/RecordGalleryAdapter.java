/*
 * Feeds a RecyclerView with one row per Record, each showing a label and a highlight for the
 * selected row. Cloud records are labeled through getCloudFileName, and others through
 * getRecordName on their time string. selectedPosition is shared by binding and the click handler:
 * a tap tells the optional listener, moves the selection and rebinds every row.
 */
package com.solvivo.qianliyan.activity.cameravideo;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.model.Record;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordGalleryAdapter extends RecyclerView.Adapter<RecordGalleryAdapter.ViewHolder>
{
	private int selectedPosition = -1;//选中的位置
	private RecordGalleryAdapter.OnItemClickListener itemClickListener;

	/**
	 * Only stores the index, and rows show it at their next bind, so the caller must refresh the
	 * adapter itself.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setItemClickListener(RecordGalleryAdapter.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener
	{
		public void onItemClick(View view, int position);
	}

	private LayoutInflater mInflater;
	private List<Record> mDatas;

	/**
	 * The list is kept by reference and must not be null, since getItemCount reads its size.
	 */
	public RecordGalleryAdapter(Context context, List<Record> datas)
	{
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	/**
	 * Replaces the list and redraws all rows; selectedPosition is kept, so it may point at a
	 * different record afterwards.
	 */
	public void setmDatas(List<Record> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(R.layout.layout_record_list_item, viewGroup, false);
		RecordGalleryAdapter.ViewHolder holder = new RecordGalleryAdapter.ViewHolder(view);
		holder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		holder.mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);

		return holder;
	}


	public void onBindViewHolder(ViewHolder holder, final int position)
	{
		Record record = mDatas.get(position);
		if (record.type == Record.TYPE_CLOUD) {
			holder.mTxt.setText(getCloudFileName(record.fileName));
			if (selectedPosition == position) {//选中状态
				holder.mImg.setBackgroundColor(Color.parseColor("#32A795"));
				holder.mTxt.setTextColor(Color.WHITE);
			} else {//未选中状态
				holder.mImg.setBackgroundColor(Color.parseColor("#e0e0e0"));
				holder.mTxt.setTextColor(Color.BLACK);
			}
		} else {
			holder.mTxt.setText(getRecordName(record.time));
			if (selectedPosition == position) {//选中状态
				holder.mImg.setBackgroundColor(Color.parseColor("#32A795"));
				holder.mTxt.setTextColor(Color.WHITE);
			} else {//未选中状态
				holder.mImg.setBackgroundColor(Color.parseColor("#e0e0e0"));
				holder.mTxt.setTextColor(Color.BLACK);
			}
		}

		// position is captured at bind time; notifyDataSetChanged rebinds every row, which also
		// clears the old highlight.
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
	 * Parses a 14-digit time stamp in year-to-second order and returns only its hours, minutes and
	 * seconds.
	 */
	String getRecordName(String dateStr) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		ParsePosition pos = new ParsePosition(0);
		java.util.Date date= formatter.parse(dateStr, pos);
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}

	/**
	 * Example: "a/TYY12345678123456_1" is cut to "TYY12345678123456" between the last slash and
	 * the last underscore, loses "TYY", drops its first eight digits and becomes "12:34:56".
	 */
	String getCloudFileName(String filename) {
		if (!TextUtils.isEmpty(filename)) {
			int start = filename.lastIndexOf("/");
			int end = filename.lastIndexOf("_");

			// A slash at index 0 is not stripped, because the check is start > 0.
			if (start > 0) {
				if (end > start)
					filename = filename.substring(start + 1, end);
				else
					filename = filename.substring(start + 1);

			}

			if (filename.startsWith("TYY")) {
				filename = filename.substring(3);

				// With ten or fewer characters after TYY, the result is those characters. Four or
				// five digits left give hours and minutes, and fewer leave the raw digits.
				if (filename.length() > 10) {
					String d = filename.substring(0, 8);
					filename = filename.substring(8);

					if (filename.length() >= 6) {
						String h = filename.substring(0, 2);
						String m = filename.substring(2, 4);
						String s = filename.substring(4, 6);
						filename = String.format("%s:%s:%s", h, m, s);
					} else if (filename.length() >= 4) {
						String h = filename.substring(0, 2);
						String m = filename.substring(2, 4);
						filename = String.format("%s:%s", h, m);
					}
				}
			}
		}

		return filename;
	}
}
