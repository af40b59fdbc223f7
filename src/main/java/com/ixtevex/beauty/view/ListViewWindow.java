/*
 * Builds a popup list in code, without a layout file, that appears directly under an anchor view,
 * as wide as the anchor and roughly one anchor height tall per item. Selecting a row writes its
 * title into the TextView given to the constructor, lets the optional get-view listener style that
 * TextView, notifies the select listener and dismisses. Every dismissal, by selection or
 * otherwise, is forwarded to the dismiss listener. The get-view listener is also called for each
 * row as it is bound, so one callback can style both the rows and the target text.
 */
package com.ixtevex.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.ListViewInfo;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.List;

@SuppressLint({ "InlinedApi","NewApi" })
public class ListViewWindow {
	Context context;
	PopupWindow mPop;
	
	ListView lv;
	LinearLayout layout;
	List<ListViewInfo> mList;
	OnSelectListItemListener selectListItemListener;
	OnDismissListItemListener dismissListItemListener;
	OnGetViewListItemListener getViewListItemListener;
	TextView tv ;
	
	public ListViewWindow(Context context,TextView tv, List<ListViewInfo> mList){
		this.context = context;
		this.mList = mList;
		this.tv = tv;
		if (mPop == null) {
			layout = new LinearLayout(context);
			lv = new ListView(context);
			// A transparent selector and cache color hint keep rows from showing a highlight or a
			// dark background while pressed or scrolled.
			lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			lv.setAdapter(new  MyAdapter());
			lv.setOnItemClickListener(new MyOnItemClickListener());
			lv.setCacheColorHint(Color.TRANSPARENT);
			// The divider is a 1-pixel line drawn from a color resource.
			lv.setDivider(context.getResources().getDrawable(R.color.light_gray));
			lv.setDividerHeight( 1);
			lv.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
			lv.setVerticalScrollBarEnabled(false);
			lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
			layout.addView(lv);
			mPop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setFocusable(true);
			mPop.setTouchable(true); // 设置WINDOW可触摸
			mPop.setOutsideTouchable(false);// 点击主界面不让窗口消失


			// Installed once here so that every dismissal path reports through the dismiss
			// listener.
			mPop.setOnDismissListener(new MyOnDismissListener());
		}
		
	}

	// Matches the list width to the anchor and computes the popup height before showing. With a
	// null or empty list the height is still computed for one row, but a short toast is shown
	// instead of the popup. Calling this while the popup is showing dismisses it instead.
	public void showWindow(View view) {

		int height = view.getHeight();
		int width = view.getWidth();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(-1,-1);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.width = width;
		this.lv.setLayoutParams(param);
		int size = 1;
		if(mList!=null&&!mList.isEmpty()){
			size = mList.size();
		}
		// The height is one anchor height per item plus half a row, so an anchor 100 px high with
		// 4 items gives 450. If that exceeds the space from the anchor's top to the bottom of the
		// display, the height is cut to that space minus one anchor height: an anchor top of 1600
		// on a 1920 display leaves 320, which is less than 450, so the height becomes 220.
		int popHeight = height*size+height/2;
		int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		if(popHeight>displayHeight-location[1]){
			mPop.setHeight(displayHeight-location[1]-height);
		}else {
			mPop.setHeight(popHeight);
		}
		if (mPop.isShowing()) {
			mPop.dismiss();
		} else {
			if(mList!=null&&!mList.isEmpty()){
				mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
				// Placed at the anchor's left edge, just below its bottom edge, in screen
				// coordinates.
				mPop.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], location[1] + height);
			}else {
				ToastUtils.showShort(context, "无数据");
			}
		}
	}

	public void dismissWindow() {
		
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}
	
	public void setOnSelectListItemListener(OnSelectListItemListener listener){
		this.selectListItemListener = listener;
	}
	public void setOnDismissListItemListener(OnDismissListItemListener listener){
		this.dismissListItemListener = listener;
	}
	public void setOnGetViewListItemListener(OnGetViewListItemListener listener){
		this.getViewListItemListener = listener;
	}
	
	public interface OnSelectListItemListener {
		void onSelectListItem(ListViewInfo info);

	}
	public interface OnDismissListItemListener {
		void onDismissListItem();

	}
	public interface OnGetViewListItemListener{
		void onGetViewListItem(TextView tv,ListViewInfo info);
	}
	// 弹出窗口失去焦点监听
	class MyOnDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			if(dismissListItemListener!=null){
				dismissListItemListener.onDismissListItem();
			}
		}

	}

	// The row count is zero for a null list; the other methods index mList directly and rely on it
	// being non-null whenever rows exist.
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList!=null?mList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views through a ViewHolder stored as the tag, sets the title with null
		 * shown as empty, then lets the get-view listener adjust the row's TextView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_list_view_window, null);
				holder = new ViewHolder();
				holder.tvText = (TextView) convertView.findViewById(R.id.tv_list_view_window_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ListViewInfo info = mList.get(position);
			if (info != null) {
				String title = "";
				
				if(info.getTitle()!=null){
					title = info.getTitle();
				}
				holder.tvText.setText(title);
				if(getViewListItemListener!=null){
					getViewListItemListener.onGetViewListItem(holder.tvText, info);
				}
			}

			return convertView;
		}
		class ViewHolder {
			TextView tvText;
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mList==null||mList.isEmpty()){
				return;
			}
			ListViewInfo info = mList.get(position);
			
			String s = "";
			if(info.getTitle()!=null){
				s = info.getTitle();
			}
			// Rows with an empty title are ignored: the popup stays open and no listener is
			// called.
			if(s==null||"".equals(s)){
				return;
			}
			tv.setText("" + s);
			// The same get-view callback used for the rows is applied to the target TextView, so
			// styling keyed on the item carries over to the selected text.
			if(getViewListItemListener!=null){
				getViewListItemListener.onGetViewListItem(tv, info);
			}
			if ( selectListItemListener != null) {
				selectListItemListener.onSelectListItem(info);
			}

			dismissWindow();

		}

	}
}
