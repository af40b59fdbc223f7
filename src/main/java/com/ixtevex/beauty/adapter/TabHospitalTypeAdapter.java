/*
 * Shows hospital type names as a single-choice list whose highlighted row follows a stored
 * selection. One shared click listener reads the row position from the clicked text view's tag and
 * records it through setSelectedPositionNotify. That call remembers the item's name and redraws
 * the list, and the position is then passed to an optional OnItemClickListener. getView highlights
 * a row when its name equals the remembered name, so the highlight is matched by name rather than
 * by index.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.HospitalType;

import java.util.List;

public class TabHospitalTypeAdapter extends BaseAdapter {

	private List<HospitalType> mHospitalTypeList;
	private Context mContext;
	/**
	 * -1 means nothing selected; getSelectedPosition also reports -1 when this index is at or past
	 * the list size.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Name compared in getView; every row whose name equals it is highlighted.
	 */
	private String mSelectedHospitalType;
	/**
	 * Text size in sp applied on each bind; it stays 0 until setTextSize is called.
	 */
	private float mTextSize;
	/**
	 * Refers only to the holder of the row most recently bound; each row's own holder lives in its
	 * view's tag.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener mOnClickListener;
	
	public TabHospitalTypeAdapter(Context context, List<HospitalType> hospitalTypeList) {
		mContext = context;
		mHospitalTypeList = hospitalTypeList;
		mInflater = LayoutInflater.from(mContext);
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is re-set on every bind, so a recycled view reports the position it
				// currently shows.
				mSelectedPosition = (Integer)v.getTag();
				setSelectedPositionNotify(mSelectedPosition);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, mSelectedPosition);
				}
			}
		};
	}

	@Override
	public int getCount() {
		return (mHospitalTypeList != null) ? mHospitalTypeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mHospitalTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_choose_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_choose_item = (TextView)convertView.findViewById(R.id.tv_choose_item);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// A null list returns the row unfilled; an empty list never gets here because getCount is
		// then 0.
		if (mHospitalTypeList == null) {
			return convertView;
		}
		// Stored as an Integer so the click listener can unbox it.
		mViewHolder.tv_choose_item.setTag(position);
		HospitalType hospitalType = mHospitalTypeList.get(position);
		String typeName = hospitalType.name;
		mViewHolder.tv_choose_item.setText(""+typeName);
		mViewHolder.tv_choose_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		if (mSelectedHospitalType != null && mSelectedHospitalType.equals(typeName)) {
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.ic_choose_item_right);
		} else {
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.choose_plate_item_selector);
		}
		// The values are pixels, not dp, and are reset on each bind.
		mViewHolder.tv_choose_item.setPadding(20, 0, 0, 0);//设置数据在父视图的偏移，left,top,right,bottom
		mViewHolder.tv_choose_item.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}
	
	/**
	 * Positions at or past the list size are ignored, leaving the index and name unchanged.
	 * Otherwise both are stored and notifyDataSetChanged makes getView redraw the highlights.
	 */
	public void setSelectedPositionNotify(int position) {
		if (mHospitalTypeList != null && position < mHospitalTypeList.size()) {
			mSelectedPosition = position;
			mSelectedHospitalType = mHospitalTypeList.get(position).name;
			this.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Stores the index even when it is out of range, but updates the name only when it is in
	 * range. It triggers no redraw, so the highlight changes only on the next refresh.
	 */
	public void setSelectedPositionNotNotify(int position) {
		mSelectedPosition = position;
		if (mHospitalTypeList != null && position < mHospitalTypeList.size()) {
			mSelectedHospitalType = mHospitalTypeList.get(position).name;
		}
	}
	
	/**
	 * For a 3-item list with a stored index of 5, this returns -1.
	 */
	public int getSelectedPosition() {
		return (mHospitalTypeList != null && mSelectedPosition < mHospitalTypeList.size()) ? mSelectedPosition : -1;
	}
	/**
	 * 自定义接口，用于处理醫院種類已选中Item的条目
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	/**
	 * Replaces any earlier listener; with null, clicks still update the selection but are not
	 * forwarded.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	static class ViewHolder {
		private TextView tv_choose_item;
	}


}
