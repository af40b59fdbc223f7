/*
 * Binds Present items to rows that show a flag, an image, a title and a description. getView
 * recycles rows through a ViewHolder stored in the view tag. It resets the flag, text and image
 * for every bind, so nothing carries over from the item a row showed before. Images come from the
 * ImageLoader cache, or are requested with a callback that searches the ListView for a view tagged
 * with the URL and sets the bitmap there.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.Present;
import com.ixtevex.beauty.util.ImageLoader;

import java.util.List;

public class PresentCenterAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Present> mList;
	
	private ImageLoader mImageLoader;
	private ListView mListView;

	public PresentCenterAdapter(Context mContext, List<Present> mList, ListView listView) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mListView = listView;
		
		// Each adapter creates its own ImageLoader from the context passed in.
		this.mImageLoader = new ImageLoader(this.mContext);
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_present_center_list_item, null);
			holder = new ViewHolder();
			holder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_present_center_flag);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_present_center_iamge);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_present_center_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_present_center_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty list skips binding, and the row is returned as inflated or recycled.
		if(mList != null && !mList.isEmpty()){
			Present mPresent = mList.get(position);
			// A missing flag counts as "1", which hides the flag view.
			String isGuoQi = mPresent.isGuoQi != null ? mPresent.isGuoQi : "1";
			// The flag is shown for any other value and hidden again for "1", so a recycled row
			// does not keep it from an earlier item.
			if(!"1".equals(isGuoQi)){
				holder.ivFlag.setVisibility(View.VISIBLE);
			}else{
				holder.ivFlag.setVisibility(View.GONE);
			}
			String url = mPresent.imageUrl;
			// A cache hit is drawn at once, and a miss starts an asynchronous load.
			Bitmap bitmap = mImageLoader.getBitmapFromCache(url);
			if(bitmap == null){
				// Clearing the image stops a recycled row from showing the previous present's
				// picture while the new one loads.
				holder.ivImage.setImageDrawable(null);
				mImageLoader.loadImage(url, holder.ivImage, new ImageLoader.ImageCallback() {
					
					@Override
					public void onImageLoad(Bitmap bitmap, ImageView imageView,
							String imageUrl) {
						// Returns null when no view in the list has this URL as its tag, and in
						// that case nothing is drawn.
						ImageView mView = (ImageView) mListView.findViewWithTag(imageUrl);
						if(bitmap != null && mView != null){
							mView.setImageBitmap(bitmap);
							// Once the tag is cleared, later callbacks for the same URL no longer
							// match this view.
							mView.setTag("");
							notifyDataSetChanged();
						}
					}
				});
			}else{
				holder.ivImage.setImageBitmap(bitmap);
			}
			// Null title or description becomes empty text, so a reused row never keeps an earlier
			// item's text.
			holder.tvTitle.setText(mPresent.title != null ? mPresent.title : "");
			holder.tvContent.setText(mPresent.desc != null ? mPresent.desc : "");
		}
		
		
		
		return convertView;
	}

	class ViewHolder{
		private ImageView ivFlag;
		private ImageView ivImage;
		private TextView tvTitle;
		private TextView tvContent;
		
	}
}
