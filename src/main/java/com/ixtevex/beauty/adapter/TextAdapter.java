/*
 * Shows strings, given either as a List or as an array, as TextView rows and tracks one selected
 * entry. Each constructor sets only one of mDataList and mDataArray, and every lookup checks both.
 * Clicks go through one listener built in init: it reads the row's position tag, selects that
 * entry with setSelectedPositionNotify (which stores the entry's text and refreshes the list), and
 * then calls the OnItemClickListener. A row is highlighted when its text equals the selected text,
 * using the two drawable ids passed to the constructor.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

import java.util.List;

/**
 * 显示文本列表的文本显示区域的适配器
 */
public class TextAdapter extends ArrayAdapter<String> {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 数据列表
	 */
	private List<String> mDataList;
	/**
	 * 数据数组
	 */
	private String[] mDataArray;
	/**
	 * 选中项的文本
	 */
	private String mSelectedText;
	/**
	 * 文本项选中状态的背景图片资源ID
	 */
	private int mSelectedDrawbleId;
	
	/**
	 * 文本项默认状态的背景图片资源ID
	 */
	private int mNormalDrawbleId;
	
	/**
	 * -1 means nothing chosen; getSelectedPosition passes it through unchanged, since -1 satisfies
	 * its bound checks.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Stays 0 until setTextSize is called, and getView applies it to every row in sp.
	 */
	private float mTextSize;
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener mOnClickListener;

	/**
	 * 构造函数 
	 * 
	 * @param context
	 *            上下文
	 * @param dataList
	 *            数据列表
	 * @param selectDrawableId
	 *            文本项选中状态的背景图片资源ID
	 * @param normalDrawableId
	 *            文本项默认状态的背景图片资源ID
	 */
	public TextAdapter(Context context, List<String> dataList,
			int selectDrawableId, int normalDrawableId) {
		// getView below inflates view_choose_item itself rather than using the resource id passed
		// to the superclass.
		super(context, R.string.app_name, dataList);
		mContext = context;
		mDataList = dataList;
		mSelectedDrawbleId = selectDrawableId;
		mNormalDrawbleId = normalDrawableId;
		// Needed in both constructors, because getView attaches mOnClickListener to every row.
		init();
	}

	/**
	 * 构造函数 
	 * 
	 * @param context
	 *            上下文
	 * @param dataArray
	 *            数据数组
	 * @param selectDrawableId
	 *            文本项选中状态的背景图片资源ID
	 * @param normalDrawableId
	 *            文本项默认状态的背景图片资源ID
	 */
	public TextAdapter(Context context, String[] dataArray,
			int selectDrawableId, int normalDrawableId) {
		super(context, R.string.app_name, dataArray);
		mContext = context;
		mDataArray = dataArray;
		mSelectedDrawbleId = selectDrawableId;
		mNormalDrawbleId = normalDrawableId;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedPosition = (Integer) v.getTag();
				setSelectedPositionNotify(mSelectedPosition); // 更新选中置标识，同时刷新UI
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, mSelectedPosition);
				}
			}
		};
	}

	/**
	 * 设置选中项的索引，并刷新界面表示更改
	 * 
	 * @param position
	 *            列表的索引
	 */
	public void setSelectedPositionNotify(int position) {
		// The list is tried first, then the array; a position at or past the end of whichever
		// source is set changes nothing and requests no refresh.
		if (mDataList != null && position < mDataList.size()) {
			mSelectedPosition = position;
			mSelectedText = mDataList.get(position);
			notifyDataSetChanged();
		} else if (mDataArray != null && position < mDataArray.length) {
			mSelectedPosition = position;
			mSelectedText = mDataArray[position];
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置选中项的索引，但不更改界面表示
	 * 
	 * @param position
	 *            列表的索引
	 */
	public void setSelectedPositionNotNotify(int position) {
		// The index is stored even when out of range, while the selected text changes only for a
		// valid index, and no refresh is requested.
		mSelectedPosition = position;
		if (mDataList != null && position < mDataList.size()) {
			mSelectedText = mDataList.get(position);
		} else if (mDataArray != null && position < mDataArray.length) {
			mSelectedText = mDataArray[position];
		}
	}

	/**
	 * 获得选中项的索引
	 * 
	 * @return 返回选中项的索引，若无选中项则返回-1
	 */
	public int getSelectedPosition() {
		// The order of the checks does not matter because at most one source is set; with neither
		// set the result is -1.
		if (mDataArray != null && mSelectedPosition < mDataArray.length) {
			return mSelectedPosition;
		} else if (mDataList != null && mSelectedPosition < mDataList.size()) {
			return mSelectedPosition;
		}
		return -1;
	}

	/**
	 * 设置文本显示子项的大小
	 * 
	 * @param textSize
	 *            文本显示子项的大小
	 */
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	/**
	 * setBackgroundDrawable is deprecated in the platform, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			textView = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.view_choose_item, parent, false);
		} else {
			textView = (TextView) convertView;
		}
		// The click listener reads this tag back to know which entry was tapped.
		textView.setTag(position);
		// A position past the end of the data yields an empty string and an empty row.
		String mString = "";
		if (mDataList != null) {
			if (position < mDataList.size()) {
				mString = mDataList.get(position);
			}
		} else if (mDataArray != null) {
			if (position < mDataArray.length) {
				mString = mDataArray[position];
			}
		}
		// Any entry that contains 不限 is shown as just 不限, even with other words around it; the
		// highlight check below still compares the full entry text.
		if (mString.contains("不限")) {
			textView.setText("不限");
		}else {
			textView.setText(mString);
		}
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		// Rows whose full text equals the selected text are highlighted, so duplicate entries
		// light up together.
		if (mSelectedText != null && mSelectedText.equals(mString)) {
			textView.setBackgroundDrawable(mContext.getResources().getDrawable(
					mSelectedDrawbleId));
		} else {
			textView.setBackgroundDrawable(mContext.getResources().getDrawable(
					mNormalDrawbleId));
		}
		// Applied after the background, because setting a background drawable can replace the
		// view's padding.
		textView.setPadding(20, 0, 0, 0);
		textView.setOnClickListener(mOnClickListener);
		return textView;
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
}
