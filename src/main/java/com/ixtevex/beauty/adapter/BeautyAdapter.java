/*
 * Backs a list of beauty-salon entries. Each row shows an image loaded through xUtils BitmapUtils,
 * a title, a description, a price in 优美币 and a redemption count. getView reuses rows through a
 * ViewHolder kept as the view tag and reads each BeautyInfo from the list given to the
 * constructor. It then passes the count text to changeTimeTextViewColor, which draws the number
 * inside it in change_green. The list is kept by reference, so the caller edits it and then calls
 * notifyDataSetChanged.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.BeautyInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class BeautyAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeautyInfo> mList;
	private BitmapUtils  mBitmapUtils;//xutils异步加载网络图片工具

	public BeautyAdapter(Context mContext, List<BeautyInfo> list) {
		this.mContext = mContext;
		this.mList = list;
		mBitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws nothing instead of failing on
		// mList.size().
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
		ViewHolder viewHolder = null;
		// Only a freshly inflated row looks up its child views; a recycled convertView gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_beauty_correlation, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_beauty_image);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_beauty_title);
			viewHolder.tvExplain = (TextView) convertView.findViewById(R.id.tv_beauty_explain);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_beauty_price);
			viewHolder.tvPriceUnit  = (TextView) convertView.findViewById(R.id.tv_beauty_price_unit );
			viewHolder.tvOriginal = (TextView) convertView.findViewById(R.id.tv_beauty_original_price);
			viewHolder.tvWillNum = (TextView) convertView.findViewById(R.id.tv_beauty_willnum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BeautyInfo beauty = mList.get(position);
		
		//美容院图片
		String imgUrl = beauty.getsLimg();
		// A null or empty URL skips loading, and the image view keeps whatever it last showed.
		if (imgUrl != null && !"".equals(imgUrl))
			mBitmapUtils.display(viewHolder.ivHead, imgUrl);
		
		//美容院名称
		String title = beauty.getTitle();
		viewHolder.tvTitle.setText(title != null && !"".equals(title) ? title : "");
		
		//美容院描述
		String beautyExplain = beauty.getListDes();
		viewHolder.tvExplain.setText(beautyExplain != null && !"".equals(beautyExplain) ? beautyExplain : "");
		
		//价格
		viewHolder.tvPriceUnit.setText("消耗优美币:");
		String price = beauty.getScore();
		viewHolder.tvPrice.setText(price != null && !"".equals(price) ? price : "");
		
		//兑换人数
		String willNum = "";
		// With no count the text stays empty; for example, nCount "12" gives "已有12人兑换".
		if(beauty.getnCount() != null){
			willNum = "已有"+beauty.getnCount()+"人兑换";
		}
		viewHolder.tvWillNum.setText(changeTimeTextViewColor(willNum,beauty.getnCount()));
		viewHolder.tvWillNum.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	/**
	 * Colors each place where subTime occurs in time. The two loops try every substring time[i, j)
	 * and compare it to subTime. For "已有12人兑换" and "12", only i=2, j=4 matches, so characters 2
	 * and 3 turn green. An empty time returns an unstyled, empty SpannableString without ever
	 * reading subTime, which keeps a null count from failing here.
	 */
	private SpannableString changeTimeTextViewColor(String time,String subTime){
		SpannableString ss = new SpannableString(time);
		if(time != null && !"".equals(time)){
			for(int i=0;i<time.length();i++){
				for(int j=i+1;j<time.length()+1;j++){
					if(subTime.equals(time.subSequence(i, j))){
						ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.change_green)), i,j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return ss;
		}
		return ss;
	}
	
	/**
	 * Caches the row's child views, so findViewById runs once per inflated row and not on every
	 * bind.
	 */
	class ViewHolder {
		private ImageView ivHead;//图片
		TextView tvTitle;//名称
		private TextView tvExplain;//描述信息
		private TextView tvPrice;//优美币数量
		private TextView tvPriceUnit;//优美币文字
		private TextView tvOriginal;//美容院原价
		private TextView tvWillNum;//兑换人数
	}

}
