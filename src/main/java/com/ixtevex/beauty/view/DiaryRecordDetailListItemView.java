/*
 * Stacks one row per diary reply vertically and forwards row taps to a listener the caller
 * registers. The constructor stores the activity and list, then initView sets the vertical
 * orientation and builds the rows once through setListViewAll, which inflates each row with
 * getItemView. Each row gets its own MyOnClickListener holding that row's data, and the shared
 * listener field is read only at tap time, so it can be set after construction.
 */
package com.ixtevex.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiaryRecordDetailInfo;
import com.ixtevex.beauty.util.CommonUtils;

import java.util.List;

public class DiaryRecordDetailListItemView extends LinearLayout {
	
	Activity activity;
	List<DiaryRecordDetailInfo> mList;
	
	public interface OnDiaryRecordDetailItemViewClickListener{
		public void onDiaryRecordDetailItemViewClick(DiaryRecordDetailInfo info);
	}
	
	OnDiaryRecordDetailItemViewClickListener onDiaryRecordDetailItemView;
	
	public DiaryRecordDetailListItemView(Activity activity, List<DiaryRecordDetailInfo> mList) {
		super(activity);
		this.activity=activity;
		this.mList=mList;
		initView();
	}

	/**
	 * mList is never set here, so setListViewAll returns at once and no rows are built.
	 */
	public DiaryRecordDetailListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		setOrientation(LinearLayout.VERTICAL); 	
		setListViewAll(mList);
	}
	
	private void setListViewAll(List<DiaryRecordDetailInfo> list) {
		// A null or empty list leaves the view as it is, without clearing earlier children.
		if(list==null||list.isEmpty()){
			return;
		}
		removeAllViews();
		for (int i=0;i<list.size();i++) {
			DiaryRecordDetailInfo data=list.get(i);
			// Null entries are skipped and produce neither a row nor a divider.
			if(data!=null){
				View view=getItemView(data);
				addView(view);
				//item间隔
				LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, 
						LayoutParams.WRAP_CONTENT);
				// A one-pixel-high, full-width strip used as a divider between rows.
				lp.height=1;
				TextView tv=new TextView(activity);
				tv.setBackgroundColor(activity.getResources().getColor(R.color.light_gray));
				tv.setLayoutParams(lp);
				// Added after every row except the last index, so n rows get at most n-1 dividers.
				if(i!=(list.size()-1)){
					addView(tv);
				}		
				//item点击事件
				view.setOnClickListener(new MyOnClickListener(data));
			}
		}
	}
	
	class MyOnClickListener implements OnClickListener{
		
		DiaryRecordDetailInfo info;
		
		public MyOnClickListener(DiaryRecordDetailInfo info) {
			this.info=info;
		}

		@Override
		public void onClick(View v) {
			System.out.println(info);
			// Does nothing if no listener has been registered yet.
			if(info!=null&&onDiaryRecordDetailItemView!=null){
				onDiaryRecordDetailItemView.onDiaryRecordDetailItemViewClick(info);
			}
		}
		
	}
	
	public void setOnDiaryRecordDetailItemViewClickListener(
			OnDiaryRecordDetailItemViewClickListener listener){
		this.onDiaryRecordDetailItemView=listener;
	}
	
	private View getItemView(DiaryRecordDetailInfo data){
		View view=LayoutInflater.from(activity).inflate(R.layout.view_diary_record_detail_list_item,null);
		LayoutParams lpr=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Converts 10 dp to pixels for the current screen density and uses it as the margin on all
		// four sides.
		int dip=CommonUtils.dip2px(activity,10);
		lpr.setMargins(dip,dip,dip,dip);
		view.setLayoutParams(lpr);
		TextView tvTitle=(TextView)view.findViewById(R.id.tv_diary_record_detail_list_item_name);
		TextView tvTime=(TextView)view.findViewById(R.id.tv_diary_record_detail_list_item_time);
		TextView tvContent=(TextView)view.findViewById(R.id.tv_diary_record_detail_list_item_content);
		if(data!=null){
			tvTitle.setText(data.getItemTwoReplyTitle()!=null?data.getItemTwoReplyTitle():"");
			tvTime.setText(data.getItemTwoTime()!=null?data.getItemTwoTime():"");
			String floorType=data.getItemTwoFloorType()!=null?data.getItemTwoFloorType():"";
			String content=data.getItemTwoContent()!=null?data.getItemTwoContent():"";
			String commentUser=data.getItemTwoByReplyTitle()!=null?data.getItemTwoByReplyTitle():"";
			// Floor type "1" shows the reply text as it is; any other value, including a missing
			// one, renders HTML such as 回复<user>：text, with the user's name coloured.
			if("1".equals(floorType)){
				tvContent.setText(""+content);
			}else{
				String html="<html>回复<font color='#f24981'>"+commentUser+"</font>：" +
						content+"</html>";
				tvContent.setText(Html.fromHtml(html));
			}
		}
		return view;
	}
	
}
