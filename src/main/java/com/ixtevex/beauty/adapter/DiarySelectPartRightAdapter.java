/*
 * Drives an expandable list where each DiarySelectPartInfo in the list is a group and its twoLevel
 * list supplies the children. A group row shows its title and the number of pressed children, and
 * its background, text colour and arrow follow the expanded flag from the list view. A child row
 * shows its title, with a colour and status icon that follow its press flag. Row views are
 * recycled through holders stored in each view's tag.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiarySelectPartInfo;

import java.util.List;

public class DiarySelectPartRightAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Held by reference. getChild and getChildView read twoLevel without a null check, while
	 * getChildrenCount reports 0 for a null twoLevel, so no child of such a group is requested.
	 */
	private List<DiarySelectPartInfo> mList;
	
	public DiarySelectPartRightAdapter(Context context,List<DiarySelectPartInfo> list){
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getTwoLevel().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group; with hasStableIds false, the list view
		// does not rely on them across data changes.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null twoLevel list gives the group zero children.
		return mList.get(groupPosition).getTwoLevel() != null ? mList.get(groupPosition).getTwoLevel().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		OneViewHolder holder = null;
		// A group row is inflated once, and later binds reuse the holder from the tag.
		if(convertView == null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_plastic_project_select_list_item_one, null);
			
			holder = new OneViewHolder();
			
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_plastic_project_select_list_item_one_title);
			
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_plastic_project_select_list_item_one_number);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_plastic_project_select_list_item_one_arrow);
			
			convertView.setTag(holder);
		}else{
			holder = (OneViewHolder) convertView.getTag();
		}
		
		DiarySelectPartInfo info = mList.get(groupPosition);
		
		holder.tvTitle.setText(info.getTitle() != null ? info.getTitle() : "");
		
		// For example, three children with two pressed display "2". With none pressed the view
		// becomes INVISIBLE, which keeps its space in the layout.
		int twoListNumber = getTwoListNumber(info.getTwoLevel());
		if(twoListNumber > 0){
			holder.tvNumber.setVisibility(View.VISIBLE);
			holder.tvNumber.setText(twoListNumber+"");
		}else{
			holder.tvNumber.setVisibility(View.INVISIBLE);
		}
		
		// Expanded groups get default_bg, text_default and the down arrow. Collapsed groups get
		// white, text_gray and the right arrow.
		if(isExpanded){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_default));
			
			holder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_plastic_project_select_arrow_down));
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			
			holder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_plastic_project_select_arrow_right));
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		TwoViewHolder holder = null;
		// A child row is inflated once, and later binds reuse the holder from the tag.
		if(convertView == null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_diary_select_part_list_item_two, null);
			
			holder = new TwoViewHolder();
			
			holder.tvTwoTitle = (TextView) convertView.findViewById(R.id.tv_diary_select_part_list_item_two_title);
			holder.ivTwoStatus = (ImageView) convertView.findViewById(R.id.iv_diary_select_part_list_item_two_status);
			
			convertView.setTag(holder);
		}else{
			holder = (TwoViewHolder) convertView.getTag();
		}
		
		DiarySelectPartInfo info = mList.get(groupPosition).getTwoLevel().get(childPosition);
		
		holder.tvTwoTitle.setText(info.getTitle() != null ? info.getTitle() : "");
				
		boolean press = info.isPress();
		// Pressed children get text_default and the _p icon, others text_gray and the _n icon.
		// Both branches set both, so recycled child rows are reset.
		if(press){
			
			holder.tvTwoTitle.setTextColor(mContext.getResources().getColor(R.color.text_default));
			
			holder.ivTwoStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_diary_select_part_p));
		}else{
			holder.tvTwoTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			
			holder.ivTwoStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_diary_select_part_n));
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across changes to the data.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the expandable list delivers child clicks for all of them.
		return true;
	}
	
	
	/**
	 * Holder for group rows: title, pressed-child count and expand arrow.
	 */
	class OneViewHolder{
		
		TextView tvTitle;
		TextView tvNumber;
		ImageView ivStatus;
	}
	
	/**
	 * Holder for child rows: title and press-state icon.
	 */
	class TwoViewHolder{
		
		TextView tvTwoTitle;
		ImageView ivTwoStatus;
		
	}
	
	/**
	 * 获取已选择的二级列表的个数
	 */
	private int getTwoListNumber(List<DiarySelectPartInfo> twolist){
		
		// Counts children whose press flag is true; a null or empty list gives 0.
		int i = 0;
		if(twolist != null && !twolist.isEmpty()){
			
			for(int j = 0;j<twolist.size();j++){
				
				boolean press = twolist.get(j).isPress();
				if(press){
					
					i++;
				}
			}
		}
		
		return i;
	}

	
}
