/*
 * Builds a card that shows one related offer from a BeautyPrivilegeDetailsInfo: a thumbnail,
 * title, description, discount or price, struck-through original price and participant count. The
 * info constructor creates the image loader and then runs initView, which inflates the layout,
 * looks up the child views, fills them through setData and only then attaches the layout; setData
 * needs those lookups to have run first.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.BeautyPrivilegeDetailsInfo;
import com.ixtevex.beauty.util.ImageLoader;

public class CustomBeautyCorrelation extends LinearLayout{
	
	private BeautyPrivilegeDetailsInfo info;
	private TextView tvTitle;
	private TextView tvExplain;
	private TextView tvPrice;
	private TextView tvPriceUnit;
	private TextView tvOriginal;
	private TextView tvWillNum;
	private ImageView ivHead;
	private ImageLoader mImageLoader;
	private Context mContext;

	public CustomBeautyCorrelation(Context context, BeautyPrivilegeDetailsInfo info) {
		super(context);
		this.info=info;
		this.mContext=context;
		this.mImageLoader=new ImageLoader(mContext);
		initView();
	}

	/**
	 * Used for XML inflation: info stays null, so setData skips everything and the layout keeps
	 * its default content.
	 */
	public CustomBeautyCorrelation(Context context, AttributeSet attrs) {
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
			// A cache hit is shown at once; on a miss the loader fetches the image and reports
			// back through the callback.
			Bitmap bitmap=mImageLoader.getBitmapFromCache(imagePath);
			if(bitmap==null){
				mImageLoader.loadImage(imagePath,ivHead,new ImageLoader.ImageCallback() {
					@Override
					public void onImageLoad(Bitmap image, ImageView imageView,String url) {
						ImageView root=null;
						if(image!=null){
							// findViewWithTag on an ImageView matches only the view itself, so the
							// bitmap is applied only while ivHead's tag still equals the requested
							// url; a null image leaves root null and nothing changes.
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
			// A discount wins over the price: an agio of "8.5" shows "8.5" with the unit 折, while
			// a null, empty or "0" agio falls back to the current price with the unit 元.
			if(info.getAboutAgio()!=null&&!"".equals(info.getAboutAgio())
					&&!"0".equals(info.getAboutAgio())){
				tvPrice.setText(info.getAboutAgio());
				tvPriceUnit.setText("折");
			}else{
				tvPrice.setText((info.getAboutNowPrice()!=null&&!"".equals(info.getAboutNowPrice()))?
						info.getAboutNowPrice():"");
				tvPriceUnit.setText("元");
			}
			// A non-empty original price "199" becomes "199元" and is drawn struck through; a null
			// or empty one leaves the text blank.
			tvOriginal.setText((info.getAboutOriginalPrice()!=null&&
					!"".equals(info.getAboutOriginalPrice()))?info.getAboutOriginalPrice()+"元":"");
			tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvWillNum.setText((info.getAboutWillNum()!=null&&
					!"".equals(info.getAboutWillNum()))?info.getAboutWillNum()+"人已参加":"");
		}
	}
	
}
