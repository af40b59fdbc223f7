/*
 * Binds DiaryMainInfo entries to diary list rows. Each row shows a cover image through xUtils
 * BitmapUtils, a title and surgery date, and view, like, comment and score counts that fall back
 * to "0". Two string flags control visibility: isshow "1" hides the button at
 * btn_list_item_my_diary_isshow, and isSurgeryInfo "1" hides the surgery-info area. Each clickable
 * view gets a MyOnClickListener holding its row's entry. The listener either starts a diary screen
 * or forwards the click to a listener registered with setOnMyDiarylItemViewClickListener.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.DiaryRecordActivity;
import com.ixtevex.beauty.activity.DiarySurgeryInfoActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiaryMainInfo;
import com.ixtevex.beauty.util.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyDiaryAdapter extends BaseAdapter{

	/**
	 * Held by reference; the adapter never copies or edits it.
	 */
	List<DiaryMainInfo> mList;
    Context mContext;
	BitmapUtils mBitmapUtils;
	
	public MyDiaryAdapter(Context ctx,List<DiaryMainInfo> list) {
		super();
		this.mContext = ctx;
		this.mList = list;
		// Created once per adapter and reused for every row's cover image.
		mBitmapUtils = new BitmapUtils(ctx);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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
		 ViewHolder holder; 
		 // New rows are inflated and their views looked up once; recycled rows take them from the
		 // tag.
		 if(convertView == null){
			 convertView = (LayoutInflater.from(mContext)).inflate(R.layout.list_item_my_diary, null);  
			 holder = new ViewHolder();
			 holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_list_item_my_diary_header);
			 holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_my_diary_title);
			 holder.tvDate = (TextView) convertView.findViewById(R.id.tv_list_item_my_diary_date);
			 holder.tvLook = (TextView) convertView.findViewById(R.id.tv_list_item_my_diary_look);
			 holder.tvFavour = (TextView) convertView.findViewById(R.id.tv_list_item_my_diary_favour);
			 holder.tvComment = (TextView) convertView.findViewById(R.id.tv_list_item_my_diary_comment);
			 holder.tvRecord = (LinearLayout) convertView.findViewById(R.id.tv_list_item_my_diary_record);
			 holder.llRecord = (LinearLayout) convertView.findViewById(R.id.ll_list_item_my_diary_record);
			 holder.tvInfo = (LinearLayout) convertView.findViewById(R.id.tv_list_item_my_diary_info);
			 holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_list_item_my_diary_info);
			 holder.tvRecordscore = (TextView) convertView.findViewById(R.id.tv_list_item_my_diary_recordscore);
			 holder.tvOptinfoscore = (TextView) convertView.findViewById(R.id.tv_list_item_my_diary_optinfoscore);
			 holder.ivHeaderDel = (ImageView) convertView.findViewById(R.id.btn_list_item_my_diary_isshow);
			 convertView.setTag(holder);
		   }else{
			   holder = (ViewHolder) convertView.getTag();  
		   }
		 
		   final DiaryMainInfo dmi = mList.get(position);
		   // An empty image URL is skipped. The ImageView is cleared first, so a recycled row
		   // does not keep the previous diary's image.
		   holder.ivHeader.setImageDrawable(null);
		   if(dmi.getFm()!=null){
			   	String fmUrl=dmi.getFm()!=null?dmi.getFm():"";
		    	if (!"".equals(fmUrl)) {
					mBitmapUtils.display(holder.ivHeader, fmUrl);
				}
		   }
		   
		// A null isshow becomes "", so only the exact string "1" hides the button; any other
		// value, null included, shows it.
		String isshowStr=dmi.getIsshow()!=null?dmi.getIsshow():"";
		if (isshowStr.equals("1")) {
		  holder.ivHeaderDel.setVisibility(View.GONE);
		}else{
		  holder.ivHeaderDel.setVisibility(View.VISIBLE);
		}


		 holder.tvTitle.setText(dmi.getSubname()!=null?dmi.getSubname():"");
		 holder.tvDate.setText(dmi.getOpttime()!=null?dmi.getOpttime():"");
		 // Missing counts and scores show "0", whereas a missing title or date shows empty text.
		 holder.tvLook.setText(dmi.getRcount()!=null?dmi.getRcount():"0");
		 holder.tvFavour.setText(dmi.getZcount()!=null?dmi.getZcount():"0");
		 holder.tvComment.setText(dmi.getComment()!=null?dmi.getComment():"0");
		 holder.tvRecordscore.setText(dmi.getRecordscore()!=null?dmi.getRecordscore():"0");
		 holder.tvOptinfoscore.setText(dmi.getOptinfoscore()!=null?dmi.getOptinfoscore():"0");

		 String isSurgeryInfo=dmi.getIsSurgeryInfo()!=null?dmi.getIsSurgeryInfo():"";
		 // Any value other than "1", null included, leaves the surgery-info area visible.
		 if("1".equals(isSurgeryInfo)){
			 holder.llInfo.setVisibility(View.GONE);
		 }else{
			 holder.llInfo.setVisibility(View.VISIBLE);
		 }
		
		// The listeners are rebuilt on each bind, so a recycled row dispatches with the entry it
		// now shows.
		holder.tvRecord.setOnClickListener(new MyOnClickListener(dmi));
		holder.tvInfo.setOnClickListener(new MyOnClickListener(dmi));
		holder.ivHeaderDel.setOnClickListener(new MyOnClickListener(dmi));
		return convertView;  
	}

	/**
	 * 点击item布局内的控件事件
	 */
	class MyOnClickListener implements View.OnClickListener{
		DiaryMainInfo info;
		public MyOnClickListener(DiaryMainInfo info){
			this.info=info;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			// One listener class serves three views, and the clicked view's id picks the action.
			// Any other id does nothing.
			switch (v.getId()) {
			case R.id.tv_list_item_my_diary_record:
				CommonUtils.addClickStatistics(mContext, "addmy_diaryrecord");
				intent = new Intent(mContext,DiaryRecordActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity run even when mContext is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The id and date become text through string concatenation, so a null value is
				// sent as the string "null".
				intent.putExtra("diaryId", info.getId()+"");
				intent.putExtra("surgeryDate", info.getOpttime()+"");
				intent.putExtra("type", "3");
				mContext.startActivity(intent);
				break;
			case R.id.tv_list_item_my_diary_info:
				CommonUtils.addClickStatistics(mContext, "add_ops");
				intent = new Intent(mContext,DiarySurgeryInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("diaryId", info.getId()+"");
				intent.putExtra("type", "3");
				mContext.startActivity(intent);
				break;
			case R.id.btn_list_item_my_diary_isshow:
				// The button only reports the click, passing 0 as the view type; with no listener
				// registered, the click is ignored.
				if (onMyDiarylItemView != null) {
					onMyDiarylItemView.onMyDiarylItemClick(0,info);
				}
				break;
			default:
				break;
			}
		
		}
		
		
	}
	class ViewHolder{  
		ImageView ivHeader,ivHeaderDel;
		TextView tvTitle,
			     tvDate,
			     tvLook,
			     tvFavour,
			     tvComment,
			     tvRecordscore,
			     tvOptinfoscore;

		LinearLayout tvRecord, tvInfo, llInfo, llRecord;
	 }


	/**
	 * Replaces any earlier listener; passing null stops the forwarding.
	 */
	public void setOnMyDiarylItemViewClickListener(OnMyDiarylItemViewClickListener listener) {
		this.onMyDiarylItemView=listener;
	}

	public interface OnMyDiarylItemViewClickListener{
		void onMyDiarylItemClick(int clickedViewType, DiaryMainInfo info);
	}

	/**
	 * Null until the setter is called.
	 */
	OnMyDiarylItemViewClickListener onMyDiarylItemView;

}
