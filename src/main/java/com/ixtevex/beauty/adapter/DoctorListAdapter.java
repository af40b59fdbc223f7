/*
 * Binds DoctorListInfo items to rows showing a round avatar, name, job, hospital and an optional
 * expertise line. Each field treats both null and the literal text "null" as missing and shows an
 * empty string instead. The expertise block is hidden when that value is empty. Rows are recycled
 * through a ViewHolder in the view's tag, and BitmapUtils loads the avatar from its URL.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DoctorListInfo;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter
{
	private Context mContext;
	private List<DoctorListInfo> mList;
	
	private BitmapUtils mBitmapUtils;
	/**
	 * Holds only the expertise text of the row bound last; it is rewritten on every getView call.
	 */
	private String expert; 
	
	public DoctorListAdapter(Context context, List<DoctorListInfo> listInfo)
	{
		this.mContext = context;
		this.mList = listInfo;
		mBitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() 
	{
		// A null list means zero rows.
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
		// A fresh row is inflated and its six views cached; a recycled row reuses the holder from
		// its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_doctor, null);
					
			holder = new ViewHolder();
			holder.list_item_doctor_head_imgview = (CircleImageView) convertView.findViewById(R.id.list_item_doctor_head_imgview);
			holder.list_item_doctor_name_tv = (TextView) convertView.findViewById(R.id.list_item_doctor_name_tv);
			holder.list_item_doctor_job_tv = (TextView) convertView.findViewById(R.id.list_item_doctor_job_tv);
			holder.list_item_doctor_hospital_tv = (TextView) convertView.findViewById(R.id.list_item_doctor_hospital_tv);
			holder.list_item_doctor_expert_tv = (TextView) convertView.findViewById(R.id.list_item_doctor_expert_tv);
			holder.list_item_doctor_expert_layout = (LinearLayout) convertView.findViewById(R.id.list_item_doctor_expert_layout);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// With no data the row is returned as inflated or recycled, without binding any item.
		if (mList == null || mList.isEmpty()) 
		{
			return convertView;
		}
		
		DoctorListInfo bean = mList.get(position);
		
		// A head value of "null" is treated like a missing one, so the avatar is given an empty
		// URL.
		String headImgView = bean.getHead() != null && !"null".equals(bean.getHead()) ? bean.getHead() : "";
		mBitmapUtils.display(holder.list_item_doctor_head_imgview, headImgView);
		
		String name = bean.getName() != null && !"null".equals(bean.getName()) ? bean.getName() : "";
		holder.list_item_doctor_name_tv.setText(name);
		
		String job = bean.getJob() != null && !"null".equals(bean.getJob()) ? bean.getJob() : "";
		holder.list_item_doctor_job_tv.setText(job);
		
		String hospital = bean.getHospital() != null && !"null".equals(bean.getHospital()) ? bean.getHospital() : "";
		holder.list_item_doctor_hospital_tv.setText(hospital);
		
		// Like the other fields, both null and "null" become "", which hides the block below.
		expert = bean.getExpert() != null && !"null".equals(bean.getExpert()) ? bean.getExpert() : "";
		if (expert.equals(""))
		{
			// Visibility is set in both branches because a recycled row may carry the other state.
			holder.list_item_doctor_expert_layout.setVisibility(View.GONE);
		}
		else
		{
			holder.list_item_doctor_expert_layout.setVisibility(View.VISIBLE);
			holder.list_item_doctor_expert_tv.setText(expert);
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		CircleImageView list_item_doctor_head_imgview;
		TextView list_item_doctor_name_tv;
		TextView list_item_doctor_job_tv;
    	TextView list_item_doctor_hospital_tv;
    	LinearLayout list_item_doctor_expert_layout;
    	TextView list_item_doctor_expert_tv;
	}
}
