/*
 * Shows one row per Consult: the hospital name with an optional VIP icon, the consult text, a
 * formatted time and a new-reply badge. getView inflates each row view once and keeps a ViewHolder
 * in its tag, then rebinds every field from the list on each call.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.Consult;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.util.TimeUtils;

import java.util.List;

public class ConsultListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Consult> mConsultList;
	private ViewHolder mViewHolder;

	public ConsultListAdapter(Context context, List<Consult> consultList) {
		mContext = context;
		mConsultList = consultList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mConsultList != null ? mConsultList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mConsultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_consult_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_hospital_name = (TextView) convertView
					.findViewById(R.id.tv_hospital_name);
			mViewHolder.tv_consult_content = (TextView) convertView
					.findViewById(R.id.tv_consult_content);
			mViewHolder.tv_consult_time = (TextView) convertView
					.findViewById(R.id.tv_consult_time);
			mViewHolder.tv_new_reply = (TextView) convertView.findViewById(R.id.tv_new_reply);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Only when hospital is non-null are the name and its icon rebound; the other fields are
		// always set.
		if (mConsultList != null) {
			Consult consult = mConsultList.get(position);
			HospitalCollect hospitalCollect = consult.hospital;
			if (hospitalCollect != null) {
				mViewHolder.tv_hospital_name.setText("" + hospitalCollect.name);
				// isVip 1 puts the VIP icon to the left of the name. Any other value clears all
				// four compound drawables, because a recycled row may still carry the icon.
				if (hospitalCollect.isVip == 1) {// 会员级别：1.VIP 0.普通
					mViewHolder.tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_index_privilege_hospital_vip, 0, 0, 0);
				} else {
					mViewHolder.tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
			mViewHolder.tv_consult_content.setText("" + consult.content);
			// consultTime counts seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms before
			// formatting. The long literal keeps the multiplication in long arithmetic.
			mViewHolder.tv_consult_time.setText(""+TimeUtils.getTime(consult.consultTime*1000L,"yyyy-MM-dd HH:mm"));
			int newReplyCount = consult.newMsgCount;
			// The badge shows only for a positive count. Zero or a negative value hides it with
			// GONE, which also frees its space in the row.
			if(newReplyCount>0){
				mViewHolder.tv_new_reply.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.tv_new_reply.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 列表Item缓存类
	 */
	static class ViewHolder {
		private TextView tv_hospital_name;
		private TextView tv_consult_content;
		private TextView tv_consult_time;
		private TextView tv_new_reply;
	}
}
