/*
 * Binds a list of HospitalSecondaryCategory items to single-text rows and tracks one selected
 * item. getView tags each row's TextView with its position and attaches one shared click listener.
 * A click reads that tag, records the position and the item's name through
 * setSelectedPositionNotify, refreshes the list, and then calls the registered
 * OnItemClickListener. The highlight comes from comparing each row's name with the stored name,
 * not the position, so items with equal names are highlighted together.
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
import com.ixtevex.beauty.models.HospitalSecondaryCategory;

import java.util.List;

/**
 * 二级分类适配器
 */
public class TabSecondaryCategoryAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 布局映射器
	 */
	private LayoutInflater mInflater;
	/**
	 * 二级分类数据列表
	 */
	private List<HospitalSecondaryCategory> mSecondaryCategoryList;
	/**
	 * Holds the row currently being bound; getView overwrites it on every call, so it only means
	 * something inside a single getView call.
	 */
	private ViewHolder mViewHolder;
	/**
	 * Text size in sp applied to every row; it stays 0 until setTextSize is called, so set it
	 * before the list is shown.
	 */
	private float mTextSize;
	/**
	 * Starts at 0 while mSelectedCategory starts null, so for a non-empty list getSelectedPosition
	 * reports 0 even though no row is highlighted until a selection method runs.
	 */
	private int mSelectedPosition = 0;
	private String mSelectedCategory;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener mOnClickListener;

	public TabSecondaryCategoryAdapter(Context context,
			List<HospitalSecondaryCategory> hospitalSecondaryCategoryList) {
		mContext = context;
		// The list is kept by reference, so changes made to it appear once notifyDataSetChanged is
		// called.
		mSecondaryCategoryList = hospitalSecondaryCategoryList;
		mInflater = LayoutInflater.from(mContext);
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the Integer position that getView put on this TextView.
				mSelectedPosition = (Integer) v.getTag();
				setSelectedPositionNotify(mSelectedPosition); // 更新选中置标识，同时刷新UI
				// The external listener runs after the selection has been stored and a refresh
				// requested, so it already sees the new selection.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, mSelectedPosition);
				}
			}
		};

	}

	@Override
	public int getCount() {
		return mSecondaryCategoryList != null ? mSecondaryCategoryList.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return mSecondaryCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.view_choose_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_choose_item = (TextView) convertView
					.findViewById(R.id.tv_choose_item);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row is rebound fully (tag, text, size, background and listener), so nothing
		// from its previous item remains.
		if (mSecondaryCategoryList != null && mSecondaryCategoryList.size() > 0) {
			mViewHolder.tv_choose_item.setTag(position);
			HospitalSecondaryCategory secondaryCategory = mSecondaryCategoryList
					.get(position);
			String hospitalCategoryName = secondaryCategory.name;
			// Concatenating with an empty string turns a null name into the text "null" instead of
			// failing.
			mViewHolder.tv_choose_item.setText(hospitalCategoryName + "");
			mViewHolder.tv_choose_item.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					mTextSize);
			if (mSelectedCategory != null
					&& mSelectedCategory.equals(hospitalCategoryName)) {
				mViewHolder.tv_choose_item
						.setBackgroundResource(R.drawable.ic_choose_item_right);
			} else {
				mViewHolder.tv_choose_item
						.setBackgroundResource(R.drawable.choose_plate_item_selector);
			}
			// Padding is in pixels (20 on the left) and is set after the background, because
			// setting a background resource can replace the view's padding.
			mViewHolder.tv_choose_item.setPadding(20, 0, 0, 0);
			mViewHolder.tv_choose_item.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	/**
	 * 设置字体的大小（单位：sp）
	 * @param textSize 字体大小（单位：sp）
	 */
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	/**
	 * 设置选中项的索引，并刷新界面表示更改
	 * 
	 * @param position
	 *            列表的索引
	 */
	public void setSelectedPositionNotify(int position) {
		if (mSecondaryCategoryList != null
				&& position < mSecondaryCategoryList.size()) {
			mSelectedPosition = position;
			mSelectedCategory = mSecondaryCategoryList.get(position).name;
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置选中项的索引，但不更改界面表示
	 * 
	 * @param position
	 *            列表的索引
	 */
	public void setSelectedPositionNotNotify(int position) {
		// The index is stored even when out of range, but the name changes only for a valid index;
		// getSelectedPosition then returns -1 for such an index. No refresh is requested, so the
		// highlight changes only on the next redraw.
		mSelectedPosition = position;
		if (mSecondaryCategoryList != null
				&& position < mSecondaryCategoryList.size()) {
			mSelectedCategory = mSecondaryCategoryList.get(position).name;
		}
	}

	/**
	 * 获得选中项的索引
	 * 
	 * @return 返回选中项的索引，若无选中项则返回-1
	 */
	public int getSelectedPosition() {
		if (mSecondaryCategoryList != null
				&& mSelectedPosition < mSecondaryCategoryList.size()) {
			return mSelectedPosition;
		}
		return -1;
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	static class ViewHolder {
		private TextView tv_choose_item;
	}
}
