/*
 * A dropdown PopupWindow listing HospitalPrimaryCategory names directly below an anchor view. The
 * constructor builds a ListView inside a LinearLayout inside a focusable popup, with an adapter
 * and click handler that both read the caller's list by reference. showWindow acts as a toggle: if
 * the popup is showing it closes it; otherwise it sizes the popup to fill from the anchor's bottom
 * edge to the screen bottom and shows it, or shows a toast when the list is null or empty. Tapping
 * a row with a non-empty name writes that name into the given TextView, notifies the selection
 * listener, then dismisses.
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
import com.ixtevex.beauty.models.HospitalPrimaryCategory;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.List;

@SuppressLint("NewApi")
public class SelectProjectWindow {
	
	Context context;
	List<HospitalPrimaryCategory> mList;
	PopupWindow mPop;
	ListView lv;
	TextView tv;
	OnSelectProjectListener selectProject;
	int wHeight = 1000;
	LinearLayout layout;

	public SelectProjectWindow(Context context,TextView tv, List<HospitalPrimaryCategory> list) {
		this.context = context;
		this.mList = list;
		this.tv = tv;
		if(mPop == null){
			layout=new LinearLayout(context);
			lv=new ListView(context);
			// A transparent selector and cache hint keep rows from showing a highlight or a solid
			// background while pressed or scrolling.
			lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			lv.setAdapter(new MyAdapter());
			lv.setOnItemClickListener(new MyOnItemClickListener());
			lv.setCacheColorHint(Color.TRANSPARENT);
			lv.setDivider(context.getResources().getDrawable(R.color.light_gray));
			lv.setDividerHeight(1);
			lv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_choosearea_bg_right));
			lv.setVerticalScrollBarEnabled(false);
			lv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			layout.addView(lv);
		    // The WRAP_CONTENT height is replaced on each showWindow call by the space left below
		    // the anchor.
		    mPop=new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		    mPop.setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
		    // Being focusable lets the popup receive key events, so the back key closes it.
		    mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
		}
	}
	
	/**
	 * The sizing below runs on every call, including the one that only dismisses.
	 */
	public void showWindow(View view) {
		int viewHeight = view.getHeight();
		int[] location = new int[2];
        view.getLocationOnScreen(location);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.gravity=Gravity.CENTER_HORIZONTAL;
        // The list height is six anchor heights, for example a 48-pixel anchor gives 288 pixels.
        p.height = viewHeight * 6;
        p.setMargins(5, 5, 5, 5);
        lv.setLayoutParams(p);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    int phoneHeigth = displayMetrics.heightPixels;
	    // Space from the anchor's bottom edge to the screen bottom, for example 1920 - 300 - 100 =
	    // 1520 for an anchor at y=300 that is 100 pixels tall.
	    int popHeight = phoneHeigth - location[1] - viewHeight;
	    mPop.setHeight(popHeight);
	    
		// A second call while open closes the popup, so one anchor tap handler can both open and
		// close it.
		if (mPop.isShowing()) {
			mPop.dismiss();
			return;
		}else{
			if(mList != null && !mList.isEmpty()){
				mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
				// TOP|LEFT with absolute screen coordinates puts the popup's top-left corner at
				// the anchor's bottom-left corner.
				mPop.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], location[1] + viewHeight);		
			}else{
				ToastUtils.showShort(context, "无数据");
			}
		}
	}
	
	/**
	 * The listener fires on every dismissal, whether from a row tap, a toggle or dismissWindow.
	 */
	public void setOnProjectDismissListener(PopupWindow.OnDismissListener listener) {
		if (mPop != null) {
			mPop.setOnDismissListener(listener);
		}
	}
	
	public void dismissWindow(){
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}
	
	public void setOnSelectProjectListener(OnSelectProjectListener listener){
		this.selectProject = listener;
	}
	
	/**
	 * Sizes are fractions of the screen; a later showWindow replaces the height again.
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
			// A null list shows as zero rows instead of failing.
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
			// Rows are recycled: a new view is inflated only when none is offered, and its holder
			// is stored in the tag for reuse.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_area_window, null);
				holder = new ViewHolder();
				holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_area_window_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			HospitalPrimaryCategory info = mList.get(position);
			// A null name displays as an empty row.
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
			HospitalPrimaryCategory info = mList.get(position);
			String name = info.name != null ? info.name : "";
			// Rows with a null or empty name are ignored: the text, the listener and the popup all
			// stay unchanged.
			if(name != null && !"".equals(name)){
				tv.setText(""+name);
				if(selectProject != null){
					// Runs after the TextView is updated and before dismissWindow, so the dismiss
					// listener sees the new selection.
					selectProject.OnSelectProject(info);
				}
				dismissWindow();
			}
		}
	}
	
	public interface OnSelectProjectListener{
		void OnSelectProject(HospitalPrimaryCategory info);
	}
}
