/*
 * Shows one of a merchant's offers from a BeautyMerchantDetailsInfo, reusing the same card layout
 * and view ids as the related-offer card. The info constructor sets up the image loader and then
 * calls initView, which inflates the layout, looks up the child views, fills them with setData and
 * then attaches the layout. The thumbnail comes from the loader cache when present and is
 * otherwise loaded through a callback.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.BeautyMerchantDetailsInfo;
import com.ixtevex.beauty.util.ImageLoader;

public class CustomMerchantPrivilegeView extends LinearLayout{

	private BeautyMerchantDetailsInfo info;
	private TextView tvTitle;
	private TextView tvExplain;
	private TextView tvPrice;
	private TextView tvPriceUnit;
	private TextView tvOriginal;
	private TextView tvWillNum;
	private ImageView ivHead;
	private ImageLoader mImageLoader;
	private Context mContext;

	public CustomMerchantPrivilegeView(Context context, BeautyMerchantDetailsInfo info) {
		super(context);
		this.info=info;
		this.mContext=context;
		this.mImageLoader=new ImageLoader(mContext);
		initView();
	}

	/**
	 * Used for XML inflation: info stays null, so setData does nothing and the image loader is
	 * never needed.
	 */
	public CustomMerchantPrivilegeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}
	
	private void initView() {
		setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_beauty_details_check_image));
		View view=LayoutInflater.from(mContext).inflate(R.layout.view_beauty_correlation,null);
		ivHead=(ImageView)view.findViewById(R.id.iv_beauty_image);
		tvTitle=(TextView)view.findViewById(R.id.tv_beauty_title);
		tvExplain=(TextView)view.findViewById(R.id.tv_beauty_explain);
		tvPrice=(TextView)view.findViewById(R.id.tv_beauty_price);
		tvPriceUnit=(TextView)view.findViewById(R.id.tv_beauty_price_unit);
		tvOriginal=(TextView)view.findViewById(R.id.tv_beauty_original_price);
		tvWillNum=(TextView)view.findViewById(R.id.tv_beauty_willnum);
		setData();
		addView(view);
	}

	private void setData() {
		if(info!=null){
			String imagePath=info.getAboutSLimg();
			// A cache hit is set directly; otherwise the callback below fills the image later.
			Bitmap bitmap=mImageLoader.getBitmapFromCache(imagePath);
			if(bitmap==null){
				mImageLoader.loadImage(imagePath,ivHead,new ImageLoader.ImageCallback() {
					@Override
					public void onImageLoad(Bitmap image, ImageView imageView,String url) {
						ImageView root=null;
						if(image!=null){
							// On an ImageView findViewWithTag matches only the view itself, so the
							// image is set only if the view's tag still equals the url; a null
							// image changes nothing.
							root=(ImageView)imageView.findViewWithTag(url);
						}
						if(root!=null){
							root.setImageBitmap(image);
							invalidate();
						}
					}
				});
			}else{
				ivHead.setImageBitmap(bitmap);
			}
			tvTitle.setText((info.getAboutBusinessTitle()!=null&&!"".equals(info.getAboutBusinessTitle()))?
					info.getAboutBusinessTitle():"");
			tvExplain.setText((info.getAboutListDes()!=null&&!"".equals(info.getAboutListDes()))?
					info.getAboutListDes():"");
			// The score field fills the price text and the unit is always 元, e.g. "30" shows as
			// "30" followed by 元; a null or empty score shows blank.
			tvPrice.setText((info.getAboutScore()!=null&&!"".equals(info.getAboutScore()))?
					info.getAboutScore():"");
			tvPriceUnit.setText("元");
			// A count such as "5" becomes "5人已参加"; a null or empty count leaves the text blank.
			tvWillNum.setText((info.getAboutNCount()!=null&&
					!"".equals(info.getAboutNCount()))?info.getAboutNCount()+"人已参加":"");
		}
	}
	
}
