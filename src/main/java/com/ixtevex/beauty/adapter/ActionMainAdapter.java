/*
 * Binds action items into ListView rows with a type string that switches a recommended mode. In
 * that mode the city tag and the distance from the stored device location to the item's hospital
 * are shown; otherwise both are hidden. getView reuses rows through a ViewHolder kept in the view
 * tag and rewrites every field from the FavorAction at that position. Each branch sets visibility
 * as well as content, so a recycled row leaks no earlier state. An item may lack a hospital: it
 * then gets an empty hospital name, no VIP icon and no distance.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.FavorAction;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.util.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ActionMainAdapter extends BaseAdapter{
	Context mContext;
	List<FavorAction> mList;
	/**
	 * "1" selects the recommended mode with city and distance; any other value, null included,
	 * hides both.
	 */
	String type;
	BitmapUtils mBitmapUtils;
	
	public ActionMainAdapter(Context mContext,String type, List<FavorAction> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.type = type;
		mBitmapUtils = new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			// Inflation and lookups happen only for a new row; recycled rows take the holder from
			// their tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_action_list_item, null); 
			holder = new ViewHolder();
			holder.ivActionImage = (ImageView) convertView.findViewById(R.id.iv_action_image);
			holder.tvProvince = (TextView) convertView.findViewById(R.id.tv_province);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_action_distance);
			holder.tvActionName = (TextView) convertView.findViewById(R.id.tv_action_name);
			holder.tvActionStatus = (TextView) convertView.findViewById(R.id.tv_action_status);
			holder.tvHospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.tvCurrentPrice = (TextView) convertView.findViewById(R.id.tv_current_price);
			holder.tvCurrentPriceUnit = (TextView) convertView.findViewById(R.id.tv_current_price_unit);
			holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_current_content);
			holder.tvWillnum = (TextView) convertView.findViewById(R.id.tv_willnum);
			// The count view is hidden at creation and never shown by this adapter.
			holder.tvWillnum.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FavorAction info = mList.get(position);
		
		//活动图片：小图片
		String imageUrl = info.smallImageUrl;
		// With no URL the recycled row's image is cleared.
		if(imageUrl != null && !"".equals(imageUrl)) {
			// Image loading is handed to BitmapUtils; an empty or null URL instead clears the
			// image so a recycled row does not show the previous picture.
			mBitmapUtils.display(holder.ivActionImage, imageUrl);
		}else {
			holder.ivActionImage.setImageDrawable(null);
		}
		//地址
		if("1".equals(type)) {
			//推荐活动
			holder.tvProvince.setVisibility(View.VISIBLE);
			// City "X" shows as "【X】"; a null city gives empty text.
			holder.tvProvince.setText(info.city!=null ? "【"+info.city+"】" : "");
		}else {
			//首页
			holder.tvProvince.setVisibility(View.GONE);
		}
		//状态
		int status = info.actionStatus!=-1 ? (int)info.actionStatus : 0;
		// -1 is read as 0. The badge is made visible first because a recycled row may have hidden
		// it. Statuses 1, 2 and 4 set text, background and color; 3 and any other value hide it.
		holder.tvActionStatus.setVisibility(View.VISIBLE);
		if(status == 1) {
			holder.tvActionStatus.setText(R.string.status_hot);
			holder.tvActionStatus.setBackgroundResource(R.drawable.txt_status_hot_bg);
			holder.tvActionStatus.setTextColor(Color.WHITE);
		}else if(status == 2) {
			holder.tvActionStatus.setText(R.string.status_new);
			holder.tvActionStatus.setBackgroundResource(R.drawable.txt_status_new_bg);
			holder.tvActionStatus.setTextColor(Color.WHITE);
		}else if(status == 3){
			holder.tvActionStatus.setVisibility(View.GONE);
		}else if(status == 4) {
			holder.tvActionStatus.setText(R.string.status_end);
			holder.tvActionStatus.setBackgroundResource(R.drawable.txt_status_end_bg);
			holder.tvActionStatus.setTextColor(0xFF545454); 
		}else {
			holder.tvActionStatus.setVisibility(View.GONE);
		}
		//活动名称
		String name = info.name;
		holder.tvActionName.setText(name!=null ? name : "");
		//医院名称
		HospitalCollect hospital = info.hospital;
		// An item without a hospital shows an empty name and no VIP icon.
		String hospitalName = hospital!=null ? hospital.name : null;
		holder.tvHospitalName.setText(hospitalName!=null ? hospitalName : "");
		// A missing hospital gives isVip 0, so the else branch clears any icon left from a
		// recycled row.
		int isVip = hospital!=null ? hospital.isVip : 0;
		if(isVip == 1) {
			holder.tvHospitalName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_index_privilege_hospital_vip, 0, 0, 0);
		}else {
			holder.tvHospitalName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		//距离
		if("1".equals(type) && hospital != null) {
			holder.tvDistance.setVisibility(View.VISIBLE);
			String startLongitude = BaseApplication.locationInfo.getLongitude();
			String startLatitude = BaseApplication.locationInfo.getLatitude();
			int distance = (int)CommonUtils.getDistance(startLongitude, startLatitude, hospital.longitude, hospital.latitude);
			// The distance is truncated to int first. Under 1000 it is shown in meters, for
			// example 850 gives "850m". Otherwise integer division gives whole kilometers, so 2500
			// gives "2km" and 999 stays "999m".
			if(distance < 1000) {
				holder.tvDistance.setText(distance+"m");
			}else {
				int k = distance/1000;
				holder.tvDistance.setText(k+"km");
			}
			
		}else {
			holder.tvDistance.setVisibility(View.GONE);
		}
		//现价
		String isTxt = info.isTxt!=null ? info.isTxt : "";
		int discount;
		int currentPrice;
		// isTxt "1" shows showTxt in place of every price view; a null isTxt counts as "" and
		// takes the price branch.
		if("1".equals(isTxt)) {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvCurrentPriceUnit.setVisibility(View.GONE);
			holder.tvCurrentPrice.setVisibility(View.GONE);
			holder.tvOriginalPrice.setVisibility(View.GONE);
			holder.tvContent.setText(info.showTxt!=null ? info.showTxt : "");
		}else {
			holder.tvContent.setVisibility(View.GONE);
			// All price views are made visible before the branches below hide some, undoing a
			// previous text-mode row.
			holder.tvCurrentPriceUnit.setVisibility(View.VISIBLE);
			holder.tvCurrentPrice.setVisibility(View.VISIBLE);
			holder.tvOriginalPrice.setVisibility(View.VISIBLE);
			discount = (int) (info.discount!=-1 ? info.discount : 0);
			currentPrice = (int) (info.currentPrice!=-1 ? info.currentPrice : 0);
			// A discount wins: 8 gives "8" with "折". Otherwise a price of 199 gives "199" with
			// "元". When both are 0 or -1 the row shows "免费" and hides the unit.
			if(discount > 0) {
				holder.tvCurrentPrice.setText(discount+"");
				holder.tvCurrentPriceUnit.setText("折");
			}else if(currentPrice > 0){
				holder.tvCurrentPriceUnit.setText("元");
				holder.tvCurrentPrice.setText(currentPrice+"");
			}else {
				holder.tvCurrentPrice.setText("免费");
				holder.tvCurrentPriceUnit.setVisibility(View.GONE);
			}
			//原价
			int originalPrice = (int) (info.originalPrice!=-1?info.originalPrice : 0);
			// A positive market price such as 300 shows "市场价300元" struck through; zero or -1 hides
			// the line.
			if(originalPrice > 0){
				holder.tvOriginalPrice.setText("市场价"+info.originalPrice+"元");
				holder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			}else {
				holder.tvOriginalPrice.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Holds child views so recycled rows skip the lookups; filled only on inflation.
	 */
	class ViewHolder {
		ImageView ivActionImage;//活动图片
		TextView tvProvince;//位置
		TextView tvDistance;//距离
		TextView tvActionName;//活动名称
		TextView tvActionStatus;//活动状态
		TextView tvHospitalName;//医院名称
		TextView tvCurrentPrice;//现价
		TextView tvCurrentPriceUnit;//现价单位
		TextView tvOriginalPrice;//原价
		TextView tvContent;//文字内容
		TextView tvWillnum;//想去人数
	}
}
