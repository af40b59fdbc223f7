/*
 * A dropdown PopupWindow that lists HospitalProvince names below an anchor view and reports the
 * chosen province. The constructor builds a ListView wrapped in a LinearLayout inside a focusable
 * popup; the adapter and the click handler both read the caller's list by reference, so changes to
 * that list show up the next time rows are drawn. showWindow toggles the popup, sizing it from
 * below the anchor down to the screen bottom before showing it, and shows a toast instead when
 * there is no data. A row tap with a non-empty name fills the given TextView, calls the province
 * listener and closes the popup.
 */
package com.ixtevex.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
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
import com.ixtevex.beauty.models.HospitalProvince;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.List;

@SuppressLint("NewApi")
public class SelectProvinceWindow {
	
	Context context;
	List<HospitalProvince> mList;
	PopupWindow mPop;
	ListView lv;
	TextView tv;
	OnSelectProvinceListener selectProvince;
	int wHeight = 1000;
	LinearLayout layout;
	
	public SelectProvinceWindow(Context context,TextView tv, List<HospitalProvince> mList) {
		super();
		this.context = context;
		this.mList = mList;
		this.tv = tv;
		if(mPop==null){
			layout=new LinearLayout(context);
			lv=new ListView(context);
			// The transparent selector and cache color hint stop rows from flashing a highlight or
			// solid background on press or scroll.
			lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			lv.setAdapter(new MyAdapter());
			lv.setOnItemClickListener(new MyOnItemClickListener());
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setDivider(context.getResources().getDrawable(R.color.light_gray));
			lv.setDividerHeight(1);
			lv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choosearea_bg_left));
			lv.setVerticalScrollBarEnabled(false);
			lv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			layout.addView(lv);
            // The initial height is overwritten by showWindow with the space available under the
            // anchor.
            mPop=new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        mPop.setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
	        // Focus lets the popup take key events, so the back key dismisses it.
	        mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
		}
	}

	/**
	 * Recomputes list and popup heights on every call, even the call that only closes the popup.
	 */
	public void showWindow(View view) {
		int viewHeight = view.getHeight();
		int[] location = new int[2];
        view.getLocationOnScreen(location);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.gravity=Gravity.CENTER_HORIZONTAL;
        // For example, a 60-pixel anchor makes the list 360 pixels tall.
        p.height = viewHeight * 6;
        p.setMargins(5, 5, 5, 5);
        lv.setLayoutParams(p);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    int phoneHeigth = displayMetrics.heightPixels;
	    // For a 1920-pixel screen and an anchor at y=500 that is 80 pixels tall, the popup gets
	    // 1920 - 500 - 80 = 1340 pixels.
	    int popHeight = phoneHeigth - location[1] - viewHeight;
	    mPop.setHeight(popHeight);
	    
		// Closing on a repeat call makes the same anchor open and close the list.
		if (mPop.isShowing()) {
			mPop.dismiss();
			return;
		}else{
			if(mList != null && !mList.isEmpty()){
				mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
				// Absolute screen coordinates with TOP|LEFT align the popup's top-left corner with
				// the anchor's bottom-left corner.
				mPop.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], location[1] + viewHeight);		
			}else{
				ToastUtils.showShort(context, "无数据");
			}
		}
	}
	
	public void dismissWindow(){
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}
	
	/**
	 * Registered on the popup itself, so it fires on every dismissal path, including after a
	 * selection.
	 */
	public void setOnProvinceDismissListener(PopupWindow.OnDismissListener listener) {
		if (mPop != null) {
			mPop.setOnDismissListener(listener);
		}
	}
	
	public void setOnSelectProvinceListener(OnSelectProvinceListener listener){
		this.selectProvince = listener;
	}
	
	/**
	 * Fractions of the display size; showWindow later overrides the height.
	 */
	public void setLocation(float wpercentage,float hpercentage) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int phoneWidth = displayMetrics.widthPixels;
		int phoneHeigth = displayMetrics.heightPixels;
		mPop.setWidth((int) (phoneWidth * wpercentage));
		mPop.setHeight((int) (phoneHeigth * hpercentage));
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Returning zero for a null list keeps the ListView empty instead of throwing.
			return mList != null ? mList.size():0;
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
			// A recycled row reuses the holder stored in its tag, so the row is inflated only when
			// no view is passed in.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_area_window, null);
				holder = new ViewHolder();
				holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_area_window_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			HospitalProvince info = mList.get(position);
			// A missing name is drawn as an empty row.
			holder.tvText.setText(info.name != null ? info.name : "");
			return convertView;
		}
		class ViewHolder{
			TextView tvText;
		}
	}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mList == null || mList.isEmpty()){
				return;
			}
			HospitalProvince info = mList.get(position);
			String name = info.name != null ? info.name : "";
			// A row without a name leaves the popup open and calls no listener.
			if(name != null && !"".equals(name)){
				tv.setText(""+name);
				if(selectProvince != null){
					// Notified after the TextView shows the name and before the popup closes, so
					// any dismiss listener runs after this callback.
					selectProvince.OnSelectProvince(info);
				}
				dismissWindow();
			}
		}
	}

	public interface OnSelectProvinceListener{
		void OnSelectProvince(HospitalProvince info);
	}
}
