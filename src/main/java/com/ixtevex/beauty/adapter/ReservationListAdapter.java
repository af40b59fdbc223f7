/*
 * Binds a list of Reservation records to rows that each show a status badge, the hospital name and
 * the creation time. getView reuses recycled rows through a ViewHolder kept in the row's tag and
 * fills the three text views from the item at that position. setStatusContentAndBackground picks
 * the badge text and background from the integer status. The adapter reads the list it was given
 * rather than a copy of it.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.Reservation;
import com.ixtevex.beauty.util.TimeUtils;

import java.util.List;

public class ReservationListAdapter extends BaseAdapter{
	
	/**
	 * Used both to inflate rows and to load the badge drawables.
	 */
	Context mContext;
	List<Reservation> mList;
	
	public ReservationListAdapter(Context context, List<Reservation> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are inflated and their views looked up only once; a recycled row brings its holder
		// back through getTag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_my_reservation_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_my_reservation_status);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_my_reservation_name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_my_reservation_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Reservation item = mList.get(position);
		int status = item.status;
		// The badge is reset and set again on every bind because the row may have shown another
		// item.
		setStatusContentAndBackground(status, viewHolder.tvStatus);
		HospitalCollect hospitalCollect = item.hospital;
		// With no hospital, the name view is not set and keeps whatever text the row view already
		// had. Concatenating with "" turns a null name into the text "null".
		if(hospitalCollect != null){
			viewHolder.tvName.setText(hospitalCollect.name + "");
		}
		// createTime is in seconds
		long myTime = item.createTime;
		// Multiplying by 1000 turns seconds into milliseconds; for example 1500000000 becomes
		// 1500000000000. The pattern gives the date, a short weekday and a 24-hour time.
		viewHolder.tvTime.setText(TimeUtils.getTime(myTime*1000, "yyyy-MM-dd E HH:mm") + "");
		return convertView;
	}
	
	/**
	 * Caches the three text views of one row so that rebinding a recycled row needs no
	 * findViewById calls.
	 */
	class ViewHolder{
		TextView tvStatus;
		TextView tvName;
		TextView tvTime;
	}
	
	/**
	 * Status -1, 6 and any other unlisted value show an empty badge with no background. One
	 * character per line makes the badge read vertically.
	 */
	private void setStatusContentAndBackground(int status , TextView tvStatus){
		// Clearing the text and background first means any status without a case cannot keep the
		// badge of the row's previous item.
		tvStatus.setText("");
		tvStatus.setBackgroundDrawable(null);
		switch (status) {
		case -1:
			break;
		case 0: //已预约
			tvStatus.setText("已\n预\n约");
			tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_my_reservation_zero));
			break;
		case 1: //预约成功
			tvStatus.setText("预\n约\n成\n功");
			tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_my_reservation_one));
			break;
		case 2: //面诊成功
			tvStatus.setText("面\n诊\n成\n功");
			tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_my_reservation_two));
			break;
		case 3: //客户爽约
			tvStatus.setText("客\n户\n爽\n约");
			tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_my_reservation_three));
			break;
		case 4: //预约失败
			tvStatus.setText("预\n约\n失\n败");
			tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_my_reservation_four));
			break;
		case 5: //手术通过
			tvStatus.setText("手\n术\n通\n过");
			tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_my_reservation_five));
			break;
		case 7: //手术未通过
			tvStatus.setText("手\n术\n未\n通\n过");
			tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_my_reservation_seven));
			break;
		default:
			break;
		}
	}

}
