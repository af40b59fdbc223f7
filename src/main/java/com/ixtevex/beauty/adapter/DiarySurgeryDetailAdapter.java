/*
 * Fills rows of a surgery diary, one per DiarySurgeryDetailInfo. Each row shows the day after
 * surgery, a description, a strip of images and a time. In edit mode the row also shows a change
 * button that opens DiaryRecordActivity with the record's ids; otherwise it shows view, like and
 * comment counts. Each image in the strip gets a click listener that opens a PicturePreviewWindow
 * at that image. The shared BitmapUtils loads the image URLs.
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
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiarySurgeryDetailInfo;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.view.PicturePreviewWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DiarySurgeryDetailAdapter extends BaseAdapter
{
	Context mContext;
	List<DiarySurgeryDetailInfo> mList;
	/**
	 * Any non-null, non-empty isEdit switches every row to edit mode. surgeryDate is only passed
	 * on to DiaryRecordActivity.
	 */
	String isEdit, surgeryDate;
	/**
	 * Replaced by a new window on every image tap.
	 */
	PicturePreviewWindow mPicturePreviewWindow;  //预览窗口
	/**
	 * Created once in the constructor and shared by every row's image loads.
	 */
	BitmapUtils mBitmapUtils;

	public DiarySurgeryDetailAdapter(Context context, List<DiarySurgeryDetailInfo> listInfo, String isEdit, String surgeryDate)
	{
		this.mContext = context;
		this.mList = listInfo;
		this.isEdit = isEdit;
		this.surgeryDate = surgeryDate;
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
		
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_diary_surgery_detail, null);

			holder = new ViewHolder();
			holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_list_item_diaru_surgery_detail_position);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_diaru_surgery_detail_title);
			holder.llPicture = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_picture);
			holder.llSatisfactionLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_satisfaction);
			holder.llSatisfactionView = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_satisfaction_view);
			holder.llTumidnessLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_tumidness);
			holder.llTumidnessView = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_tumidness_view);
			holder.llAcheLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_ache);
			holder.llAcheView = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_ache_view);
			holder.llScarLayout = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_scar);
			holder.llScarView = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_scar_view);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_list_item_diaru_surgery_detail_time);
			holder.tvChange = (TextView) convertView.findViewById(R.id.tv_list_item_diaru_surgery_detail_change);
			holder.llBrowse = (LinearLayout) convertView.findViewById(R.id.ll_list_item_diaru_surgery_detail_browse);
			holder.tvLook = (TextView) convertView.findViewById(R.id.tv_list_item_diaru_surgery_detail_look);
			holder.tvFavour = (TextView) convertView.findViewById(R.id.tv_list_item_diaru_surgery_detail_favour);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_list_item_diaru_surgery_detail_comment);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DiarySurgeryDetailInfo bean = mList.get(position);
		
		// A null day becomes an empty string. "0" shows the same-day text; any other value is
		// placed inside the day template, so "3" gives "术后第3天" and an empty day gives "术后第天".
		String optday = bean.getOptday() != null ? bean.getOptday() : "";
		if (optday.equals("0"))
		{
			holder.tvPosition.setText("手术当天");
		}
		else
		{
			holder.tvPosition.setText("术后第" + optday + "天");
		}
		
		holder.tvTitle.setText(bean.getDescription() != null ? bean.getDescription() : "");
		
		// The picture strip is rebuilt only when the item has images. A recycled row for an item
		// without images has its strip cleared.
		if (bean.getRimgList() != null && !bean.getRimgList().isEmpty())
		{
			// 40 and 3 are passed through as the spacing in dip and the count per row to
			// ImageUtils.setImageViewParams.
			createImagePicture(mContext, bean.getRimgList(), holder.llPicture, 40, 3);
		}
		else
		{
			holder.llPicture.removeAllViews();
		}
		
		holder.tvTime.setText(bean.getCtime() != null ? bean.getCtime() : "");
		
		// Visibility is set in both branches, so a recycled row never keeps the other mode's
		// layout.
		if (isEdit != null && !"".equals(isEdit))
		{
			holder.llBrowse.setVisibility(View.GONE);
			holder.tvChange.setVisibility(View.VISIBLE);
			// A new listener is made on each bind and captures the current bean, so a recycled
			// row's button acts on the item it now shows.
			holder.tvChange.setOnClickListener(new MyOnClickListener(bean));
		}
		else
		{
			holder.llBrowse.setVisibility(View.VISIBLE);
			holder.tvChange.setVisibility(View.GONE);
		}
		
		// Missing counts are shown as "0".
		holder.tvLook.setText(bean.getRcount() != null ? bean.getRcount() : "0");
		holder.tvFavour.setText(bean.getLcount() != null ? bean.getLcount() : "0");
		holder.tvComment.setText(bean.getComment() != null ? bean.getComment() : "0");
		
		return convertView;
	}
	
	/**
	 * Clears the container, then adds one ImageView per URL, each with a placeholder background
	 * and image. A click on any of them previews the whole list starting at its index. A null or
	 * empty list returns before clearing, so the caller clears the strip in that case. The
	 * mContext parameter hides the field of the same name.
	 */
	private void createImagePicture(Context mContext, List<String> institutionList, LinearLayout view, int intervalDip, int number)
	{
		if (institutionList == null || institutionList.isEmpty()) 
		{
			return;
		}
		
		view.removeAllViews();
		ImageView iv;
		for (int i = 0; i < institutionList.size(); i++)
		{
			iv = new ImageView(mContext);
			// The placeholder stays in place while BitmapUtils loads, and stays for good when the
			// URL is empty.
			iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.light_gray));
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_letter_default));
			
			// Index i lets the preview open at the tapped image.
			iv.setOnClickListener(new MyImagePictureOnClickListener(institutionList, i));
			ImageUtils.setImageViewParams(mContext, iv, i, intervalDip, number);
			
			String url = institutionList.get(i);
			if (url != null && !"".equals(url))
			{
				mBitmapUtils.display(iv, url);
			}
			else
			{
				iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_letter_default));
			}
			
			view.addView(iv);
		}
	}
	
	
	class ViewHolder
	{
		TextView tvPosition;
		TextView tvTitle;
		LinearLayout llPicture;
		LinearLayout llSatisfactionLayout;
		LinearLayout llSatisfactionView;
		LinearLayout llTumidnessLayout;
		LinearLayout llTumidnessView;
		LinearLayout llAcheLayout;
		LinearLayout llAcheView;
		LinearLayout llScarLayout;
		LinearLayout llScarView;
		TextView tvTime;
		TextView tvChange;
		LinearLayout llBrowse;
		TextView tvLook;
		TextView tvFavour;
		TextView tvComment;
	}
	
	/**
	 * Only the change button's id is handled; a click on any other view does nothing.
	 */
	class MyOnClickListener implements View.OnClickListener
	{
		DiarySurgeryDetailInfo info;
		
		public MyOnClickListener(DiarySurgeryDetailInfo info)
		{
			this.info = info;
		}

		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
			case R.id.tv_list_item_diaru_surgery_detail_change:  //修改
				Intent recordIntent = new Intent(mContext, DiaryRecordActivity.class);
				// NEW_TASK lets startActivity work even when mContext is not an Activity context.
				recordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Concatenating with "" turns the ids into strings whatever their type; a null
				// value becomes the text "null".
				recordIntent.putExtra("diaryId", "" + info.getBid());
				recordIntent.putExtra("recordId", "" + info.getRid());
				recordIntent.putExtra("surgeryDate", surgeryDate + "");
				recordIntent.putExtra("type", "2");
				mContext.startActivity(recordIntent);
				break;
			}
		}
	}
	
	/**
	 * 图片预览
	 * 
	 * */
	class MyImagePictureOnClickListener implements View.OnClickListener
	{
		List<String> imageUrlList;
		int position;
		
		public MyImagePictureOnClickListener(List<String> imageUrlList, int position)
		{
			this.imageUrlList = imageUrlList;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) 
		{
			// This checks the adapter's row list, not the image list, before opening the preview.
			if (mList == null || mList.isEmpty() || position == -1)
			{
				return;
			}
			
			// A fresh window is built per tap and shown at the tapped index.
			mPicturePreviewWindow = new PicturePreviewWindow(mContext, imageUrlList);
			mPicturePreviewWindow.showViewPager(position);
			mPicturePreviewWindow.showWindow();
		}
		
	}
}
