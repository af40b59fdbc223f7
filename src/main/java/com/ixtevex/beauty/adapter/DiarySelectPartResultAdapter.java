/*
 * Shows the chosen parts as items, each with a name and a close icon that is visible only when the
 * item is pressed. Tapping close first hands the item and the view to an OnCloseClickListener, if
 * one is set. It then removes that entry from the list shared with the caller and redraws. Because
 * the callback runs before removal, the listener still receives the item.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiarySelectPartInfo;

import java.util.List;

public class DiarySelectPartResultAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Shared by reference: the close handler removes entries from it directly, so the caller's
	 * list shrinks as well.
	 */
	List<DiarySelectPartInfo> mList;
	
	public DiarySelectPartResultAdapter(Context context,List<DiarySelectPartInfo> list){
		
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero items.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		// A new view is inflated only when none is offered for reuse; otherwise the holder comes
		// from its tag.
		if(convertView==null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_diary_select_part_result, null);
			
			holder = new ViewHolder();
			
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_diary_select_part_grid_item_name);
			holder.ivClose = (ImageView) convertView.findViewById(R.id.iv_diary_select_part_grid_item_close);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DiarySelectPartInfo info = mList.get(position);
		
		holder.tvName.setText(info.getTitle() != null ? info.getTitle() : "");
		
		// Both branches set visibility, so a recycled view does not keep a stale close icon.
		if(info.isPress()){
			holder.ivClose.setVisibility(View.VISIBLE);
		}else{
			holder.ivClose.setVisibility(View.GONE);
		}
		
		// The listener captures the position at bind time and is replaced on every bind.
		holder.ivClose.setOnClickListener(new MyCloseOnClickListener(position));
		
		return convertView;
	}
	
	/**
	 * While null, a close tap still removes the item but notifies no one.
	 */
	OnCloseClickListener onCloseClickListener;
	
	public void setOnCloseClickListener(OnCloseClickListener listener){
		this.onCloseClickListener = listener;
	}
	
	/**
	 * Receives the item being removed and the close view that was tapped.
	 */
	public interface OnCloseClickListener{
		void onCloseClick(DiarySelectPartInfo info,View v);
	}
	
	class MyCloseOnClickListener implements View.OnClickListener{

		int position ;
		
		public MyCloseOnClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			
			// Returns without doing anything when there is no list or no entry to remove.
			if(mList == null || mList.isEmpty()){
				return;
			}
			
			if(onCloseClickListener != null){
				// Called before removal so the listener gets the entry while it is still in the
				// list.
				onCloseClickListener.onCloseClick(mList.get(position), v);
			}
			
			// Removal by index shifts later entries down by one, and notifyDataSetChanged rebinds
			// the views so each gets a listener for its new position.
			mList.remove(position);
			notifyDataSetChanged();
		}
		
	}

	class ViewHolder{
		
		TextView tvName;
		
		ImageView ivClose;
	}
	
}
