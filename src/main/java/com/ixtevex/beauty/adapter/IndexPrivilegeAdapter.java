/*
 * Lists offers by handing every row to ActionUtil.setActionViewById, together with the whole list
 * and a bottom style. The public constructor uses BOTTOM_STYLE_GONE, and subclasses choose another
 * style through the protected constructor.
 */
package com.ixtevex.beauty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.util.ActionUtil;

import java.util.List;

/**
 * 优惠活动列表适配器，每行由ActionUtil填充view_index_privilege_list_item布局
 */
public class IndexPrivilegeAdapter extends BaseAdapter {

	Context mContext;
	List<IndexPrivilegeInfo> mList;
	ActionUtil mActionUtil;
	/**
	 * Fixed for the adapter's lifetime and passed unchanged to every row.
	 */
	int bottomStyle;

	public IndexPrivilegeAdapter(Context context, List<IndexPrivilegeInfo> list) {
		this(context, list, ActionUtil.BOTTOM_STYLE_GONE);
	}

	protected IndexPrivilegeAdapter(Context context, List<IndexPrivilegeInfo> list, int bottomStyle) {
		this.mContext = context;
		this.mList = list;
		this.bottomStyle = bottomStyle;
		// ActionUtil inflates with an Activity, so the context must be one.
		mActionUtil = new ActionUtil((Activity) context);
	}

	@Override
	public int getCount() {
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
		// ActionUtil gets the position and the whole list and picks the item itself. This adapter
		// does no view recycling of its own.
		return mActionUtil.setActionViewById(position, convertView, parent, mList, bottomStyle);
	}

}
