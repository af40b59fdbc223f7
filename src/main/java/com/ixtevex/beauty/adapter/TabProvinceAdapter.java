/*
 * Shows province names as a single-choice list whose highlighted row follows a stored selection.
 * When a row's text view is clicked, the shared listener reads the row position from the view's
 * tag and records it through setSelectedPositionNotify. That method also keeps the province name
 * and redraws the list, after which the position goes to an optional OnItemClickListener. Rows are
 * highlighted by matching names in getView, and getSelectedPosition reports -1 for no selection or
 * an index beyond the list.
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
import com.ixtevex.beauty.models.HospitalProvince;

import java.util.List;

public class TabProvinceAdapter extends BaseAdapter{

	private List<HospitalProvince> mProvinceList;
	private Context mContext;
	/**
	 * -1 marks no selection until a click or a selection method sets one.
	 */
	private int mSelectedPosition = -1;
	/**
	 * getView compares each row's name with this, so rows with the same name are all highlighted.
	 */
	private String mSelectedProvince;
	/**
	 * Text size in sp applied on each bind; it remains 0 until setTextSize is called.
	 */
	private float mTextSize;
	/**
	 * Only the most recently bound row's holder; each row's own holder is in its view's tag.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener mOnClickListener;
	
	public TabProvinceAdapter(Context context, List<HospitalProvince> provinceList) {
		mContext = context;
		mProvinceList = provinceList;
		mInflater = LayoutInflater.from(mContext);
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getView refreshes this tag on every bind, so a recycled view reports its current
				// row.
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
		return (mProvinceList != null) ? mProvinceList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mProvinceList.get(position);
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
		// For a null or empty list the row is returned without text.
		if (mProvinceList == null || mProvinceList.size() <= 0) {
			return convertView;
		}
		// Stored as an Integer for the click listener to unbox.
		mViewHolder.tv_choose_item.setTag(position);
		HospitalProvince hospitalProvince = mProvinceList.get(position);
		String province = hospitalProvince.name;
		mViewHolder.tv_choose_item.setText(""+province);
		mViewHolder.tv_choose_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		if (mSelectedProvince != null && mSelectedProvince.equals(province)) {
			//设置选中项的背景
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.ic_choose_item_right);
		} else {
			// Rows whose name differs from the selection get the plain selector background.
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.choose_plate_item_selector);
		}
		mViewHolder.tv_choose_item.setPadding(20, 0, 0, 0);//设置数据在父视图的偏移，left,top,right,bottom
		mViewHolder.tv_choose_item.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}
	
	/**
	 * Positions at or past the list size are ignored. In-range ones store the index and name, then
	 * notifyDataSetChanged makes getView redraw the highlight.
	 */
	public void setSelectedPositionNotify(int position) {
		if (mProvinceList != null && position < mProvinceList.size()) {
			mSelectedPosition = position;
			mSelectedProvince = mProvinceList.get(position).name;
			this.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Stores any index but changes the name only when in range, and does not redraw. Out of range,
	 * the old name keeps its highlight while getSelectedPosition reports -1.
	 */
	public void setSelectedPositionNotNotify(int position) {
		mSelectedPosition = position;
		if (mProvinceList != null && position < mProvinceList.size()) {
			mSelectedProvince = mProvinceList.get(position).name;
		}
	}
	
	/**
	 * With 5 provinces and a stored index of 5, this returns -1.
	 */
	public int getSelectedPosition() {
		return (mProvinceList != null && mSelectedPosition < mProvinceList.size()) ? mSelectedPosition : -1;
	}
	/**
	 * 自定义接口，用于处理省份已选中Item的条目
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	/**
	 * Replaces any previous listener; with null, clicks still move the selection but nothing is
	 * notified.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	static class ViewHolder {
		private TextView tv_choose_item;
	}

}
