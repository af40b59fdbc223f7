/*
 * Binds each DiaryRecordDetailInfo to one row of a diary detail list. A row shows the avatar
 * (loaded with xUtils BitmapUtils), the name, a badge, a "sex  province" line, the floor, the
 * content and the time. It also holds a nested DiaryRecordDetailListItemView built from the item's
 * comment list. The signed-in user, read from UserInfoKeeper on every bind, decides whether a row
 * offers delete or reply/report. Taps on the avatar, report, delete and reply views go through
 * MyOnClickListener to OnDiaryRecordDetailItemClickListener with action codes 0 to 3.
 */
package com.ixtevex.beauty.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiaryRecordDetailInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.DiaryRecordDetailListItemView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DiaryRecordDetailAdapter  extends BaseAdapter{

	/**
	 * Used for inflating rows, reading resources, creating BitmapUtils and reading the stored user
	 * in getView.
	 */
	Activity mActivity;
	/**
	 * Kept by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged; a null list is reported as zero rows.
	 */
	List<DiaryRecordDetailInfo> mList;
	
	/**
	 * One BitmapUtils per adapter, created in the constructor and shared by every row's avatar
	 * load.
	 */
	BitmapUtils mBitmapUtils;
	
	/**
	 * Handed to each nested comment view while getView runs, so only rows bound after the setter
	 * is called receive it.
	 */
	DiaryRecordDetailListItemView.OnDiaryRecordDetailItemViewClickListener onDiaryRecordDetailItemView;
	/**
	 * Read when a click happens rather than at bind time; while it is null, taps on the four
	 * action views do nothing.
	 */
	OnDiaryRecordDetailItemClickListener onDiaryRecordDetailItem;
	

	public DiaryRecordDetailAdapter(Activity activity,
			List<DiaryRecordDetailInfo> list) {

		this.mActivity = activity;
		this.mList = list;
		
		mBitmapUtils = new BitmapUtils(mActivity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated and its child views looked up once, and recycled rows reuse the
		// cached holder.
		if (convertView == null) {

			// With a null parent the root layout's layout_* attributes are not resolved against
			// the list.
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.list_item_diary_record_detail, null);

			holder = new ViewHolder();

			holder.ivHeader = (CircleImageView) convertView
					.findViewById(R.id.iv_list_item_diary_record_detail_header);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_name);

			holder.tvFlag = (TextView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_flag);
			
			holder.tvPosition  = (TextView) convertView
				.findViewById(R.id.tv_list_item_diary_record_detail_position);
			
			holder.tvInfo = (TextView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_info);

			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_content);

			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_time);

			holder.tvReport = (TextView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_report);

			holder.ivReply = (ImageView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_reply);

			holder.tvDelete = (TextView) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_delete);
			
			holder.llReplyView = (LinearLayout) convertView
					.findViewById(R.id.ll_list_item_diary_record_detail_reply_view);
			holder.tvFlagLyout = (LinearLayout) convertView
					.findViewById(R.id.tv_list_item_diary_record_detail_flag_layout);
			
			// The holder stored in the tag lets later binds of this recycled view skip every
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DiaryRecordDetailInfo info = mList.get(position);

		//头像
		String img = "";
		// A null header URL becomes "" and is handled by the clear branch below.
		if(info.getItemOneHeader()!= null){
			img = info.getItemOneHeader();
		}
		// With no header URL the image view is cleared, so a recycled row does not keep the
		// previous item's avatar.
		if(!"".equals(img)){
			mBitmapUtils.display(holder.ivHeader, img);
		}else{
			holder.ivHeader.setImageDrawable(null);
		}
		
		//姓名
		holder.tvName.setText(info.getItemOneName() != null ? info.getItemOneName() : "");
		
		//标签
		String itemOneUserType = "";
		if(info.getItemOneUserType() != null){
			itemOneUserType = info.getItemOneUserType();
		}
		// Only user type "1" takes the ordinary-user branch, and any other value, null included,
		// gets the 机构 badge.
		if("1".equals(itemOneUserType)){//普通用户
			
			String itemOneFloorType = "";
			if(info.getItemOneFloorType() != null){
				itemOneFloorType = info.getItemOneFloorType();
			}
			// The floor type is checked only for ordinary users: "1" shows the 楼主 badge, anything
			// else hides both the text and its layout, so a recycled row drops a stale badge.
			if("1".equals(itemOneFloorType)){//是否楼主 1：是；0：否
				holder.tvFlag.setVisibility(View.VISIBLE);
				holder.tvFlagLyout.setVisibility(View.VISIBLE);
				holder.tvFlag.setText("楼主");
				holder.tvFlagLyout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_view_diary_record_detail_list_header_floor));
			}else{
				holder.tvFlag.setVisibility(View.GONE);
				holder.tvFlagLyout.setVisibility(View.GONE);
			}
			
		}else{//机构用户
			holder.tvFlag.setVisibility(View.VISIBLE);
			holder.tvFlagLyout.setVisibility(View.VISIBLE);
			holder.tvFlag.setText("机构");
			holder.tvFlagLyout.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_view_diary_record_detail_list_header_hospital));
		}
		

		//信息
		String itemOneSex = "";
		if(info.getItemOneSex() != null){
			itemOneSex = info.getItemOneSex();
		}
		// Only "1" maps to 男, and "0", null or any other value map to 女.
		if("1".equals(itemOneSex)){//1:男；0:女
			itemOneSex = "男";
		}else{
			itemOneSex = "女";
		}
		
		String itemOneProvince = "";
		if(info.getItemOneProvince() != null){
			itemOneProvince = info.getItemOneProvince();
		}
		
		// Sex and province are joined by two spaces: sex "1" with province "广东" gives "男  广东", and
		// a null province gives "男  ".
		holder.tvInfo.setText(itemOneSex + "  " + itemOneProvince);
		
		//楼层
		String itemOneFloor = "";
		if(info.getItemOneFloor() != null){
			itemOneFloor = info.getItemOneFloor();
		}
		// The floor number is suffixed with 楼, so "3" gives "3楼" and a null floor gives just "楼".
		holder.tvPosition.setText(itemOneFloor +"楼");
		
		//内容
		holder.tvContent.setText(info.getItemOneContent() != null ? info.getItemOneContent() : "");
		
		//时间
		holder.tvTime.setText(info.getItemOneTime() != null ? info.getItemOneTime() : "");
		
		//评论
		holder.llReplyView.removeAllViews();
		// A new comment view is built on every bind, and the removeAllViews just before it keeps a
		// recycled row from stacking the previous item's replies.
		DiaryRecordDetailListItemView itemView = new DiaryRecordDetailListItemView(
				mActivity, info.getCommentList());
		holder.llReplyView.addView(itemView);
		
		//判断  删除按钮显示位置
		User user = UserInfoKeeper.readUserInfo(mActivity);
		// Each branch sets all three visibilities, so a recycled row is fully reset. If the
		// signed-in user sent the item, only delete shows; otherwise reply and report show.
		if(user.id.equals(info.getItemOneSendId())){
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.ivReply.setVisibility(View.GONE);
			holder.tvReport.setVisibility(View.GONE);
		}else{
			holder.tvDelete.setVisibility(View.GONE);
			holder.ivReply.setVisibility(View.VISIBLE);
			holder.tvReport.setVisibility(View.VISIBLE);
		}
		
		// A new listener per bind captures this row's info, so a recycled view reports the item it
		// currently shows; all four views share one class that branches on view id.
		holder.ivHeader.setOnClickListener(new MyOnClickListener(info));
		holder.tvReport.setOnClickListener(new MyOnClickListener(info));
		holder.tvDelete.setOnClickListener(new MyOnClickListener(info));
		holder.ivReply.setOnClickListener(new MyOnClickListener(info));
		
		// The nested view gets a listener only when one has been set, and otherwise it is left
		// without one.
		if(onDiaryRecordDetailItemView != null){
			itemView.setOnDiaryRecordDetailItemViewClickListener(onDiaryRecordDetailItemView);
		}
		
		return convertView;
	}
	
	/**
	 * Takes effect for rows bound after this call; existing rows keep what they had until the list
	 * is redrawn.
	 */
	public void setOnDiaryRecordDetailItemViewClickListener(DiaryRecordDetailListItemView.OnDiaryRecordDetailItemViewClickListener listener){
		onDiaryRecordDetailItemView = listener;
	}
	
	/**
	 * Can be set at any time because MyOnClickListener reads the field only when a tap happens.
	 */
	public void setOnDiaryRecordDetailItemClickListener(OnDiaryRecordDetailItemClickListener listener){
		onDiaryRecordDetailItem = listener;
	}
	
	/**
	 * The int argument is the action code: 0 avatar, 1 report, 2 delete, 3 reply.
	 */
	public interface OnDiaryRecordDetailItemClickListener{
		void onDiaryRecordDetailItemClick(int i,DiaryRecordDetailInfo info);
	}
	
	/**
	 * Inner class, so it reads the adapter's current onDiaryRecordDetailItem on each click.
	 */
	class MyOnClickListener implements View.OnClickListener{

		DiaryRecordDetailInfo info;
		
		public MyOnClickListener(DiaryRecordDetailInfo info){
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			
			// Dispatch is by the clicked view's id; a view with any other id triggers nothing.
			switch (v.getId()) {
			case R.id.iv_list_item_diary_record_detail_header:
				
				if(onDiaryRecordDetailItem != null){
					onDiaryRecordDetailItem.onDiaryRecordDetailItemClick(0,info);
				}
				
				break;

			case R.id.tv_list_item_diary_record_detail_report://举报
				
				if(onDiaryRecordDetailItem != null){
					onDiaryRecordDetailItem.onDiaryRecordDetailItemClick(1,info);
				}
				
				break;

			case R.id.tv_list_item_diary_record_detail_delete://删除
				
				if(onDiaryRecordDetailItem != null){
					onDiaryRecordDetailItem.onDiaryRecordDetailItemClick(2,info);
				}
				
				break;
				
			// This id is the one looked up for ivReply in getView, so this case handles taps on
			// the reply image.
			case R.id.tv_list_item_diary_record_detail_reply://回复
				
				if(onDiaryRecordDetailItem != null){
					onDiaryRecordDetailItem.onDiaryRecordDetailItemClick(3,info);
				}
				
				break;
			}	
			
		}
		
		
	}
	
	/**
	 * Caches the row's child views so rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		CircleImageView ivHeader;

		TextView tvName;
		
		TextView tvFlag;
		/**
		 * Wraps tvFlag; its visibility follows tvFlag, and its background switches between the
		 * floor and hospital shapes.
		 */
		LinearLayout tvFlagLyout;
		
		TextView tvPosition;//楼层
		TextView tvInfo;//信息

		TextView tvContent;//内容
		
		TextView tvTime;//时间

		TextView tvReport;//举报

		ImageView ivReply;//回复

		TextView tvDelete;//删除
		
		/**
		 * Container for the nested comment view, emptied and refilled on every bind.
		 */
		LinearLayout llReplyView;
	}

}
