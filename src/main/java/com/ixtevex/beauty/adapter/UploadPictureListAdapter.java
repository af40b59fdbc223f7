/*
 * Shows the chosen pictures as cells followed by one trailing add cell, which is hidden once the
 * picture count reaches `mMaxSize`. `mPictureList` and `mPictureFileList` are parallel lists,
 * where the same index means the same picture. A delete tap removes the file from storage and the
 * entry from both lists, refreshes the view, and sends message 4097 to the caller's `Handler`.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PictureItem;

import java.io.File;
import java.util.List;

public class UploadPictureListAdapter extends BaseAdapter {

	/**
	 * Kept as a field but overwritten on every `getView` call; the delete listener does not read
	 * it.
	 */
	private ViewHolder mViewHolder;

	private List<PictureItem> mPictureList;
	private List<File> mPictureFileList;
	private Context mContext;
	private LayoutInflater mInflater;
	private int mMaxSize;
	private Handler mHandler;

	public UploadPictureListAdapter(Context context, List<PictureItem> pictureList, int maxSize, List<File> pictureFileList,
			Handler handler) {
		mContext = context;
		mPictureList = pictureList;
		mPictureFileList = pictureFileList;
		mMaxSize = maxSize;
		mInflater = LayoutInflater.from(mContext);
		mHandler = handler;
	}

	public int getCount() {
		// The extra count is the add cell; a null list gives zero cells even though `getView`
		// handles null.
		return mPictureList != null ? mPictureList.size() + 1 : 0;
	}

	public Object getItem(int position) {
		return mPictureList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_upload_picture_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			mViewHolder.iv_upload_picture = (ImageView) convertView.findViewById(R.id.iv_upload_picture);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Bitmap addBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_add_photo_normal);
		// Reset to visible first because a recycled view may be the add cell that was hidden at
		// the limit.
		mViewHolder.iv_upload_picture.setVisibility(View.VISIBLE);
		if (mPictureList != null) {
			if (position == mPictureList.size()) {
				mViewHolder.iv_upload_picture.setImageBitmap(addBitmap);
				mViewHolder.iv_delete.setVisibility(View.GONE);
				// With `mMaxSize` 9 and nine pictures, the count is 10, and position 9 is the add
				// cell; it equals the limit, so the cell is hidden.
				if (position == mMaxSize) {
					mViewHolder.iv_upload_picture.setVisibility(View.GONE);
				}
			} else {
				mViewHolder.iv_delete.setVisibility(View.VISIBLE);
				PictureItem pictureItem = mPictureList.get(position);
				mViewHolder.iv_upload_picture.setImageBitmap(pictureItem.pictureBitmap);
			}
		} else {
			mViewHolder.iv_delete.setVisibility(View.GONE);
			mViewHolder.iv_upload_picture.setImageBitmap(addBitmap);
		}

		mViewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position captured at bind time must be valid in both lists, which holds only
				// while they keep the same order and length.
				File pictureFile = mPictureFileList.get(position);
				pictureFile.delete();
				mPictureFileList.remove(position);
				mPictureList.remove(position);
				// Rebinding after removal gives every remaining cell a listener with its new
				// position.
				notifyDataSetChanged();
				// tell the host that the picture list has changed
				mHandler.sendEmptyMessage(4097);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_upload_picture;
		ImageView iv_delete;
	}
}
