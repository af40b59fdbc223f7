/*
 * Supplies PlasticCase items to a ColumnListView. Each row shows the case image through an
 * ImageFetcher supplied by the caller, plus the scan count, favor count and title as text. Rows
 * are reused through a ViewHolder kept in the view's tag, so each bind only updates the image
 * request and the three text fields.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.pla.ImageFetcher;
import com.ixtevex.beauty.pla.ScaleImageView;
import com.ixtevex.beauty.view.lib.ColumnListView;

import java.util.List;

public class PlasticCaseColumnListAdapter extends BaseAdapter {
	
	protected ColumnListView mColumnListView;
	
	private Context mContext;
	/**
	 * Reassigned at the start of every getView, so it refers to the row being bound.
	 */
	private ViewHolder mViewHolder;
	private Handler mHandler;
	/**
	 * Shared with the caller, who supplies it; this adapter only calls loadImage on it.
	 */
	private ImageFetcher mImageFetcher;
	private List<PlasticCase> mCaseList;
	
	public PlasticCaseColumnListAdapter(
			Context context,
			List<PlasticCase> caseList,
			ColumnListView columnListView,
			ImageFetcher imageFetcher,
			Handler handler){
		mContext = context;
		mCaseList = caseList;
		mColumnListView = columnListView;
		mImageFetcher = imageFetcher;
		mHandler = handler;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mCaseList != null ? mCaseList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCaseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated and their views looked up once; recycled rows take them from the
		// tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_plastic_case_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.flow_case_icon = (ScaleImageView) convertView
					.findViewById(R.id.flow_case_icon);
			mViewHolder.tv_scan_count = (TextView) convertView
					.findViewById(R.id.tv_scan_count);
			mViewHolder.tv_favor_count = (TextView) convertView
					.findViewById(R.id.tv_favor_count);
			mViewHolder.tv_case_title = (TextView) convertView
					.findViewById(R.id.tv_case_title);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(mCaseList != null){
			PlasticCase plasticCase = mCaseList.get(position);
			// The image is requested on every bind, recycled rows included, so the fetcher always
			// receives the URL this row shows now.
			mImageFetcher.loadImage(plasticCase.imageUrl,
					mViewHolder.flow_case_icon);

			// Concatenation with an empty string gives the text form of each field whatever its
			// type, and a null value becomes the text "null".
			mViewHolder.tv_scan_count.setText(""+plasticCase.scanCount);
			mViewHolder.tv_favor_count.setText(""+plasticCase.favourCount);
			mViewHolder.tv_case_title.setText(""+plasticCase.title);
		}

		return convertView;
	}
	
	/**
	 * The image and three text views of one row, found once at inflation.
	 */
	static class ViewHolder {
		private ScaleImageView flow_case_icon;
		private TextView tv_scan_count,tv_favor_count,tv_case_title;
	 }
}
