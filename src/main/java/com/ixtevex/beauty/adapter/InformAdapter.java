/*
 * Binds notification rows: each InformInfo fills a recycled layout through a ViewHolder kept in
 * the row's tag. Null fields become empty text and a missing avatar URL shows a gray circle. Type
 * "1" reveals the bottom section and adds a top margin.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 通知消息List Adapter类
 * 
 * 
 */
public class InformAdapter extends BaseAdapter {

	Context mContext;

	List<InformInfo> mList;

	BitmapUtils mBitmapUtils;

	public InformAdapter(Context context, List<InformInfo> list) {
		this.mContext = context;
		this.mList = list;

		this.mBitmapUtils = new BitmapUtils(mContext);
	}

	/**
	 * Holds the row's child views so that recycled rows skip findViewById; it is stored as the
	 * row's tag.
	 */
	class ViewHolder {

		CircleImageView ivHead;

		TextView tvName, tvHint, tvTime, tvContent, tvSource;

		LinearLayout llTop, llBottom;

	}

	@Override
	public int getCount() {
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

		ViewHolder holder = null;

		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {

			// Inflating with a null parent means the root layout params from the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_inform, null);

			holder = new ViewHolder();

			holder.ivHead = (CircleImageView) convertView
					.findViewById(R.id.iv_list_item_inform_header);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_list_item_inform_name);

			holder.tvHint = (TextView) convertView
					.findViewById(R.id.tv_list_item_inform_hint);

			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_list_item_inform_time);

			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_list_item_inform_content);

			holder.tvSource = (TextView) convertView
					.findViewById(R.id.tv_list_item_inform_source);

			holder.llTop = (LinearLayout) convertView
					.findViewById(R.id.ll_list_item_inform_top);

			holder.llBottom = (LinearLayout) convertView
					.findViewById(R.id.ll_list_item_inform_bottom);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		InformInfo info = mList.get(position);

		String url = "";
		if (info.getHeader() != null) {
			url = info.getHeader();
		}

		// Both branches set the avatar, so a recycled row never keeps the previous item's image
		// while BitmapUtils loads.
		if (!"".equals(url)) {
			mBitmapUtils.display(holder.ivHead, url);
		} else {
			holder.ivHead.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.shape_public_circle_gray_bg));
		}

		String name = "";
		if (info.getName() != null) {
			name = info.getName();
		}
		holder.tvName.setText(name);

		String hint = "";
		if (info.getHint() != null) {
			hint = info.getHint();
		}
		holder.tvHint.setText(hint);

		String time = "";
		if (info.getTime() != null) {
			time = info.getTime();
		}
		holder.tvTime.setText(time);

		String content = "";
		if (info.getContent() != null) {
			content = info.getContent();
		}
		holder.tvContent.setText(content);

		String source = "";
		if (info.getSource() != null) {
			// The label prefix is added only when a source exists, so rows without one show no
			// text there.
			source = "原帖：" + info.getSource();
		}
		holder.tvSource.setText(source);

		String type = "";
		if (info.getType() != null) {
			type = info.getType();
		}

		// New params are set in both branches because rows are recycled. A type "1" row reused for
		// another type must lose its bottom section and its margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if ("1".equals(type)) {
			holder.llBottom.setVisibility(View.VISIBLE);

			// dip2px converts 10 dp to pixels for the screen density, so the gap looks the same on
			// every device.
			layoutParams.setMargins(0, CommonUtils.dip2px(mContext, 10), 0, 0);
			holder.llTop.setLayoutParams(layoutParams);
		} else {
			holder.llBottom.setVisibility(View.GONE);

			layoutParams.setMargins(0, 0, 0, 0);
			holder.llTop.setLayoutParams(layoutParams);
		}

		return convertView;
	}

}
