/*
 * Fills a list of feed entries, each drawn from one inflated row layout that holds the sections
 * for all four entry types. getView reuses rows through a ViewHolder stored as the row's tag. It
 * reads the item's tmptype, hides every section with hideInitView, then lets one initData…Layout
 * method fill and reveal only the views that type uses. Images load through one xUtils
 * BitmapUtils, and the type-3 picture grid is built at bind time by createPictureArray. Taps on
 * the avatar or top bar open HospitalDetailsActivity when the entry's friendtype is "1".
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.FaceliftFriendInfo;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 医美朋友圈 Adapter
 */
  public class FaceliftFriendAdapter extends BaseAdapter{

	/**
	 * Held by reference; getCount treats a null list as empty, while getItem and getView index it
	 * directly.
	 */
	private List<FaceliftFriendInfo> mList;
	private Context mContext;
	/**
	 * One BitmapUtils per adapter, used for every avatar and picture load here.
	 */
	private BitmapUtils mBitmapUtils;
	/**
	 * Shared by all grid pictures; createPictureArray rewrites its format and max size before each
	 * load, so a change there affects every later grid load.
	 */
	BitmapDisplayConfig mBitmapDisplayConfig;

	public FaceliftFriendAdapter(Context context,List<FaceliftFriendInfo> list){
		this.mContext = context;
		this.mList = list;
		this.mBitmapUtils = new BitmapUtils(context);
		mBitmapDisplayConfig = new BitmapDisplayConfig();
	}

	/***图片显示的监听器***/
	BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {
		// Only createPictureArray passes this callback; avatar and single-image loads use
		// BitmapUtils' own display handling.
		@Override
		public void onLoadCompleted(ImageView imageView, String s,	Bitmap bitmap,BitmapDisplayConfig bitmapDisplayConfig,BitmapLoadFrom bitmapLoadFrom) {
			imageView.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadFailed(ImageView imageView, String s, Drawable	drawable) {
			// A failed load shows the same placeholder createPictureArray set before loading, so
			// failure looks like an unloaded cell.
			imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_letter_default));
		}
	};

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return this.mList != null ? this.mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	/**
	 * 1:感兴趣的；2:回复的；3:点评的；4:发布文章
	 * @param position
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			

			// Each child is looked up once here and cached in the holder, so recycled rows skip
			// findViewById.
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.view_facelift_friends_circle_correlative, null);
			vh = new ViewHolder();
			vh.llFFAPublickTop = (LinearLayout) convertView.findViewById(R.id.ll_facelift_friends_circle_adapter_publick_top);
			vh.ivFFAHead = (CircleImageView) convertView.findViewById(R.id.iv_facelift_friends_circle_adapter_head);
			vh.ivFFAVip = (ImageView) convertView.findViewById(R.id.iv_facelift_friends_circle_adapter_vip);
			vh.tvFFAName = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_name);
			vh.tvFFAArea = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_area);
			vh.tvFFASex = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_sex);
			vh.tvFFAPublish = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_publish);
			vh.tvFFADate = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_date);
			vh.tvFFATime = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_time);
			
			vh.llFFAOne = (LinearLayout) convertView.findViewById(R.id.ll_facelift_friends_circle_adapter_one);
			vh.ivFFAOneImg = (ImageView) convertView.findViewById(R.id.iv_facelift_friends_circle_adapter_one_img);
			vh.tvFFAOneNote = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_one_note);

			vh.llFFATwo = (LinearLayout) convertView.findViewById(R.id.ll_facelift_friends_circle_adapter_two);
			vh.ivFFATwoImg = (ImageView) convertView.findViewById(R.id.iv_facelift_friends_circle_adapter_two_img);
			vh.tvFFATwoNote = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_two_note);
			vh.tvCurrentPrice = (TextView) convertView.findViewById(R.id.tv_current_price);
			vh.tvCurrentPriceUnit = (TextView) convertView.findViewById(R.id.tv_current_price_unit);
			vh.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);
			vh.tvContent = (TextView) convertView.findViewById(R.id.tv_current_content);
			
			vh.llFFAThree = (LinearLayout) convertView.findViewById(R.id.ll_facelift_friends_circle_adapter_three);

			vh.llFFAFour = (LinearLayout) convertView.findViewById(R.id.ll_facelift_friends_circle_adapter_four);
			vh.ivFFAFourImg = (ImageView) convertView.findViewById(R.id.iv_facelift_friends_circle_adapter_four_img);
			vh.tvFFAFourExplain = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_four_explain);
			vh.tvFFAFourArea = (TextView) convertView.findViewById(R.id.tv_facelift_friends_circle_adapter_four_area);

			// The tag carries the holder to later calls that receive this view as convertView.
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// A null tmptype is treated as empty and matches none of the four branches.
		FaceliftFriendInfo ffi = this.mList.get(position);
		String tmptype = "";
		if(null != ffi.getTmptype()){
			tmptype = ffi.getTmptype();
		}
		if("1".equals(tmptype)){
			// Every section is hidden before filling because a recycled row may still show another
			// type's sections; each init method turns on only what it uses. For a type outside 1–4
			// no branch runs and the row keeps what it showed before.
			hideInitView(vh);
			initDataOneLayout(vh, ffi);
		}else if("2".equals(tmptype)){
			hideInitView(vh);
			initDataTwoLayout(vh, ffi);
		}else if("3".equals(tmptype)){
			hideInitView(vh);
			initDataThreeLayout(vh, ffi);
		}else if("4".equals(tmptype)){
			hideInitView(vh);
			initDataFourLayout(vh, ffi);
		}

		// 点击跳转
		vh.ivFFAHead.setOnClickListener(new GotoHospitalDetailOnclick(ffi));
		// Fresh listeners on every call make a recycled row point at the item now at this
		// position, not the one it was built for.
		vh.llFFAPublickTop.setOnClickListener(new GotoHospitalDetailOnclick(ffi));
		return convertView;
	}
	
	/**
	 * Serves both the avatar and the top bar by switching on the clicked view's id. For friendtype
	 * "1" it opens HospitalDetailsActivity with aboutid as "hospital_id" and isabroad as "type",
	 * null values sent as ""; other friendtype values do nothing.
	 */
	class GotoHospitalDetailOnclick implements View.OnClickListener{
		FaceliftFriendInfo info;
		
		public GotoHospitalDetailOnclick(FaceliftFriendInfo info){
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.iv_facelift_friends_circle_adapter_head:
				case R.id.ll_facelift_friends_circle_adapter_publick_top:
					if("1".equals(info.getFriendtype())){//【friendtype】1、医院
						Intent hosIntent = new Intent(mContext, HospitalDetailsActivity.class);
						hosIntent.putExtra("hospital_id", info.getAboutid() != null ? info.getAboutid() : "");
						hosIntent.putExtra("type", info.getIsabroad() != null ? info.getIsabroad() : "");
						mContext.startActivity(hosIntent);
					}
					break;
			}
		}
	}
	
	/**
	 * Hides every view the four types can show, including the vip badge and publish title. The
	 * init methods rely on this starting state and only set VISIBLE on their own views, so a view
	 * none reveals, such as tvFFAFourArea, stays hidden.
	 */
	private void hideInitView(ViewHolder vh){
		vh.ivFFAHead.setVisibility (View.GONE);
		vh.ivFFAVip.setVisibility (View.GONE);
		vh.tvFFAName.setVisibility (View.GONE);
		vh.tvFFAArea.setVisibility (View.GONE);
		vh.tvFFASex.setVisibility (View.GONE);
		vh.tvFFAPublish.setVisibility (View.GONE);
		vh.tvFFADate.setVisibility (View.GONE);
		vh.tvFFATime.setVisibility (View.GONE);
		
		vh.llFFATwo.setVisibility (View.GONE);
		vh.ivFFATwoImg.setVisibility (View.GONE);
		vh.tvFFATwoNote.setVisibility (View.GONE);
		vh.tvCurrentPrice.setVisibility (View.GONE);
		vh.tvCurrentPriceUnit.setVisibility (View.GONE);
		vh.tvOriginalPrice.setVisibility (View.GONE);
		vh.tvContent.setVisibility (View.GONE);
		
		vh.llFFAOne.setVisibility (View.GONE);
		vh.ivFFAOneImg.setVisibility (View.GONE);
		vh.tvFFAOneNote.setVisibility (View.GONE);
		
		vh.llFFAThree.setVisibility (View.GONE);
		
		vh.llFFAFour.setVisibility (View.GONE);
		vh.ivFFAFourImg.setVisibility (View.GONE);
		vh.tvFFAFourExplain.setVisibility (View.GONE);
		vh.tvFFAFourArea.setVisibility (View.GONE);
	}

	/**
	 * The first group is the header shared by all types; the rest are the sections of types 2, 1,
	 * 3 and 4 in that order. The price and showtxt views belong to type 2, and llFFAThree is the
	 * container for the type-3 grid.
	 */
	class ViewHolder{
		
		LinearLayout llFFAPublickTop;
		CircleImageView ivFFAHead;
		ImageView ivFFAVip;
		TextView tvFFAName;
		TextView tvFFAArea;
		TextView tvFFASex;
		TextView tvFFAPublish;
		TextView tvFFADate;
		TextView tvFFATime;

		LinearLayout llFFATwo;
		ImageView ivFFATwoImg;
		TextView tvFFATwoNote;
		TextView tvCurrentPrice;
		TextView tvCurrentPriceUnit;
		TextView tvOriginalPrice;
		TextView tvContent;

		LinearLayout llFFAOne;
		ImageView ivFFAOneImg;
		TextView tvFFAOneNote;

		LinearLayout llFFAThree;

		LinearLayout llFFAFour;
		ImageView ivFFAFourImg;
		TextView tvFFAFourExplain;
		TextView tvFFAFourArea;
	}
	
	/**
	 * 动态添加控件
	 * @param layoutVisible
	 * @param picList
	 * @param number
	 */
	private void createPictureArray(LinearLayout layoutVisible,	List<String> picList, int number) {
		// Turns each path into an ImageView and groups them into horizontal rows of number cells
		// inside layoutVisible. With number 4 and six pictures: i = 0 opens row one, clears the
		// container and adds the row; i = 1–3 join it; i = 4 opens row two, added at once; i = 5
		// joins it, giving rows of four and two. layoutHorizontal starts null, but i = 0 always
		// opens a row before the first addView.
		LinearLayout layoutHorizontal = null;
		for (int i = 0; i < picList.size(); i++) {
			ImageView iv = new ImageView(this.mContext);
			// 初始化图片
			iv.setImageResource(R.drawable.ic_private_letter_default);
			// The placeholder image and default background stay if the path is empty or the load
			// fails.
			iv.setBackgroundColor(this.mContext.getResources().getColor(R.color.default_bg));
			// Cells are square, CommonUtils.dip2px(context, 80) on each side, with 5-pixel
			// margins.
			int pxValue = CommonUtils.dip2px(this.mContext,80);
			LinearLayout.LayoutParams pv = new LinearLayout.LayoutParams(pxValue,pxValue);// 图片宽高
			pv.setMargins(5, 5, 5, 5);// 图片之间的间距
			iv.setLayoutParams(pv);
			// A null entry becomes "", and an empty path skips the load.
			String picPath = "";
			if (picList.get(i) != null){
				picPath = (String) picList.get(i);
			}
			if(!"".equals(picPath)){
				// Loads decode as RGB_565, capped at the screen size from BitmapCommonUtils.
				mBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
				mBitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this.mContext));
				// 调用缓存处理类显示图片
				mBitmapUtils.display(iv, picPath,	mBitmapDisplayConfig, callback);
			}

			// A row opens whenever i is a multiple of number: 0, number, 2·number and so on.
			if (i % number == 0)// 每number张加一个布局
			{
				layoutHorizontal = new LinearLayout(this.mContext);
				// 设置方向（水平）
				layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
			}
			// 把View添加到布局中
			layoutHorizontal.addView(iv);
			// removeAllViews runs only before the first row, so the container keeps every row.
			// A number of 0 would throw ArithmeticException.
			if (i % number == 0) {
				// 把布局添加到上一个布局里
				if (i == 0) {
					layoutVisible.removeAllViews();
				}
				// The row is attached when created; its later pictures are added into a row
				// already in the container.
				layoutVisible.addView(layoutHorizontal);
			}
		}
	}

	/**
	 * 感兴趣的；
	 * @param vh
	 * @param ffi
	 */
	private void initDataOneLayout(ViewHolder vh, FaceliftFriendInfo ffi){
		// Type 1 shows avatar, optional vip badge, name, date, the first image only and the
		// description. An empty headurl skips the avatar load.
		String headurl = "";
		if(null != ffi.getHeadurl()){
			headurl = ffi.getHeadurl();
		}
		if(!"".equals(headurl)){
			mBitmapUtils.display(vh.ivFFAHead, headurl);
		}

		String vip = "";
		if(null != ffi.getHosvip()){
			vip = ffi.getHosvip();
		}
		
		// Only the string "1" shows the vip badge; "0", null or anything else hides it.
		if("1".equals(vip)){//0为否,1为是
			vh.ivFFAVip.setVisibility (View.VISIBLE);
		}else{
			vh.ivFFAVip.setVisibility (View.GONE);
		}
		
		vh.tvFFAName.setText(ffi.getFriendname() != null ? ffi.getFriendname() : "");
		String createTime = "";
		if(null != ffi.getCtime()){
			createTime = ffi.getCtime();
		}
		// ctime is read as a whole number and rendered by TimeUtils.getTime with "MM-dd HH:mm":
		// month, day, hour and minute, no year.
		long cTime = Long.parseLong(createTime);
		String ctimeFormat = TimeUtils.getTime(cTime, "MM-dd HH:mm");
		vh.tvFFADate.setText(ctimeFormat);
		
		List<String> list = ffi.getImg();
		if(null != list && !list.isEmpty()){
			mBitmapUtils.display(vh.ivFFAOneImg, list.get(0));
		}
		
		vh.tvFFAOneNote.setText(ffi.getDescription() != null ? ffi.getDescription() : "");
		
		vh.ivFFAHead.setVisibility (View.VISIBLE);
		vh.tvFFAName.setVisibility (View.VISIBLE);
		vh.tvFFADate.setVisibility (View.VISIBLE);
		vh.tvFFATime.setVisibility (View.VISIBLE);
		
		vh.llFFAOne.setVisibility (View.VISIBLE);
		vh.ivFFAOneImg.setVisibility (View.VISIBLE);
		vh.tvFFAOneNote.setVisibility (View.VISIBLE);
	}

	/**
	 * 回复的；
	 * @param vh
	 * @param ffi
	 */
	private void initDataTwoLayout(ViewHolder vh, FaceliftFriendInfo ffi){
		// Type 2 shows the same header as type 1, first image and description, then either showtxt
		// or a price block.
		String headurl = "";
		if(null != ffi.getHeadurl()){
			headurl = ffi.getHeadurl();
		}
		if(!"".equals(headurl)){
			mBitmapUtils.display(vh.ivFFAHead, headurl);
		}

		String vip = "";
		if(null != ffi.getHosvip()){
			vip = ffi.getHosvip();
		}
		
		if("1".equals(vip)){//0为否,1为是
			vh.ivFFAVip.setVisibility (View.VISIBLE);
		}else{
			vh.ivFFAVip.setVisibility (View.GONE);
		}
		
		vh.tvFFAName.setText(ffi.getFriendname()!= null ? ffi.getFriendname() : "");
		String createTime = "";
		
		if(null != ffi.getCtime()){
			createTime = ffi.getCtime();
		}
		long cTime = Long.parseLong(createTime);
		String ctimeFormat = TimeUtils.getTime(cTime, "MM-dd HH:mm");
		vh.tvFFADate.setText(ctimeFormat);
		
		List<String> list = ffi.getImg();
		if(null != list && !list.isEmpty()){
			mBitmapUtils.display(vh.ivFFATwoImg, list.get(0));
		}
		
		vh.tvFFATwoNote.setText(ffi.getDescription() != null ? ffi.getDescription() : "");
		String showTxt = "";
		if(null != ffi.getShowtxt()){
			showTxt = ffi.getShowtxt();
		}
		// A non-empty showtxt replaces the whole price block; only an empty or null showtxt shows
		// prices.
		if(!"".equals(showTxt)){
			vh.tvContent.setVisibility(View.VISIBLE);
			vh.tvCurrentPriceUnit.setVisibility(View.GONE);
			vh.tvCurrentPrice.setVisibility(View.GONE);
			vh.tvOriginalPrice.setVisibility(View.GONE);

			vh.tvContent.setText(ffi.getShowtxt() != null ? ffi.getShowtxt() : "");
		}else{
			vh.tvContent.setVisibility(View.GONE);
			vh.tvCurrentPriceUnit.setVisibility(View.VISIBLE);
			vh.tvCurrentPrice.setVisibility(View.VISIBLE);
			vh.tvOriginalPrice.setVisibility(View.VISIBLE);

			// Null agio and nprice count as "0"; other values must be numeric text, since
			// Float.parseFloat throws NumberFormatException otherwise.
			float agio = Float.parseFloat(ffi.getAgio() != null ? ffi.getAgio() : "0");// 服务折扣
			float nPrice = Float.parseFloat(ffi.getNprice() != null ? ffi.getNprice() : "0");// 服务现价

			// Discount wins over price: agio "8.5" shows "8.5" with 折; agio 0 and nprice "199"
			// shows "199" with 元; both 0 shows 免费 with the unit hidden. The original strings are
			// shown, not the parsed floats.
			if (agio > 0) {
				vh.tvCurrentPrice.setText(ffi.getAgio() + "");
				vh.tvCurrentPriceUnit.setText("折");
			}else if(nPrice > 0){
				vh.tvCurrentPriceUnit.setText("元");
				vh.tvCurrentPrice.setText(ffi.getNprice() + "");
			}else{
				vh.tvCurrentPrice.setText("免费");
				vh.tvCurrentPriceUnit.setVisibility(View.GONE);
			}

			// A positive market price shows struck through, e.g. "市场价299元"; zero or null hides it.
			float price = Float.parseFloat(ffi.getPrice() != null ? ffi.getPrice() : "0");//服务原价
			if(price > 0){
				vh.tvOriginalPrice.setText("市场价"+ffi.getPrice() + "元");
				vh.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			}else{
				vh.tvOriginalPrice.setVisibility(View.GONE);
			}
		}
		
		// The price and showtxt visibility chosen above is kept; only the header and type-2
		// section are turned on here.
		vh.ivFFAHead.setVisibility (View.VISIBLE);
		vh.tvFFAName.setVisibility (View.VISIBLE);
		vh.tvFFADate.setVisibility (View.VISIBLE);
		vh.tvFFATime.setVisibility (View.VISIBLE);
		
		vh.llFFATwo.setVisibility (View.VISIBLE);
		vh.ivFFATwoImg.setVisibility (View.VISIBLE);
		vh.tvFFATwoNote.setVisibility (View.VISIBLE);
	}

	/**
	 * 点评的；
	 * @param vh
	 * @param ffi
	 */
	private void initDataThreeLayout(ViewHolder vh, FaceliftFriendInfo ffi){
		// Type 3 shows avatar, name, title, date and the picture grid; it never touches the vip
		// badge, which stays hidden from hideInitView.
		String headurl = "";
		if(null != ffi.getHeadurl()){
			headurl = ffi.getHeadurl();
		}
		if(!"".equals(headurl)){
			mBitmapUtils.display(vh.ivFFAHead, headurl);
		}
		vh.tvFFAName.setText(ffi.getFriendname()!= null ? ffi.getFriendname() : "");
		vh.tvFFAPublish.setText(ffi.getTitle() != null ? ffi.getTitle() : "");

		String createTime = "";
		if(null != ffi.getCtime()){
			createTime = ffi.getCtime();
		}
		long cTime = Long.parseLong(createTime);
		String ctimeFormat = TimeUtils.getTime(cTime, "MM-dd HH:mm");
		vh.tvFFADate.setText(ctimeFormat);
		
		List<String> list = ffi.getImg();
		vh.llFFAThree.removeAllViews();
		if(null != list && !list.isEmpty()){
			// The pictures are shown in rows of four. llFFAThree is cleared first, so an empty
			// image list leaves no rows from a recycled view.
			createPictureArray(vh.llFFAThree, list, 4);
		}

		vh.ivFFAHead.setVisibility (View.VISIBLE);
		vh.tvFFAName.setVisibility (View.VISIBLE);
		vh.tvFFAPublish.setVisibility (View.VISIBLE);
		vh.tvFFADate.setVisibility (View.VISIBLE);
		vh.tvFFATime.setVisibility (View.VISIBLE);
		
		vh.llFFAThree.setVisibility (View.VISIBLE);
	}
	
	/**
	 * 发布文章
	 * @param vh
	 * @param ffi
	 */
	private void initDataFourLayout(ViewHolder vh, FaceliftFriendInfo ffi){
		// Type 4 shows the header with title, first image and description; the vip badge and
		// tvFFAFourArea stay hidden.
		String headurl = "";
		if(null != ffi.getHeadurl()){
			headurl = ffi.getHeadurl();
		}
		if(!"".equals(headurl)){
			mBitmapUtils.display(vh.ivFFAHead, headurl);
		}
		vh.tvFFAName.setText(ffi.getFriendname()!= null ? ffi.getFriendname() : "");
		vh.tvFFAPublish.setText(ffi.getTitle() != null ? ffi.getTitle() : "");

		String createTime = "";
		if(null != ffi.getCtime()){
			createTime = ffi.getCtime();
		}
		long cTime = Long.parseLong(createTime);
		String ctimeFormat = TimeUtils.getTime(cTime, "MM-dd HH:mm");
		vh.tvFFADate.setText(ctimeFormat);
		
		List<String> list = ffi.getImg();
		if(null != list && !list.isEmpty()){
			mBitmapUtils.display(vh.ivFFAFourImg, list.get(0));
		}
		
		vh.tvFFAFourExplain.setText(ffi.getDescription() != null ? ffi.getDescription() : "");

		vh.ivFFAHead.setVisibility (View.VISIBLE);
		vh.tvFFAName.setVisibility (View.VISIBLE);
		vh.tvFFADate.setVisibility (View.VISIBLE);
		vh.tvFFATime.setVisibility (View.VISIBLE);
		
		vh.llFFAFour.setVisibility (View.VISIBLE);
		vh.ivFFAFourImg.setVisibility (View.VISIBLE);
		vh.tvFFAFourExplain.setVisibility (View.VISIBLE);

		vh.tvFFAPublish.setVisibility (View.VISIBLE);
	}
}
