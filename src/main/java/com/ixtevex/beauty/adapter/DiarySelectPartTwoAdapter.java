/*
 * Binds a list of DiarySelectPartInfo items to list rows, each showing a title and a status icon.
 * Recycled rows keep their looked-up views in a ViewHolder stored as the row's tag. The press flag
 * of each item picks the text colour and icon. The list is kept by reference, so edits to it show
 * once the adapter redraws.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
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

@SuppressLint("UseSparseArrays")
public class DiarySelectPartTwoAdapter extends BaseAdapter
{
	Context mContext;
	
	List<DiarySelectPartInfo> mList;

	public DiarySelectPartTwoAdapter(Context context, List<DiarySelectPartInfo> listInfo)
	{
		this.mContext = context;
		this.mList = listInfo;
	}

	@Override
	public int getCount() 
	{
		// A null list counts as zero rows, so an adapter built with null shows an empty list
		// instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		// There is no null check here, so position must be below getCount().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is the row index, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// Only a fresh row is inflated and searched for its views; a recycled row takes its holder
		// back from the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_diary_select_part_list_item_two, null);

			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_diary_select_part_list_item_two_title);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_diary_select_part_list_item_two_status);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DiarySelectPartInfo bean = mList.get(position);
		
		// A null title is shown as an empty string, so a recycled row does not keep the text of
		// its previous item.
		holder.tvTitle.setText(bean.getTitle() != null ? bean.getTitle() : "");
		
		// Both branches set the colour and the icon, so a recycled row never keeps another item's
		// pressed look.
		if (bean.isPress())
		{
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_diary_select_part_p));
		}
		else
		{
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_diary_select_part_n));
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		TextView tvTitle;
		ImageView ivStatus;
	}
}
