/*
 * Lists city names and tracks one selected position. Every row's text view carries its position as
 * a tag and shares a single click listener. That listener reads the tag, stores it as the
 * selection, redraws the list, and then passes the view and position to the optional
 * OnItemClickListener.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.City;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context mContext;
	private List<City> mCityList;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private int mSelectedPosition = 0;
	private View.OnClickListener mOnClickListener;
	private OnItemClickListener mOnItemClickListener;

	public CityListAdapter(Context mContext, List<City> cityList) {
		this.mContext = mContext;
		this.mCityList = cityList;
		this.mInflater = LayoutInflater.from(mContext);

		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getView sets the tag before attaching the listener, so the tag always holds the
				// Integer position of the clicked row.
				mSelectedPosition = (Integer) v.getTag();
				setSelectedPositionNotify(mSelectedPosition);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, mSelectedPosition);
				}
			}
		};
	}

	@Override
	public int getCount() {
		return mCityList != null ? mCityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_text_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_text_name = (TextView) convertView.findViewById(R.id.tv_text_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mCityList != null) {
			mViewHolder.tv_text_name.setTag(Integer.valueOf(position));
			City city = mCityList.get(position);
			mViewHolder.tv_text_name.setText(city.name + "");
			mViewHolder.tv_text_name.setOnClickListener(mOnClickListener);
		}

		return convertView;
	}

	/**
	 * Positions at or past the list size are ignored and nothing is redrawn; with 3 cities, for
	 * example, 3 is dropped and 2 is stored.
	 */
	public void setSelectedPositionNotify(int position) {
		if (mCityList != null && position < mCityList.size()) {
			mSelectedPosition = position;
			CityListAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Stores the value with no bounds check and no redraw; getSelectedPosition guards the read
	 * instead.
	 */
	public void setSelectedPositionNotNotify(int position) {
		mSelectedPosition = position;
	}

	public int getSelectedPosition() {
		// Falls back to 0 when the list is null or the stored value is out of range; for example,
		// 5 stored for 3 cities reads as 0.
		return mCityList != null && mSelectedPosition < mCityList.size() ? mSelectedPosition : 0;
	}

	static class ViewHolder {
		TextView tv_text_name;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {

		public void onItemClick(View view, int position);
	}
}
