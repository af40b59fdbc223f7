/*
 * Shows project search results as rows with a title and a circular icon picked by the item's type.
 * getView recycles rows through a ViewHolder kept in the row tag, turns a null title into an empty
 * one, and parses the type as an integer. When parsing succeeds, it sets the icon returned by
 * switchDrawable. switchDrawable maps types 1 to 14 to drawables and returns null for any other
 * number.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticProjectSearchInfo;
import com.ixtevex.beauty.view.CircleImageView;

import java.util.List;

public class PlasticProjectSearchAdapter extends BaseAdapter{

	private List<PlasticProjectSearchInfo> mList;
	private Context mContext ;
	
	
	public PlasticProjectSearchAdapter(Context mContext, List<PlasticProjectSearchInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView never reaches mList.get with a null list.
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
		ViewHolder holder=null;
		if(convertView == null){
			// Inflation happens only for new rows; recycled rows get their holder back from the
			// tag below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plastic_project_search_list_item, null);
			holder = new ViewHolder();
			holder.ivPicture = (CircleImageView) convertView.findViewById(R.id.iv_plastic_project_search);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_plastic_project_search);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PlasticProjectSearchInfo mInfo = mList.get(position);
		// Both a null title and the text "null" are shown as an empty title.
		String str = mInfo.getTitle() != null && !"null".equals(mInfo.getTitle()) ? mInfo.getTitle() : "";
		holder.tvTitle.setText(str);
		// A type that is null or the literal "null" becomes the empty string, which parseInt
		// rejects with NumberFormatException; any non-numeric type does the same. Both give an index of -1.
		String type = mInfo.getType() != null && !"null".equals(mInfo.getType()) ? mInfo.getType() : "";
		int index;
		try {
			// A type of "3" parses to 3, and switchDrawable then returns ic_type_bibu.
			index = Integer.parseInt(type);
		} catch (NumberFormatException e) {
			index = -1;
		}
		// When the index is -1 the icon is left untouched, so a recycled row keeps its old icon. A
		// parsed number outside 1 to 14, such as 0 or 15, passes this check and hands null to
		// setImageDrawable.
		if(index != -1){
			holder.ivPicture.setImageDrawable(this.switchDrawable(index));
		}
		
		return convertView;
	}

	/**
	 * 根据不同的种类选择不同的图片
	 */
	@SuppressWarnings("deprecation")
	private Drawable switchDrawable(int num){
		// Starts as null, which is what is returned for any number no case handles.
		Drawable mDrawable = null;
		switch (num) {
		case 1://眼部
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_yanbu);
			break;
		case 2://面部轮廓
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_mianbulunkuo);
			break;
		case 3://鼻部
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_bibu);
			break;
		case 4://口唇
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_kouchun);
			break;
		case 5://耳部
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_erbu);
			break;
		case 6://胸部
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_xiongbu);
			break;
		case 7://私密
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_simi);
			break;
		case 8://皮肤美容
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_pifumeirong);
			break;
		case 9://减肥
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_jianfei);
			break;
		case 10://毛发移植
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_maofayizhi);
			break;
		case 11://除皱
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_chuzhou);
			break;
		case 12://注射类
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_zhushemeirong);
			break;
		case 13://激光
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_jiguangmeirong);
			break;
		case 14://牙齿
			mDrawable = this.mContext.getResources().getDrawable(R.drawable.ic_type_yachi);
			break;
		// Unmatched numbers leave mDrawable null, and getView passes that null on to the image
		// view.
		default:
			break;
		}
		return mDrawable;
	}
	
	/**
	 * Holds the two views looked up once at inflation and stored in the row tag for reuse.
	 */
	class ViewHolder{
		CircleImageView ivPicture;
		TextView tvTitle;
		
	}
}
