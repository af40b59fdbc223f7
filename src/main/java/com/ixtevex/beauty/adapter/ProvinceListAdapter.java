/*
 * Lists province names and tracks a selected position. Each row's background comes from the item's
 * isCheck flag, not from the stored selection. Every row's text view carries its position as a
 * tag. One shared click listener reads that tag back, stores it, refreshes the list through
 * setSelectedPositionNotify, and then forwards the click to an optional OnItemClickListener.
 * getSelectedPosition returns 0 when the stored position is not below the list size.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.Province;

import java.util.List;

public class ProvinceListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Province> mProvinceList;
	
	private LayoutInflater mInflater;
	private View.OnClickListener mOnClickListener;
	private ViewHolder mViewHolder;

	/**
	 * Defaults to the first row until a click or a setter changes it.
	 */
	private int mSelectedPosition = 0;
	
	public ProvinceListAdapter(Context context, List<Province> mProvinceList) {
		this.mContext = context;
		this.mProvinceList = mProvinceList;
		
		this.mInflater = LayoutInflater.from(context);
		this.mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The tag must be the Integer set in getView, because the cast fails on any other
				// type.
				mSelectedPosition = (Integer) view.getTag();
				// The click passes the position to setSelectedPositionNotify, which checks it
				// against the list size and refreshes the list.
				setSelectedPositionNotify(mSelectedPosition);
				if(mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(view, mSelectedPosition);
				}
			}
		};
	}

	@Override
	public int getCount() {
		return mProvinceList != null ? mProvinceList.size() : 0;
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
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_text_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_text_name = (TextView) convertView.findViewById(R.id.tv_text_name);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(mProvinceList != null){
			// The tag is rewritten on every bind, so a recycled view reports the position it now
			// shows.
			mViewHolder.tv_text_name.setTag(position);
			Province mProvince = mProvinceList.get(position);
			// Appending "" shows a null name as the text "null".
			mViewHolder.tv_text_name.setText(mProvince.name + "");
			// The background follows isCheck only, so a click changes it only if the caller
			// updates isCheck.
			if(mProvince.isCheck){
				mViewHolder.tv_text_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_choose_item_selected));
			}else{
				mViewHolder.tv_text_name.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_choose_item_selected_n));
			}
			
			mViewHolder.tv_text_name.setOnClickListener(mOnClickListener);
		}
		
		return convertView;
	}

	public void setSelectedPositionNotify(int position) {
		// A position at or past the end is ignored, e.g. 5 in a 5-item list changes nothing.
		if(mProvinceList != null && (position < mProvinceList.size())){
			mSelectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
	public void setSelectedPositionNotNotify(int position){
		// Stores the value with no bounds check and no refresh, so rows are not redrawn.
		mSelectedPosition = position;
	}
	
	/**
	 * 获取选择的位置
	 * @return
	 */
	public int getSelectedPosition(){
		// With 3 provinces and a stored 4, this returns 0.
		if(mProvinceList != null && (mSelectedPosition < mProvinceList.size())){
			return mSelectedPosition;
		}else{
			return 0;
		}
	}
	
	
	static class ViewHolder {
		TextView tv_text_name;
	}
	
	
	/**
	 * item被点击监听器
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	
	/**
	 * Stays null until a listener is set, and clicks then only update the selection.
	 */
	private OnItemClickListener mOnItemClickListener;
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.mOnItemClickListener = onItemClickListener;
	}

}
