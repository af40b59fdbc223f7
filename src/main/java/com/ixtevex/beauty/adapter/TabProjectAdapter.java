/*
 * Shows the names of a list of HospitalPrimaryCategory items as a single-choice list, highlighting
 * the row whose name matches the stored selection. A click on a row's text view reads the position
 * stored in its tag and records it with setSelectedPositionNotify, which keeps the item's name and
 * redraws the list. The position is then forwarded to an optional OnItemClickListener.
 * getSelectedPosition reports -1 for no selection or an index beyond the list.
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
import com.ixtevex.beauty.models.HospitalPrimaryCategory;

import java.util.List;

public class TabProjectAdapter extends BaseAdapter {

	private List<HospitalPrimaryCategory> mProvinceList;
	private Context mContext;
	/**
	 * -1 stands for no selection until a selection method or click sets it.
	 */
	private int mSelectedPosition = -1;
	/**
	 * The highlight in getView compares against this name, so equal names are all highlighted.
	 */
	private String mSelectedProvince;
	/**
	 * Size in sp applied on each bind; 0 until setTextSize is called.
	 */
	private float mTextSize;
	/**
	 * Points only at the holder last bound; each row's holder is kept in its view's tag.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener mOnClickListener;
	
	public TabProjectAdapter(Context context, List<HospitalPrimaryCategory> provinceList) {
		mContext = context;
		mProvinceList = provinceList;
		mInflater = LayoutInflater.from(mContext);
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getView re-sets this tag on each bind, so a reused view yields the position it
				// now displays.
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
		// With a null or empty list the row comes back unfilled.
		if (mProvinceList == null || mProvinceList.size() <= 0) {
			return convertView;
		}
		// The Integer tag is what the click listener unboxes to find the row.
		mViewHolder.tv_choose_item.setTag(position);
		HospitalPrimaryCategory hospitalProvince = mProvinceList.get(position);
		String province = hospitalProvince.name;
		mViewHolder.tv_choose_item.setText(""+province);
		mViewHolder.tv_choose_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		// Highlighted rows use the selected background; all others use the plain selector.
		if (mSelectedProvince != null && mSelectedProvince.equals(province)) {
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.ic_choose_item_right);
		} else {
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.choose_plate_item_selector);
		}
		// Left inset of 20 pixels, reset on each bind.
		mViewHolder.tv_choose_item.setPadding(20, 0, 0, 0);
		mViewHolder.tv_choose_item.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}
	
	/**
	 * Does nothing for positions at or past the list size. Otherwise it stores index and name,
	 * then notifyDataSetChanged redraws the rows with the new highlight.
	 */
	public void setSelectedPositionNotify(int position) {
		if (mProvinceList != null && position < mProvinceList.size()) {
			mSelectedPosition = position;
			mSelectedProvince = mProvinceList.get(position).name;
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Accepts any index, updates the name only when in range, and skips the redraw, so the visible
	 * highlight waits for the next refresh.
	 */
	public void setSelectedPositionNotNotify(int position) {
		mSelectedPosition = position;
		if (mProvinceList != null && position < mProvinceList.size()) {
			mSelectedProvince = mProvinceList.get(position).name;
		}
	}
	
	/**
	 * For a 2-item list with a stored index of 2, this returns -1.
	 */
	public int getSelectedPosition() {
		return (mProvinceList != null && mSelectedPosition < mProvinceList.size()) ? mSelectedPosition : -1;
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	/**
	 * Replaces any earlier listener; null leaves clicks updating only the selection.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	static class ViewHolder {
		private TextView tv_choose_item;
	}


}
