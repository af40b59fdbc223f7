/*
 * Shows BeautyPart names as selectable tags and reports clicks through a Handler instead of a
 * listener interface. Each row's text is styled by the part's select field. A click sends message
 * 4097 carrying the BeautyPart, with arg1 set to the flag given at construction, so one Handler
 * can serve several lists and tell them apart.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.BeautyPart;

import java.util.List;

public class BeautyPartListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeautyPart> mBeautyPartList;
	private LayoutInflater mInflater;
	/**
	 * Holds the holder of the row being bound. It is overwritten on every getView call and is not
	 * per-row state.
	 */
	private ViewHolder mViewHolder;
	private int mListFlag;//标示用来区分Handler
	private Handler mHandler;

	public BeautyPartListAdapter(Context mContext, List<BeautyPart> beautyPartList, int flag, Handler handler) {
		this.mContext = mContext;
		this.mBeautyPartList = beautyPartList;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListFlag = flag;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mBeautyPartList != null ? mBeautyPartList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mBeautyPartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_beauty_part_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_beauty_name = (TextView) convertView.findViewById(R.id.tv_beauty_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mBeautyPartList != null) {

			final BeautyPart beautyPart = mBeautyPartList.get(position);

			mViewHolder.tv_beauty_name.setText("" + beautyPart.name);
			// A select value of 1 marks the part as chosen and gives white text on the filled
			// background. Any other value gives dark gray 0xff545454 text on the empty background.
			if (beautyPart.select == 1) {
				mViewHolder.tv_beauty_name.setBackgroundResource(R.drawable.btn_status_has_bg);
				mViewHolder.tv_beauty_name.setTextColor(Color.WHITE);
			} else {
				mViewHolder.tv_beauty_name.setBackgroundResource(R.drawable.btn_status_no_bg);
				mViewHolder.tv_beauty_name.setTextColor(0xff545454);
			}

			// A new listener is set on every bind, so a recycled row reports the part it shows now
			// and not the one it was created for.
			mViewHolder.tv_beauty_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = mHandler.obtainMessage(4097, beautyPart);
					msg.arg1 = mListFlag;
					mHandler.sendMessage(msg);
				}
			});

		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_beauty_name;
	}
}
