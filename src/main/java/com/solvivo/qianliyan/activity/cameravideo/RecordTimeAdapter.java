/*
 * Shows a fixed array of strings as tappable rows with one highlighted selection. The strings are
 * shown as given. selectedPosition is read during binding and changed by the click handler, which
 * first tells the optional listener and then rebinds all rows so that only the tapped row stays
 * highlighted.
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

public class RecordTimeAdapter extends RecyclerView.Adapter<RecordTimeAdapter.ViewHolder>
{
	/**
	 * -1 leaves every row unhighlighted until a row is tapped or a position is set.
	 */
	private int selectedPosition = -1;//选中的位置
	private RecordTimeAdapter.OnItemClickListener itemClickListener;

	/**
	 * Does not redraw, so call a notify method afterwards for the highlight to move.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setItemClickListener(RecordTimeAdapter.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnItemClickListener
	{
		public void onItemClick(View view, int position);
	}

	private LayoutInflater mInflater;
	private String[] mDatas;

	/**
	 * The array is kept as given and must not be null, since getItemCount reads its length;
	 * nothing replaces it later.
	 */
	public RecordTimeAdapter(Context context, String[] datas)
	{
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getItemCount()
	{
		return mDatas.length;
	}

	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(R.layout.layout_record_time_item, viewGroup, false);
		RecordTimeAdapter.ViewHolder holder = new RecordTimeAdapter.ViewHolder(view);
		holder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
		holder.mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
		return holder;
	}


	public void onBindViewHolder(ViewHolder holder, final int position)
	{
		String record = mDatas[position];

		holder.mTxt.setText(record);
		if (selectedPosition == position) {//选中状态
			holder.mImg.setBackgroundColor(Color.parseColor("#32A795"));
			holder.mTxt.setTextColor(Color.WHITE);
		} else {//未选中状态
			holder.mImg.setBackgroundColor(Color.parseColor("#e0e0e0"));
			holder.mTxt.setTextColor(Color.BLACK);
		}

		// position is final here, so the handler reports the index the row had when it was bound.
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
}
