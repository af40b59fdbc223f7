/*
 * Shows a grid of picture URLs, one ImageView per cell, tagged with its URL. A cached bitmap is
 * set at once. Otherwise a default image is shown and ImageLoader fetches the picture
 * asynchronously, and the callback finds the cell again through the GridView by that tag. Tapping
 * a cell opens PicturePreviewActivity with that cell's URL.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.PicturePreviewActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.ImageLoader;

import java.util.List;

public class PictureListAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Reassigned at the start of every getView, so it refers to the cell being bound; the async
	 * callback does not read it.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private List<String> mPictureUrlList;
	private ImageLoader mImageLoader;
    private GridView mGridView;
    
    public PictureListAdapter(Context context,List<String> pictureUrlList, GridView gridView){
    	this.mContext = context;
    	this.mPictureUrlList = pictureUrlList;
    	mInflater = LayoutInflater.from(mContext);
    	mImageLoader = new ImageLoader(mContext);
        mGridView = gridView;
    }
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return mPictureUrlList != null? mPictureUrlList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPictureUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.view_qask_picture_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_question_picture = (ImageView)convertView.findViewById(R.id.iv_question_picture);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// When the list is null, the inflated cell is returned without an image or click handler.
		if(mPictureUrlList != null){
			final String pictureUrl = mPictureUrlList.get(position);
			// The tag is set before the load starts so the callback can find this cell by URL. If
			// the cell is rebound to another URL first, the lookup misses and the old picture is
			// not placed in it.
			mViewHolder.iv_question_picture.setTag(pictureUrl);
            Bitmap bitmap = mImageLoader.getBitmapFromCache(pictureUrl);
            if (bitmap == null) {
            	// 默认的图片
            	mViewHolder.iv_question_picture.setImageResource(R.drawable.ic_default_image);
            	// 开启线程异步加载图片
                mImageLoader.loadImage(pictureUrl, mViewHolder.iv_question_picture, new ImageLoader.ImageCallback() {

                    @Override
                    public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
                        // The imageView argument is ignored. After a match the tag is cleared so
                        // this view is not matched again, and then the grid is redrawn.
                        ImageView image = (ImageView) mGridView.findViewWithTag(imageUrl);
                        if (image != null && bitmap != null) {
                            image.setImageBitmap(bitmap);
                            image.setTag("");
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
            	mViewHolder.iv_question_picture.setImageBitmap(bitmap);
            }
			
            // The URL is captured on each bind, so a tap opens the picture this cell shows now,
            // not one from an earlier position.
            mViewHolder.iv_question_picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    Intent intent_picture_preview = new Intent(mContext, PicturePreviewActivity.class);
                    intent_picture_preview.putExtra("preview_flag", 2);
                    intent_picture_preview.putExtra("picture_url", pictureUrl);
                    mContext.startActivity(intent_picture_preview);
				}
			});
		}
		return convertView;
	}

     /**
      * Holds the single ImageView of a cell, kept in the cell's tag.
      */
     static class ViewHolder{
	  ImageView iv_question_picture;
   }

}
