/*
 * Shows primary category names as a single-choice list whose highlighted row follows a stored
 * selection. Each row's text view carries its position as a tag. The shared click listener reads
 * that tag and passes it to setSelectedPositionNotify, which stores the index and the item's name
 * and redraws the list, and then the listener forwards the position to an optional
 * OnItemClickListener. getView highlights rows by comparing names, and getSelectedPosition falls
 * back to the first index instead of -1.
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

public class TabPrimaryCategoryAdapter extends BaseAdapter {

	private List<HospitalPrimaryCategory> mPrimaryCategoryList;
	private Context mContext;
	/**
	 * Starts at 0, but mSelectedCategory stays null, so no row is highlighted until one of the
	 * selection methods runs.
	 */
	private int mSelectedPosition = 0;
	/**
	 * Name compared in getView; rows sharing this name are all highlighted.
	 */
	private String mSelectedCategory;
	
	/**
	 * Text size in sp used on each bind; it is 0 until setTextSize is called.
	 */
	private float mTextSize;
	/**
	 * Holder of the last bound row only; each row keeps its own holder as its view's tag.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener mOnClickListener;
	
	public TabPrimaryCategoryAdapter(Context context, List<HospitalPrimaryCategory> hospitalPrimaryCategoryList) {
		mContext = context;
		mPrimaryCategoryList = hospitalPrimaryCategoryList;
		mInflater = LayoutInflater.from(mContext);
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the position set during the latest bind, so recycled views report
				// the row they now show.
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
		return (mPrimaryCategoryList != null) ? mPrimaryCategoryList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPrimaryCategoryList.get(position);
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
		// For a null or empty list the inflated row is returned without any text.
		if (mPrimaryCategoryList == null || mPrimaryCategoryList.size() <= 0) {
			return convertView;
		}
		// Re-set on every bind so the click listener reads this row's current position.
		mViewHolder.tv_choose_item.setTag(position);
		HospitalPrimaryCategory hospitalPrimaryCategory = mPrimaryCategoryList.get(position);
		String hospitalCategoryName = hospitalPrimaryCategory.name;
		mViewHolder.tv_choose_item.setText(""+hospitalCategoryName);
		mViewHolder.tv_choose_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		// The selected row gets a background different from the one the other Tab adapters use,
		// while the rest get the plain selector.
		if (mSelectedCategory != null && mSelectedCategory.equals(hospitalCategoryName)) {
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.ic_choose_item_selected);
		} else {
			mViewHolder.tv_choose_item.setBackgroundResource(R.drawable.choose_plate_item_selector);
		}
		// Padding values are pixels.
		mViewHolder.tv_choose_item.setPadding(20, 0, 0, 0);
		mViewHolder.tv_choose_item.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}
	
	/**
	 * Out-of-range positions leave the selection untouched. In-range ones store the index and name
	 * and call notifyDataSetChanged so the highlight moves.
	 */
	public void setSelectedPositionNotify(int position) {
		if (mPrimaryCategoryList != null && position < mPrimaryCategoryList.size()) {
			mSelectedPosition = position;
			mSelectedCategory = mPrimaryCategoryList.get(position).name;
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Keeps any index but refreshes the name only when in range, and does not redraw. Callers must
	 * refresh the list themselves for the highlight to change.
	 */
	public void setSelectedPositionNotNotify(int position) {
		mSelectedPosition = position;
		if (mPrimaryCategoryList != null && position < mPrimaryCategoryList.size()) {
			mSelectedCategory = mPrimaryCategoryList.get(position).name;
		}
	}
	
	public int getSelectedPosition() {
		// With 4 items and a stored index of 7, this returns 0, the first item, rather than a
		// no-selection value.
		return (mPrimaryCategoryList != null && mSelectedPosition < mPrimaryCategoryList.size()) ? mSelectedPosition : 0;
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	/**
	 * A later call replaces the earlier listener; null stops forwarding but clicks still change
	 * the selection.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	static class ViewHolder {
		private TextView tv_choose_item;
	}


}
