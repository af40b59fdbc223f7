/*
 * Fills a promotion item view from an IndexPrivilegeInfo: image, status badge, title, and hospital
 * name with a VIP icon. It also shows either a discount or a price with the original price struck
 * through, plus an optional bottom row chosen by bottomStyle. The three setActionViewById variants
 * look up the same view ids in the activity, in a given view, or in a recycled list row with a
 * ViewHolder. All three hand off to setActionViewValue, which calls setBottomStyleValue. viewLine
 * and holder remember the last bound divider, so setViewLeftMargin has an effect only after a
 * binding call.
 */
package com.ixtevex.beauty.util;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ActionUtil {

	/**
	 * Holds the divider from the last activity-based or view-based binding; the list variant never
	 * sets it, so once set it takes precedence in setViewLeftMargin.
	 */
	View viewLine = null;
	/**
	 * Holds the most recently bound list row and is overwritten on every list binding call.
	 */
	ViewHolder holder = null;
	Activity activity;
	BitmapUtils mBitmapUtils;

	/**
	 * Both the loading and the failure placeholders use ic_default_image, so a row shows it until
	 * the image arrives or when loading fails.
	 */
	public ActionUtil(Activity activity) {
		this.activity = activity;
		mBitmapUtils = new BitmapUtils(this.activity);
		mBitmapUtils.configDefaultLoadFailedImage(activity.getResources()
				.getDrawable(R.drawable.ic_default_image));
		mBitmapUtils.configDefaultLoadingImage(activity.getResources()
				.getDrawable(R.drawable.ic_default_image));
	}

	/**
	 * 从活动信息页面传进来的布局
	 */
	public void setActionViewById(IndexPrivilegeInfo info, int bottomStyle) {
		ImageView ivHeader = (ImageView) activity
				.findViewById(R.id.iv_index_privilege_image);
		ImageView ivFlag = (ImageView) activity
				.findViewById(R.id.iv_index_privilege_flag);

		TextView tvTitle = (TextView) activity
				.findViewById(R.id.iv_index_privilege_name);
		TextView tvHospialName = (TextView) activity
				.findViewById(R.id.iv_index_privilege_hospital_name);
		TextView tvSymbol = (TextView) activity
				.findViewById(R.id.tv_index_privilege_symbol);
		TextView tvPrice = (TextView) activity
				.findViewById(R.id.tv_index_privilege_price);
		TextView tvOriginalPrice = (TextView) activity
				.findViewById(R.id.tv_index_privilege_originalPrice);
		LinearLayout llBottom = (LinearLayout) activity
				.findViewById(R.id.ll_index_privilege_bottom);
		TextView tvLeft = (TextView) activity
				.findViewById(R.id.tv_index_privilege_left);
		TextView tvRight = (TextView) activity
				.findViewById(R.id.tv_index_privilege_right);
		
		viewLine = (View) activity
				.findViewById(R.id.view_index_privilege_line);
		// If the current layout lacks any required view, the method only logs a hint to include
		// view_index_privilege_list_item and binds nothing; ivFlag is not part of this check.
		if (ivHeader == null || tvTitle == null || tvHospialName == null
				|| tvSymbol == null || tvPrice == null
				|| tvOriginalPrice == null || llBottom == null || tvLeft == null
				|| tvRight == null || viewLine == null) {
			com.lidroid.xutils.util.LogUtils.i("请引用:\"view_index_privilege_list_item\"布局");
			return;
		}
		setActionViewValue(info,ivHeader,ivFlag,tvTitle,
				tvHospialName,tvSymbol,tvPrice,tvOriginalPrice,
				llBottom,tvLeft,tvRight,viewLine, bottomStyle);
	}

	/**  
	 * 从传入的View中查找控件并设置内容
	 */
	public View setActionViewById(IndexPrivilegeInfo info,View view, int bottomStyle) {
		
		ImageView ivHeader = (ImageView) view
				.findViewById(R.id.iv_index_privilege_image);
		ImageView ivFlag = (ImageView) view
				.findViewById(R.id.iv_index_privilege_flag);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.iv_index_privilege_name);
		TextView tvHospialName = (TextView) view
				.findViewById(R.id.iv_index_privilege_hospital_name);
		TextView tvSymbol = (TextView) view
				.findViewById(R.id.tv_index_privilege_symbol);
		TextView tvPrice = (TextView) view
				.findViewById(R.id.tv_index_privilege_price);
		TextView tvOriginalPrice = (TextView) view
				.findViewById(R.id.tv_index_privilege_originalPrice);
		LinearLayout llBottom = (LinearLayout) view
				.findViewById(R.id.ll_index_privilege_bottom);
		TextView tvLeft = (TextView) view
				.findViewById(R.id.tv_index_privilege_left);
		TextView tvRight = (TextView) view
				.findViewById(R.id.tv_index_privilege_right);
		
		viewLine = (View) view
				.findViewById(R.id.view_index_privilege_line);
		if (ivHeader == null || tvTitle == null || tvHospialName == null
				|| tvSymbol == null || tvPrice == null
				|| tvOriginalPrice == null || llBottom == null || tvLeft == null
				|| tvRight == null || viewLine == null) {
			com.lidroid.xutils.util.LogUtils.i("请引用:\"view_index_privilege_list_item\"布局");
			// The view is returned unchanged when a required child is missing, so callers always
			// get back the view they passed.
			return view;
		}
		setActionViewValue(info,ivHeader,ivFlag,tvTitle,
				tvHospialName,tvSymbol,tvPrice,tvOriginalPrice,
				llBottom,tvLeft,tvRight,viewLine, bottomStyle);
		return view;
	}
	
	/**  
	 * 列表项的布局
	 */
	public View setActionViewById(int position, View convertView,
			ViewGroup parent, List<IndexPrivilegeInfo> mList, int bottomStyle) {

		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a ViewHolder tag; later reuse then skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_index_privilege_list_item, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_index_privilege_image);
			holder.ivFlag = (ImageView) convertView
					.findViewById(R.id.iv_index_privilege_flag);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.iv_index_privilege_name);
			holder.tvHospialName = (TextView) convertView
					.findViewById(R.id.iv_index_privilege_hospital_name);
			holder.tvSymbol = (TextView) convertView
					.findViewById(R.id.tv_index_privilege_symbol);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_index_privilege_price);
			holder.tvOriginalPrice = (TextView) convertView
					.findViewById(R.id.tv_index_privilege_originalPrice);
			holder.llBottom = (LinearLayout) convertView
					.findViewById(R.id.ll_index_privilege_bottom);
			holder.tvLeft = (TextView) convertView
					.findViewById(R.id.tv_index_privilege_left);
			holder.tvRight = (TextView) convertView
					.findViewById(R.id.tv_index_privilege_right);
			
			holder.viewLine = (View) convertView
					.findViewById(R.id.view_index_privilege_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position must be a valid index into mList, because get throws otherwise.
		setActionViewValue(mList.get(position), holder.ivHeader,holder.ivFlag,
				holder.tvTitle, holder.tvHospialName, holder.tvSymbol,
				holder.tvPrice, holder.tvOriginalPrice, holder.llBottom,
				holder.tvLeft, holder.tvRight,holder.viewLine, bottomStyle);
		return convertView;
	}

	private void setActionViewValue(IndexPrivilegeInfo info,
			ImageView ivHeader, ImageView ivFlag,
			TextView tvTitle, TextView tvHospialName,
			TextView tvSymbol, TextView tvPrice,
			TextView tvOriginalPrice,
			LinearLayout llBottom, 
			TextView tvLeft, TextView tvRight,
			View viewLine, int bottomStyle) {
		// A null info leaves every view as it was, including content from a previously bound
		// recycled row.
		if (info != null) {
			// 设置活动图片
			String slimg = "";
			if (info.getSlimg() != null) {
				slimg = info.getSlimg();
			}
			// A null or empty image URL shows the default image directly instead of starting a
			// load.
			if (!"".equals(slimg)) {
				mBitmapUtils.display(ivHeader, slimg);
			} else {
				ivHeader.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.ic_default_image));
			}
			
			String flag = "";
			if (info.getRight() != null) {
				flag = info.getRight();
			}
			if ("1".equals(flag)) { 		// 1热门2新上线3满4即将结束
				ivFlag.setVisibility(View.VISIBLE);
				ivFlag.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.ic_index_privilege_flag_fiery));
			} else if ("2".equals(flag)) {
				ivFlag.setVisibility(View.VISIBLE);
				ivFlag.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.ic_index_privilege_flag_new));
			} else if ("3".equals(flag)) {
				// Flag "3" hides the badge, as does any other value, including empty.
				ivFlag.setVisibility(View.GONE);
			} else if ("4".equals(flag)) {
				ivFlag.setVisibility(View.VISIBLE);
				ivFlag.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.ic_index_privilege_flag_due));
			} else {
				ivFlag.setVisibility(View.GONE);
			}

			// 设置活动标题
			tvTitle.setText(info.getTitle() != null ? info.getTitle() : "");
			// 设置医院名称
			tvHospialName
					.setText(info.getHostitle() != null ? info.getHostitle()
							: "");

			String vip = "";
			if (info.getVip() != null) {
				vip = info.getVip();
			}
			if ("1".equals(vip)) { // vip医院
				TextUtil.setTextCompoundDrawables(activity, tvHospialName, 0, 0,
						R.drawable.ic_index_privilege_hospital_vip, 0);
			} else { // 普通医院
				TextUtil.setTextCompoundDrawables(activity, tvHospialName, 0, 0, 0, 0);
			}

			String desstr = "";
			if (info.getShowtxt() != null) {
				desstr = info.getShowtxt();
			}
			
			// Both price views are made visible on every call because a recycled row may have had
			// its original price hidden earlier.
			tvPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.setVisibility(View.VISIBLE);

			// A null or empty agio counts as 0; any other non-numeric text makes parseDouble throw
			// NumberFormatException. A positive discount is shown as a double, so "8.5" gives 8.5
			// 折 and "8" gives 8.0 折.
			double agio = Double.parseDouble((info.getAgio() != null
					&& !"".equals(info.getAgio()) ? info.getAgio() : "0"));

			if (agio > 0) { // ------------------折扣----------
				tvPrice.setText(agio + "");
				tvSymbol.setText("折");
				
			} else {
				double nprice = Double.parseDouble((info.getNprice() != null
						&& !"".equals(info.getNprice()) ? info.getNprice() : "0"));
				// With no discount, the current price is truncated to an int, so "99.9" shows 99
				// 元; a price of 0 or less shows 免费 with an empty symbol.
				if (nprice > 0) { //-----------------现价----------
					tvPrice.setText(((int)nprice) + "");
					tvSymbol.setText("元");

				} else { //---------------------------0元活动----------
					tvPrice.setText("免费");
					tvSymbol.setText("");
				}
			}

			// 原价
			double price = Double.parseDouble((info.getPrice() != null
					&& !"".equals(info.getPrice()) ? info.getPrice() : "0"));
			if (price > 0) {
				tvOriginalPrice.setText(((int)price) + "元");
				// Strikes through the original price, so "199.5" shows as 199元 with a line through
				// it.
				tvOriginalPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				tvOriginalPrice.setVisibility(View.GONE);
			}
			
			setBottomStyleValue(info, bottomStyle, llBottom, tvLeft, tvRight);
		}
	}

	private void setBottomStyleValue(IndexPrivilegeInfo info, int bottomStyle,
			LinearLayout llBottom, TextView tvLeft, TextView tvRight) {
		// -1 and 0 return before touching llBottom, so its visibility stays as the layout or a
		// previous binding left it.
		if (bottomStyle == -1 || bottomStyle == 0) {
			return;
		}
		llBottom.setVisibility(View.VISIBLE);
		String btime = "";
		String isOver = "";
		String gtime = "";
		String bmtime = "";
		// Only the three BOTTOM_STYLE constants are acted on; any other value shows llBottom with
		// whatever text it already had.
		switch (bottomStyle) {

		case ActionUtil.BOTTOM_STYLE_ONE:
			if (info.getIsOver() != null) {
				isOver = info.getIsOver();
			}
			if ("1".equals(isOver)) {
				tvLeft.setText("进行中");
				tvLeft.setTextColor(0xFFFF6666);
			} else {
				tvLeft.setText("已结束");
				tvLeft.setTextColor(0xFF999999);
			}
			// A null sign-up time becomes "0" before parsing, and non-numeric text makes
			// Long.parseLong throw.
			bmtime = (info.getBmtime() != null ? info.getBmtime() : "0");
			bmtime = TimeUtils.getTime(Long.parseLong(bmtime), "yyyy-MM-dd HH:mm");
			tvRight.setText("报名时间：" + bmtime);
			break;

		case ActionUtil.BOTTOM_STYLE_GONE:
			llBottom.setVisibility(View.GONE);
			break;

		case ActionUtil.BOTTOM_STYLE_TWO:
			btime = (info.getBtime() != null ? info.getBtime() : "0");
			btime = TimeUtils.getTime(Long.parseLong(btime), "yyyy-MM-dd");
			gtime = (info.getGtime() != null ? info.getGtime() : "0");
			gtime = TimeUtils.getTime(Long.parseLong(gtime), "yyyy-MM-dd");
			// Html.fromHtml colours the start and end dates red, while the surrounding words keep
			// the view's own colour.
			String time = "<html>"+"时间："+"<font color='#FF0000'>"+btime+"</font>"+" 至 "+"<font color='#FF0000'>"+gtime+"</font>"+"</html>";
			tvLeft.setText(Html.fromHtml(time));
			// A null status is treated as 0, which shows 已报名.
			setStatusContent(Integer.parseInt((info.getStatus() != null ? info
					.getStatus() : "0")), tvRight);
			break;

		default:
			break;
		}

	}

	/**
	 * Maps codes 0 to 5 and 7 to labels; 6 and any other code leave the text as it was, which in a
	 * recycled row may be an earlier item's status.
	 */
	private void setStatusContent(int status, TextView tv) {
		if (status == 0) {
			// 已报名
			tv.setText("已报名");
		} else if (status == 1) {
			// 报名成功
			tv.setText("报名成功");
		} else if (status == 2) {
			// 面诊成功
			tv.setText("面诊成功");
		} else if (status == 3) {
			// 面诊爽约
			tv.setText("面诊爽约");
		} else if (status == 4) {
			// 报名失败
			tv.setText("报名失败");
		} else if (status == 5) {
			// 手术通过
			tv.setText("手术通过");
		} else if (status == 7) {
			// 手术未通过
			tv.setText("手术未通过");
		}
	}

	/**
	 * These values are passed as bottomStyle to select the bottom row; they differ from -1 and 0,
	 * which skip the bottom row entirely.
	 */
	public static final int BOTTOM_STYLE_GONE = 291;
	public static final int BOTTOM_STYLE_ONE = 564;
	public static final int BOTTOM_STYLE_TWO = 837;



	/**
	 * Caches one list row's child views and is stored as that row's tag.
	 */
	class ViewHolder {
		ImageView ivHeader;
		ImageView ivFlag;
		TextView tvTitle;
		TextView tvHospialName;
		TextView tvSymbol;
		TextView tvPrice;
		TextView tvOriginalPrice;
		View viewLine = null;
		LinearLayout llBottom;
		TextView tvLeft;
		TextView tvRight;
	}

	public void setViewLeftMargin(int margin) {
		android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
				1);
		params.setMargins(CommonUtils.dip2px(activity, margin), 0, 
				0, 0);  
		if (viewLine != null) {
			viewLine.setLayoutParams(params);
		} else {
			if (holder != null && holder.viewLine != null) {
				holder.viewLine.setLayoutParams(params);
			}
		}
	}
}
