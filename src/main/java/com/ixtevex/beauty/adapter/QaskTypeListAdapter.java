/*
 * Shows question categories as rows of an icon bitmap and a name taken from Category items. The
 * inflater is obtained once in the constructor, and each row's views are cached in a static
 * ViewHolder stored in the row's tag.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.Category;

import java.util.List;

public class QaskTypeListAdapter extends BaseAdapter {

	public Context mContext;
	private List<Category> mQuestionTypeList;
	private LayoutInflater mInflater;
	/**
	 * A single field reused by every getView call; it is reassigned from the tag or a new holder
	 * before use, so it only holds the holder for the row currently being bound.
	 */
	private ViewHolder mViewHolder;

	public QaskTypeListAdapter(Context contex, List<Category> mQuestionTypeList) {

		this.mContext = contex;
		this.mQuestionTypeList = mQuestionTypeList;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return mQuestionTypeList != null ? mQuestionTypeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mQuestionTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.view_qask_type_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_question_type = (ImageView) contentView.findViewById(R.id.iv_question_type);
			mViewHolder.tv_question_type_name = (TextView) contentView.findViewById(R.id.tv_question_type_name);
			contentView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) contentView.getTag();
		}
		// Guards the lookup even though getCount already returns 0 for a null list, so no rows are
		// requested in that case.
		if (mQuestionTypeList != null) {
			Category category = mQuestionTypeList.get(position);
			// The icon is set from a Bitmap already held in the Category, so no image loading
			// happens here.
			mViewHolder.iv_question_type.setImageBitmap(category.icon);
			mViewHolder.tv_question_type_name.setText(category.name);

		}

		return contentView;
	}

	static class ViewHolder {
		ImageView iv_question_type;
		TextView tv_question_type_name;
	}

}
