/*
 * Feeds an ExpandableListView from a list of Category groups, where each group's categoryList
 * supplies its children. Groups and children share one view_choose_item row built by getItemView.
 * Only the background differs: light grey for an expanded group, white for a collapsed one, and
 * near-white for children.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.Category;

import java.util.List;

/**
 * 案例分类的二级列表适配器：组是一级分类，子项是它的categoryList
 */
public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

	Context mContext;
	List<Category> mList;

	public CategoryExpandableListAdapter(Context context, List<Category> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null categoryList counts as zero children, so such a group expands to nothing.
		List<Category> children = mList.get(groupPosition).categoryList;
		return children != null ? children.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).categoryList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group, and hasStableIds returning false tells the
		// list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, mList.get(groupPosition));
		// The background is set on every bind, since a recycled row would otherwise keep its
		// earlier color.
		convertView.setBackgroundColor(isExpanded ? 0xFFF2F2F2 : 0xFFFFFFFF);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = getItemView(convertView, mList.get(groupPosition).categoryList.get(childPosition));
		convertView.setBackgroundColor(0xFFFAFAFA);
		return convertView;
	}

	/**
	 * Reuses convertView when one is given and inflates only otherwise. No holder is kept, so the
	 * TextView is looked up on each bind, and a null name shows as empty.
	 */
	private View getItemView(View convertView, Category category) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_choose_item, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_choose_item);
		tvName.setText(category.name != null ? category.name : "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

}
