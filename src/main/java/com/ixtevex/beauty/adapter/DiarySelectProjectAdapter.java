/*
 * Shows project choices as rows with an icon and a name. The icon comes from one of two parallel
 * arrays, picked by the item's checked flag and indexed by the row's position rather than by
 * anything in the item. The list must therefore hold the projects in the same order as the arrays,
 * and have no more entries than they do. Rows are recycled through a ViewHolder kept in each
 * view's tag.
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
import com.ixtevex.beauty.models.PlasticProjectInfo;

import java.util.List;

public class DiarySelectProjectAdapter extends BaseAdapter
{
	Context mContext;
	
	List<PlasticProjectInfo> mList;
	
	/**
	 * Unchecked icons, one per row position; the order must match the project list and selectSrc.
	 */
	int[] normalSrc = {
			R.drawable.ic_type_yanbu_n,
			R.drawable.ic_type_mianbulunkuo_n,
			R.drawable.ic_type_bibu_n,
			R.drawable.ic_type_kouchun_n,
			R.drawable.ic_type_erbu_n,
			R.drawable.ic_type_xiongbu_n,
			R.drawable.ic_type_simi_n,
			R.drawable.ic_type_pifumeirong_n,
			R.drawable.ic_type_jianfei_n,
			R.drawable.ic_type_maofayizhi_n,
			R.drawable.ic_type_chuzhou_n,
			R.drawable.ic_type_zhushemeirong_n,
			R.drawable.ic_type_jiguangmeirong_n,
			R.drawable.ic_type_yachi_n
	};
	
	/**
	 * Checked icons, in the same order as normalSrc and of the same length, 14 entries.
	 */
	int[] selectSrc = {
			R.drawable.ic_type_yanbu_s,
			R.drawable.ic_type_mianbulunkuo_s,
			R.drawable.ic_type_bibu_s,
			R.drawable.ic_type_kouchun_s,
			R.drawable.ic_type_erbu_s,
			R.drawable.ic_type_xiongbu_s,
			R.drawable.ic_type_simi_s,
			R.drawable.ic_type_pifumeirong_s,
			R.drawable.ic_type_jianfei_s,
			R.drawable.ic_type_maofayizhi_s,
			R.drawable.ic_type_chuzhou_s,
			R.drawable.ic_type_zhushemeirong_s,
			R.drawable.ic_type_jiguangmeirong_s,
			R.drawable.ic_type_yachi_s
	};

	public DiarySelectProjectAdapter(Context context, List<PlasticProjectInfo> listInfo)
	{
		this.mContext = context;
		this.mList = listInfo;
	}

	@Override
	public int getCount() 
	{
		// A null list gives zero rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// A fresh row is inflated once and its views cached; a recycled row reuses the holder from
		// its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_diary_select_project_list_item, null);

			holder = new ViewHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_diary_select_project_picture);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_diary_select_project_name);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PlasticProjectInfo bean = mList.get(position);
		
		// The row index chooses the icon. For example, position 2 shows the third entry of
		// selectSrc when checked and of normalSrc otherwise. Position 14 or higher is out of range
		// for both arrays.
		if (bean.getChecked())
		{
			holder.ivPicture.setImageDrawable(mContext.getResources().getDrawable(selectSrc[position]));
		}
		else
		{
			holder.ivPicture.setImageDrawable(mContext.getResources().getDrawable(normalSrc[position]));
		}
		
		// A null title becomes empty text so a recycled row does not show an old name.
		holder.tvName.setText(bean.getTitle() != null ? bean.getTitle() : "");
		
		return convertView;
	}
	
	class ViewHolder
	{
		ImageView ivPicture;
		TextView  tvName;
	}
}
