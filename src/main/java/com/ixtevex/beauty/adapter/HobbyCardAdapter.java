/*
 * Shows hobby cards as grid cells whose look follows each card's isClick() flag: white text on the
 * pressed background when it is set, gray text on the normal background otherwise. Cells are
 * recycled through a ViewHolder stored in the view tag. The adapter holds the caller's list
 * itself, so toggling a card's flag and refreshing the adapter redraws that cell.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.HobbyCardInfo;

import java.util.List;

public class HobbyCardAdapter extends BaseAdapter
{
	Context			mContext;
	List<HobbyCardInfo>	mList;

	public HobbyCardAdapter(Context context, List<HobbyCardInfo> list)
	{
		this.mContext = context;
		this.mList = list;
	}

	public int getCount()
	{
		// A null list gives zero cells.
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are plain positions.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = new ViewHolder();
		if (null == convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_hobby_card_grid_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_hobby_card_grid_item_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		HobbyCardInfo info = mList.get(position);
		// A null name shows as empty text.
		holder.tvName.setText(null != info.getName() ? info.getName() : "");
		// Both branches set the text color and the background, so a recycled cell never keeps the
		// other state's look.
		if (info.isClick())
		{
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_hobby_card_grid_item_bg_p));
		}
		else
		{
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_hobby_card_grid_item_bg_n));
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView		tvName;
	}
}
