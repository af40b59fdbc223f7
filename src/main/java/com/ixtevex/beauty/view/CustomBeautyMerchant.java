/*
 * Shows a merchant's name and its distance from a start point passed in by the caller, and opens
 * BeautyMerchantDetailsActivity when tapped. The constructor stores the info and start coordinates
 * before initView, because setData reads both to work out the distance. setData also leaves the
 * computed value in the distance field, which onClick later sends with the business id.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.BeautyMerchantDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.BeautyPrivilegeDetailsInfo;
import com.ixtevex.beauty.util.CommonUtils;

public class CustomBeautyMerchant extends LinearLayout implements View.OnClickListener{
	
	private BeautyPrivilegeDetailsInfo info;
	private TextView tvTitle;
	private TextView tvDistance;
	private Context mContext;
	private int distance;
	private String startLongitude;
	private String startLatitude;
	
	public CustomBeautyMerchant(Context context, BeautyPrivilegeDetailsInfo info, 
			String startLongitude,String startLatitude) {
		super(context);
		this.info=info;
		this.mContext=context;
		this.startLongitude=startLongitude;
		this.startLatitude=startLatitude;
		initView();
	}

	public CustomBeautyMerchant(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}
	
	private void initView() {
		setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_beauty_details_check_image));
		View view=LayoutInflater.from(mContext).inflate(R.layout.view_beauty_merchant,null);
		tvTitle=(TextView)view.findViewById(R.id.tv_beauty_merchant_name);
		tvDistance=(TextView)view.findViewById(R.id.tv_beauty_merchant_distance);
		setData();
		addView(view);
		setOnClickListener(this);
	}

	private void setData() {
		if(info!=null){
			tvTitle.setText(info.getBusinessTitle()!=null?info.getBusinessTitle():"");
			String endLongitude=(info.getBusinessLongitude()!=null?info.getBusinessLongitude():"");
			String endLatitude=(info.getBusinessLatitude()!=null?info.getBusinessLatitude():"");
			// A null merchant coordinate becomes "" just above, so a missing, empty or "0"
			// longitude or latitude hides the distance row and leaves distance at its field
			// default of 0.
			if("".equals(endLongitude)||"0".equals(endLongitude)||"".equals(endLatitude)||"0".equals(endLatitude)){
				tvDistance.setVisibility(View.GONE);
			}else{
				tvDistance.setVisibility(View.VISIBLE);
				// The result is truncated to an int; with the metre and kilometre labels below,
				// 999 shows "距离999m" and 2500 shows "距离2km", since integer division drops the
				// remainder.
				distance=(int)CommonUtils.getDistance(startLongitude,startLatitude,endLongitude,endLatitude);
				if(distance<1000){
					tvDistance.setText("距离"+distance+"m");
				}else{
					tvDistance.setText("距离"+distance/1000+"km");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Reads distance as left by setData, so a hidden distance row still passes 0 on to the
		// details screen.
		if(info!=null&&distance!=-1){
			Intent intent=new Intent(mContext, BeautyMerchantDetailsActivity.class); 
			// A null business id is sent as "".
			intent.putExtra("businessId",info.getBusinessId()!=null?info.getBusinessId():"");
			intent.putExtra("distance",distance);
			mContext.startActivity(intent);
		}
	}
	
}
